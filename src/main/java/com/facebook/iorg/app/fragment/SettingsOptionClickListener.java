package com.facebook.iorg.app.fragment;

import android.view.View;

import com.google.common.base.Optional;

/** Listener that shows the text held by the given option */
/* package */ class SettingsOptionClickListener implements android.view.View.OnClickListener {

  final SettingsFragment fragment;
  final Optional option;

  /* package */ SettingsOptionClickListener(SettingsFragment fragment, Optional option) {
    this.fragment = fragment;
    this.option = option;
  }

  @Override
  public void onClick(View v) {
    // This assumes the option is present and holds a String; an absent option throws on get.
    fragment.showMessage((String) option.get());
  }
}
