/*
 * Tab holder for a TextView whose getFragment builds a new FreeServicesFragment on each call. It
 * keeps the MainFragment passed in.
 */
package com.facebook.iorg.app.fragment;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.facebook.iorg.app.ViewFragmentHolder;
import com.facebook.iorg.app.lib.FreeServicesFragment;

class FreeServicesTabHolder extends ViewFragmentHolder {
  final MainFragment viewFragmentHolder;

  FreeServicesTabHolder(MainFragment mainFragment, TextView textView) {
    super(textView);
    this.viewFragmentHolder = mainFragment;
  }

  @Override
  public Fragment getFragment() {
    return FreeServicesFragment.newInstance();
  }
}
