package com.facebook.iorg.app.rating;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.Ids;
import com.facebook.Layouts;
import com.facebook.Styles;
import com.facebook.iorg.common.zero.IorgDialogDisplayContext;
import com.facebook.iorg.common.zero.dialog.ZeroDialogFragment;

/**
 * Dialog fragment that prompts the user to rate the app. The dialog exposes
 * callback methods to indicate when the user has responded.
 *
 * {@link AppRatingManager} controls how many times and how often the dialog
 * should be shown.
 */

public class RatingDialogFragment extends ZeroDialogFragment {
  private RatingCallback listener;
  private TextView errorText;
  /**
   * Stays 0 until the bar commits a rating; 0 blocks confirming.
   */
  int selectedStars;

  final void onConfirmClicked() {
    // Confirming with no stars shows the error and keeps the dialog open.
    if (selectedStars == 0) {
      errorText.setVisibility(View.VISIBLE);
    } else {
      if (listener != null) {
        listener.onRatingSelected(selectedStars);
      }
      a();
    }
  }

  final void onDeclined() {
    if (listener != null) {
      listener.onRatingDeclined();
    }

    // Dismisses even when no listener is set.
    a();
  }

  public static RatingDialogFragment newInstance(IorgDialogDisplayContext dialogContext, String text) {
    RatingDialogFragment fragment = new RatingDialogFragment();
    Bundle args = createArguments(dialogContext);
    args.putString("arg_appirater_dialog_message", text);
    fragment.g(args);
    return fragment;
  }

  /**
   * Back and an outside tap both count as a decline and reach the listener.
   */
  @Override
  public void onCancel(DialogInterface dialog) {
    onDeclined();
  }

  @Override
  public Dialog a(Bundle savedInstanceState) {
    Dialog dialog = super.a(savedInstanceState);
    // An outside tap cancels the dialog, which goes through onCancel to onDeclined.
    dialog.setCanceledOnTouchOutside(true);
    return dialog;
  }

  @Override
  public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View dialog = inflater.inflate(Layouts.iorg_appirater_dialog, container ,false);
    assert dialog != null;

    TextView content = (TextView) dialog.findViewById(Ids.content);
    String message = h().getString("arg_appirater_dialog_message");
    errorText = (TextView) dialog.findViewById(Ids.error_text);
    content.setText(message);
    content.setContentDescription(message);

    ((IorgRatingBar) dialog.findViewById(Ids.iorg_appirater_rating_bar))
        .addListener(new RatingBarListener(this));

    dialog.findViewById(Ids.confirm_button).setOnClickListener(
      new ConfirmClickListener(this)
    );
    dialog.findViewById(Ids.cancel_button).setOnClickListener(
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
  public void b(Bundle savedInstanceState) {
    super.b(savedInstanceState);
    a(1, Styles.IorgFloatingDialog);
  }
}
