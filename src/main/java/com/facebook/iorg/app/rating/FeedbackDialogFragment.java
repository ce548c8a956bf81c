/*
 * Collects written feedback after a star rating. newInstance stores only the title, so
 * "star_rating" has to be added to the arguments before the dialog is used, and the optional
 * listener is set separately. onCreateView binds the confirm and not-now buttons. Every cancel
 * ends in dismissWithRating, so the listener hears the rating on each exit.
 */
package com.facebook.iorg.app.rating;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.R;

/**
 * Feedback dialog shown after a star rating. The arguments must hold "star_rating", because both
 * exits read it back from there.
 */
public class FeedbackDialogFragment extends android.support.v4.app.DialogFragment {
  /**
   * Set in onCreateView and read by submitFeedback to show the error line.
   */
  private TextView errorText;
  /**
   * A plain field, so a fragment that the system recreates has no listener until setListener is
   * called again; with a null listener the report is simply skipped.
   */
  private RatingDialogListener listener;

  /**
   * Reports the stored rating to the listener, if one is set, and then closes the dialog. Both the
   * "not now" button and a cancel arrive here.
   */
  final void dismissWithRating() {
    if (listener != null) {
      listener.onRatingDismissed(getArguments().getInt("star_rating"));
    }
    dismiss();
  }

  public static FeedbackDialogFragment newInstance(String title) {
    FeedbackDialogFragment fragment = new FeedbackDialogFragment();
    Bundle args = new Bundle();
    args.putString("arg_appirater_feedback_dialog_message", title);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Feedback may be empty only for a five-star rating. Any lower rating with empty text shows the
   * error line and keeps the dialog open.
   */
  void submitFeedback(String text) {
    // A missing "star_rating" reads as 0, and then empty feedback is always refused.
    int rating = getArguments().getInt("star_rating");
    // For example, rating 5 with "" submits ""; rating 3 with "" shows the error; rating 3 with "
    // " submits, since only empty text is refused.
    if (!text.isEmpty() || rating == 5) {
      if (listener != null) {
        listener.onFeedbackSubmitted(text, rating);
      }
      dismiss();
      return;
    }
    // 0 is View.VISIBLE; the error stays shown once it has appeared.
    errorText.setVisibility(View.VISIBLE);
  }

  @Override  // android.support.v4.app.DialogFragment
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    // A touch outside the dialog cancels it, which ends in onCancel and so in dismissWithRating.
    dialog.setCanceledOnTouchOutside(true);
    return dialog;
  }

  @Override  // android.support.v4.app.DialogFragment
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.iorg_appirater_feedback_dialog, container, false);
    assert view != null;
    TextView titleView = (TextView) view.findViewById(R.id.content);
    // The title comes from the argument key written by newInstance.
    String title = getArguments().getString("arg_appirater_feedback_dialog_message");
    EditText content = (EditText) view.findViewById(R.id.iorg_appirater_feedback);
    errorText = (TextView) view.findViewById(R.id.feedback_error_text);
    titleView.setText(title);
    titleView.setContentDescription(title);
    // Both buttons get listeners that hold this fragment, and the confirm listener is also given
    // the EditText.
    view.findViewById(R.id.confirm_button).setOnClickListener(new FeedbackSubmitListener(this, content));
    view.findViewById(R.id.not_now_button).setOnClickListener(new NotNowClickListener(this));
    return view;
  }

  public void setListener(RatingDialogListener listener) {
    this.listener = listener;
  }

  @Override  // android.support.v4.app.DialogFragment
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // setStyle must run here, before onCreateDialog builds the dialog; there is no window title
    // because the title is in the layout.
    setStyle(STYLE_NO_TITLE, R.style.IorgFloatingDialog);
  }

  @Override  // android.content.DialogInterface.OnCancelListener
  public void onCancel(DialogInterface dialogInterface) {
    dismissWithRating();
  }
}
