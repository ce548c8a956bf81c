/*
 * Moves the language list's check mark to the tapped item, records it as the fragment's selection
 * and refreshes the labels.
 */
package com.facebook.iorg.app.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.facebook.iorg.app.lib.LanguageItem;

/* package */ class LanguageItemClickListener implements AdapterView.OnItemClickListener {
  final ChangeLanguageFragment fragment;

  /* package */ LanguageItemClickListener(ChangeLanguageFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    // The cast relies on the adapter holding only LanguageItems, as loadLanguages fills it.
    LanguageItem languageItem = (LanguageItem) adapterView.getItemAtPosition(position);
    // The first tap may find no prior selection when no listed locale matched the current one.
    if (fragment.selectedLanguage != null) {
      fragment.selectedLanguage.setChecked(false);
    }
    fragment.selectedLanguage = languageItem;
    fragment.selectedLanguage.setChecked(true);
    fragment.refreshLabels();
  }
}
