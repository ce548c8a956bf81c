/*
 * Click handler that requests focus for the omnibar's edit text.
 */
package com.facebook.iorg.app.fbs2;

import android.view.View;

class OmnibarFocusClickListener implements View.OnClickListener {

  final Fbs2OmnibarWithMenu omnibar;

  OmnibarFocusClickListener(Fbs2OmnibarWithMenu omnibar) {
    this.omnibar = omnibar;
  }

  @Override
  public void onClick(View v) {
    omnibar.editText.requestFocus();
  }
}
