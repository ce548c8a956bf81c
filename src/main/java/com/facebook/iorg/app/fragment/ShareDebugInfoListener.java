/*
 * On click, builds a text dump from settings.getAllPrefs() and offers it through a chooser for an
 * ACTION_SEND intent with a fixed subject, so the user picks the sending app.
 */
package com.facebook.iorg.app.fragment;

import android.content.Intent;
import android.view.View;

import com.facebook.intent.launch.ActivityLauncher;

class ShareDebugInfoListener implements View.OnClickListener {
  final IorgInternalSettingsFragment fragment;

  ShareDebugInfoListener(IorgInternalSettingsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    // The dump is preceded by a fixed line naming a JSON viewer and a blank line.
    String debugOutput = "Online JSON viewer: http://jsonviewer.stack.hu/\n\n" +
        fragment.settings.getAllPrefs().toString();

    String chooserMessage = "Send email...";
    String subject = "DEBUG information from BSIA (Shared Pref Dump)";

    Intent emailIntent = new Intent(Intent.ACTION_SEND).setType("plain/text")
            .putExtra(Intent.EXTRA_SUBJECT, subject)
            .putExtra(Intent.EXTRA_TEXT, debugOutput);

    // The chooser wraps the send intent so the system lists every matching app instead of using a
    // default one.
    Intent intent = Intent.createChooser(emailIntent, chooserMessage);

    ActivityLauncher.launch(intent, fragment.getContext());
  }
}
