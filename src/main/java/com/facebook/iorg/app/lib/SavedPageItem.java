/*
 * Renders one saved page as a card row. It shows the display title, the page name as the
 * description, a visible remove button that deletes this page, and a bottom divider only when
 * asked for one.
 */
package com.facebook.iorg.app.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public class SavedPageItem extends CardStyledView {

  private final SavedPage page;
  private final PageClickBinder clickBinder;

  protected SavedPageItem(Context context, SavedPage page, PageClickBinder clickBinder) {
    super(context);
    this.page = page;
    this.clickBinder = clickBinder;
  }

  @Override
  public boolean isSelectable() {
    return true;
  }

  @Override
  public View createView(LayoutInflater inflater, View convertView, boolean shouldShowDivider) {
    final FreeServiceViewHolder h = getView(inflater, convertView, page.iconUrl);

    h.titleText.setText(page.getDisplayTitle());
    h.removeButton.setVisibility(View.VISIBLE);
    h.descriptionText.setText(page.name);
    // Tags the remove button with this page's uniqueId, so a tap removes exactly this page through
    // PageClickListener.
    clickBinder.bindPage(h.removeButton, page);

    h.bottomDivider.setVisibility(shouldShowDivider ? View.VISIBLE : View.GONE);

    return h.rootView;
  }
}
