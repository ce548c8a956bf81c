/*
 * A dialog with a message, a five-star bar, and confirm and cancel buttons. The star bar writes
 * commits into selectedStars. Confirm with 0 stars shows error text and keeps the dialog open;
 * otherwise it passes the rating to the RatingCallback and dismisses. The cancel button, a back
 * press or a touch outside all end in onDeclined(), which notifies the callback and dismisses.
 */
package com.facebook.iorg.app.rating;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.iorg.common.zero.IorgDialogDisplayContext;
import com.facebook.iorg.common.zero.e.BaseIorgDialog;

/**
 * Dialog fragment that prompts the user to rate the app. The dialog exposes
 * callback methods to indicate when the user has responded.
 *
 * {@link AppRatingManager} controls how many times and how often the dialog
 * should be shown.
 */

public class RatingDialogFragment extends BaseIorgDialog {
  private RatingCallback listener;
  private TextView errorText;
  /**
   * 0 means no star has been committed yet; RatingBarListener sets it.
   */
  int selectedStars;

  final void onConfirmClicked() {
    if (selectedStars == 0) {
      errorText.setVisibility(View.VISIBLE);
    } else {
      // The callback is optional; without one the dialog still dismisses.
      if (listener != null) {
        listener.onRatingSelected(selectedStars);
      }
      dismiss();
    }
  }

  final void onDeclined() {
    if (listener != null) {
      listener.onRatingDeclined();
    }

    dismiss();
  }

  public static RatingDialogFragment newInstance(IorgDialogDisplayContext dialogContext, String text) {
    RatingDialogFragment fragment = new RatingDialogFragment();
    // buildArguments() starts the bundle from the display context; the message goes in under the
    // key onCreateView() reads.
    Bundle args = buildArguments(dialogContext);
    args.putString("arg_appirater_dialog_message", text);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    onDeclined();
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    dialog.setCanceledOnTouchOutside(true);
    return dialog;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View dialog = inflater.inflate(R.layout.iorg_appirater_dialog, container ,false);
    assert dialog != null;

    TextView content = (TextView) dialog.findViewById(R.id.content);
    String message = getArguments().getString("arg_appirater_dialog_message");
    errorText = (TextView) dialog.findViewById(R.id.error_text);
    content.setText(message);
    // The message is also set as the content description so accessibility services read it aloud.
    content.setContentDescription(message);

    ((IorgRatingBar) dialog.findViewById(R.id.iorg_appirater_rating_bar))
        .addListener(new RatingBarListener(this));

    dialog.findViewById(R.id.confirm_button).setOnClickListener(
      new ConfirmClickListener(this)
    );
    dialog.findViewById(R.id.cancel_button).setOnClickListener(
        new CancelClickListener(this)
    );
    return dialog;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
  }

  public void setListener(RatingCallback listener) {
    this.listener = listener;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(1, R.style.IorgFloatingDialog);
  }
}
