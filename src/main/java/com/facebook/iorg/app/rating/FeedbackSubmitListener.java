/*
 * On click, submits the feedback input's current text to the dialog; the text is read at click
 * time, not when the listener is built.
 */
package com.facebook.iorg.app.rating;

import android.view.View;
import android.widget.EditText;

class FeedbackSubmitListener implements View.OnClickListener {
  final FeedbackDialogFragment dialog;
  final EditText input;

  FeedbackSubmitListener(FeedbackDialogFragment dialog, EditText input) {
    this.dialog = dialog;
    this.input = input;
  }

  @Override
  public void onClick(View v) {
    dialog.submitFeedback(input.getText().toString());
  }
}
