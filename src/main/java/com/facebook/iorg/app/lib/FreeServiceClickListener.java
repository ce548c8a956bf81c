/*
 * Forwards a tap on a service card to that card's select listener, passing the card's own service.
 */
package com.facebook.iorg.app.lib;

import android.view.View;

class FreeServiceClickListener implements View.OnClickListener {

  final FreeServiceCard card;

  FreeServiceClickListener(FreeServiceCard card) {
    this.card = card;
  }

  @Override
  public void onClick(View view) {
    this.card.listener.onServiceSelected(card.service);
  }
}
