/*
 * Starts a new search from offset 0 with the field's current text, then sends a done action to the
 * field.
 */
package com.facebook.iorg.app.addservices;

import android.view.View;
import android.view.inputmethod.EditorInfo;

class SearchButtonClickListener implements View.OnClickListener {
  final AddServicesFragment fragment;

  SearchButtonClickListener(AddServicesFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    fragment.search(fragment.searchText.getText().toString(), 0);
    // A done action does not match the search action, so SearchEditorActionListener ignores it and
    // no second search starts.
    fragment.searchText.onEditorAction(EditorInfo.IME_ACTION_DONE);
  }
}
