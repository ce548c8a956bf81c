package com.facebook.iorg.app.fragment;

import android.view.View;

/** Closes the activity when the close button of the not eligible screen is tapped */
/* package */ class NotEligibleCloseListener implements android.view.View.OnClickListener {

  final NotEligibleFragment fragment;

  /* package */ NotEligibleCloseListener(NotEligibleFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    // getActivity() is null once the fragment is detached, and this call does not check for that.
    fragment.getActivity().finish();
  }

}
