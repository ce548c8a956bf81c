/*
 * Placeholder list row that shows a loading layout. It ignores the divider flag and inflates only
 * when no view is recycled. It is typed as a loading item and is not selectable.
 */
package com.facebook.iorg.app.lib;

import android.view.LayoutInflater;
import android.view.View;

import com.facebook.R;

public class LoadingItem implements AdapterItem {

  @Override
  public View createView(LayoutInflater inflater, View convertView, boolean shouldShowDivider) {
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.iorg_loading_list_item, null);
      assert convertView != null;
    }

    return convertView;
  }

  @Override
  public ItemViewType getType() {
    return ItemViewType.LOADING_ITEM;
  }

  @Override
  public boolean isSelectable() {
    return false;
  }

}
