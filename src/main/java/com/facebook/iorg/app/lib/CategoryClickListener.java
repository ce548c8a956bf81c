/*
 * Click handler for one category button: a tap asks the container callbacks to switch to a new
 * service list fragment built for the stored category.
 */
package com.facebook.iorg.app.lib;

import android.view.View;

import com.facebook.iorg.common.campaignapi.IorgCategory;

final class CategoryClickListener implements View.OnClickListener {
  final ContainerCallbacks listener;
  final IorgCategory category;

  CategoryClickListener(ContainerCallbacks listener, IorgCategory category) {
    this.listener = listener;
    this.category = category;
  }

  @Override
  public void onClick(View v) {
    listener.onFragmentSelected(
        ServiceListFragment.newInstance(category));
  }
}
