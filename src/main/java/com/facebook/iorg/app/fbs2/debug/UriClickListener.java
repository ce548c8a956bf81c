/*
 * Tap handler for signed url buttons: it asks the fragment to handle its uri and shows a long
 * toast naming the uri if that throws IOException. In either case it then pops the back stack to
 * close the settings fragment, if an activity is still attached.
 */
package com.facebook.iorg.app.fbs2.debug;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import java.io.IOException;

class UriClickListener implements View.OnClickListener {

  final WebAppActionSettingsFragment fragment;
  final String uri;

  UriClickListener(WebAppActionSettingsFragment fragment, String uri) {
    this.fragment = fragment;
    this.uri = uri;
  }

  @Override
  public void onClick(View view) {
    try {
      fragment.openUri(uri);
    } catch (IOException ioe) {
      Toast.makeText(
          fragment.getContext(),
          "Error handling uri " + uri,
          Toast.LENGTH_LONG).show();
    }

    FragmentActivity activity = fragment.getActivity();
    if (activity != null) {
      activity.getSupportFragmentManager().popBackStack();
    }
  }
}
