/*
 * Editor action handler that submits the omnibar text when the keyboard's search action or an
 * Enter-like key press arrives. It loads the trimmed and normalized URL on the web host, tagged
 * with the source "keyboard".
 */
package com.facebook.iorg.app.fbs2;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class OmnibarEditorActionListener implements TextView.OnEditorActionListener {

  final BaseOmnibar omnibar;

  OmnibarEditorActionListener(BaseOmnibar omnibar) {
    this.omnibar = omnibar;
  }

  private boolean isSubmitKey(int keyCode) {
    return keyCode == KeyEvent.KEYCODE_ENTER ||
            keyCode == KeyEvent.KEYCODE_DPAD_CENTER ||
            keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER;
  }

  @Override
  public boolean onEditorAction(TextView v, int event, KeyEvent keyEvent) {
    boolean handled = false;
    // keyEvent may be null when the IME action alone is reported. Only ACTION_DOWN key events
    // count, so one key press submits once and not again on release.
    if (event == EditorInfo.IME_ACTION_SEARCH ||
            (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN && isSubmitKey(keyEvent.getKeyCode()))) {
      String url = omnibar.normalizeInput(v.getText().toString().trim());
      omnibar.getFbs2WebHost().loadUrl(url, "keyboard");
      handled = true;
    }
    // Returning false for any other action leaves it to the default editor handling.
    return handled;
  }
}
