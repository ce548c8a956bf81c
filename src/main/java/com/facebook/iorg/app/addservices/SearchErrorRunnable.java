/*
 * Runs on the UI thread after a failed search: it removes the loading row and shows a short error
 * toast.
 */
package com.facebook.iorg.app.addservices;

import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.facebook.R;

class SearchErrorRunnable implements Runnable {
  final AddServicesFragment fragment;
  final FragmentActivity activity;

  SearchErrorRunnable(AddServicesFragment fragment, FragmentActivity activity) {
    this.fragment = fragment;
    this.activity = activity;
  }

  @Override
  public void run() {
    // Must come first, or the spinner row would stay in the list after the error.
    fragment.servicesAdapter.removeLoadingItem();
    Toast.makeText(activity, fragment.getString(R.string.iorg_search_error), Toast.LENGTH_SHORT).show();
  }
}
