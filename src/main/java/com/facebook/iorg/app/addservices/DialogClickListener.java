/*
 * Click listener that closes the swap-service dialog it was built with, whatever view was clicked.
 */
package com.facebook.iorg.app.addservices;

import android.view.View;

class DialogClickListener implements View.OnClickListener {

  final SwapServiceDialog dialog;

  DialogClickListener(SwapServiceDialog dialog) {
    this.dialog = dialog;
  }
  @Override
  public void onClick(View view) {
    dialog.dismiss();

  }

}
