package com.facebook.iorg.app.rating;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.IdResources;
import com.facebook.LayoutResources;
import com.facebook.StyleResources;

/**
 * Feedback dialog shown after a star rating. The arguments must hold "star_rating", because both
 * exits read it back from there.
 */
public class RatingDialogFragment extends android.support.v4.app.o {
  private TextView errorText;
  private RatingDialogListener listener;

  /**
   * Reports the stored rating to the listener, if one is set, and then closes the dialog. Both the
   * "not now" button and a cancel arrive here.
   */
  final void dismissWithRating() {
    if (listener != null) {
      listener.onRatingDismissed(h().getInt("star_rating"));
    }
    a();
  }

  public static RatingDialogFragment newInstance(String title) {
    RatingDialogFragment fragment = new RatingDialogFragment();
    Bundle args = new Bundle();
    args.putString("arg_appirater_feedback_dialog_message", title);
    fragment.g(args);
    return fragment;
  }

  /**
   * Feedback may be empty only for a five-star rating. Any lower rating with empty text shows the
   * error line and keeps the dialog open.
   */
  private void submitFeedback(String text) {
    int rating = h().getInt("star_rating");
    if (!text.isEmpty() || rating == 5) {
      if (listener != null) {
        listener.onFeedbackSubmitted(text, rating);
      }
      a();
      return;
    }
    // 0 is View.VISIBLE; the error stays shown once it has appeared.
    errorText.setVisibility(0);
  }

  @Override  // android.support.v4.app.o
  public Dialog a(Bundle savedInstanceState) {
    Dialog dialog = super.a(savedInstanceState);
    // A touch outside the dialog cancels it, which ends in onCancel and so in dismissWithRating.
    dialog.setCanceledOnTouchOutside(true);
    return dialog;
  }

  @Override  // android.support.v4.app.o
  public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(LayoutResources.iorg_appirater_feedback_dialog, container, false);
    assert view != null;
    TextView titleView = (TextView) view.findViewById(IdResources.content);
    // The title comes from the argument key written by newInstance.
    String title = h().getString("arg_appirater_feedback_dialog_message");
    EditText content = (EditText) view.findViewById(IdResources.iorg_appirater_feedback);
    errorText = (TextView) view.findViewById(IdResources.feedback_error_text);
    titleView.setText(title);
    titleView.setContentDescription(title);
    view.findViewById(IdResources.confirm_button).setOnClickListener(new FeedbackSubmitListener(this, content));
    view.findViewById(IdResources.not_now_button).setOnClickListener(new NotNowClickListener(this));
    return view;
  }

  public void setListener(RatingDialogListener listener) {
    this.listener = listener;
  }

  @Override  // android.support.v4.app.o
  public void b(Bundle savedInstanceState) {
    super.b(savedInstanceState);
    a(STYLE_NO_TITLE, StyleResources.IorgFloatingDialog);
  }

  @Override  // android.content.DialogInterface.OnCancelListener
  public void onCancel(DialogInterface dialogInterface) {
    dismissWithRating();
  }
}
