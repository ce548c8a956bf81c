/*
 * Runs a new search from offset 0 when the keyboard's search action fires in the query field.
 */
package com.facebook.iorg.app.addservices;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
  final AddServicesFragment fragment;

  SearchEditorActionListener(AddServicesFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
    // Only the search action is consumed. Returning false for any other action, including the done
    // action sent just below, leaves that action to default handling and prevents recursion.
    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
      fragment.search(fragment.searchText.getText().toString(), 0);
      fragment.searchText.onEditorAction(EditorInfo.IME_ACTION_DONE);
      return true;
    }

    return false;
  }
}
