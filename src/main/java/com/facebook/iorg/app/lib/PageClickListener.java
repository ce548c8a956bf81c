/*
 * Removes a saved page when its bound view is tapped. The page's unique id is read from the view
 * tag that PageClickBinder.bindPage set.
 */
package com.facebook.iorg.app.lib;

import android.view.View;

import com.facebook.R;
import com.google.common.base.Preconditions;

class PageClickListener implements View.OnClickListener {

  final PageClickBinder binder;

  PageClickListener(PageClickBinder binder) {
    this.binder = binder;
  }

  @Override
  public void onClick(View view) {
    // An untagged view throws NullPointerException here instead of removing anything.
    final Long uniqueId = (Long) Preconditions.checkNotNull(view.getTag(R.id.iorg_saved_pages_list_time_unique_id_tag_key));
    binder.adapter.pages.removePageById(uniqueId);
  }
}
