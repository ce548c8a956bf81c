/*
 * Tracks whether one EditText is blank and keeps the fragment's pendingErrors map in step, keyed
 * by the field's tag. After every edit it asks the fragment to refresh its error text.
 */
package com.facebook.iorg.app.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

class FieldTextWatcher implements TextWatcher {
  final IorgInternalSettingsFragment fragment;
  final EditText editText;
  final String key;

  FieldTextWatcher(IorgInternalSettingsFragment fragment, EditText editText, String key) {
    this.fragment = fragment;
    this.editText = editText;
    this.key = key;
  }

  @Override
  public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) { }

  @Override
  public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) { }

  @Override
  public void afterTextChanged(Editable e) {
    // Trimming makes a field of only spaces count as empty. The view must carry a tag, since its
    // toString() is the map key.
    if (editText.getText().toString().trim().isEmpty()) {
      fragment.pendingErrors.put(editText.getTag().toString(), key);
    } else {
      fragment.pendingErrors.remove(editText.getTag().toString());
    }

    fragment.updateErrorText();
  }
}
