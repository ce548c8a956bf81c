/*
 * A title-less floating dialog that thanks the user, in one of two forms chosen by the boolean
 * "high_rating" argument. With it, the dialog shows an app-store message with rate and close
 * buttons; without it, a plain thank-you with a single close button. Every way out, whether a
 * button, a touch outside or a cancel, ends in dispatchRateClicked or dispatchCloseClicked. Both
 * notify the optional ThankYouListener and then dismiss.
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

public class ThankYouDialogFragment extends android.support.v4.app.DialogFragment {
  private ThankYouListener listener;

  public static ThankYouDialogFragment newInstance() {
    ThankYouDialogFragment fragment = new ThankYouDialogFragment();
    // An empty Bundle keeps getArguments non-null; with no "high_rating" entry, getBoolean returns
    // false, so the close-only form shows unless a caller adds that entry.
    fragment.setArguments(new Bundle());
    return fragment;
  }

  /**
   * The listener is optional, and the dialog is dismissed whether or not one is set.
   */
  final void dispatchRateClicked() {
    if (listener != null) {
      listener.onRateClicked();
    }
    dismiss();
  }

  final void dispatchCloseClicked() {
    if (listener != null) {
      listener.onCloseClicked();
    }
    dismiss();
  }

  @Override  // android.support.v4.app.DialogFragment
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    // A touch outside cancels the dialog, and onCancel turns that into a close.
    dialog.setCanceledOnTouchOutside(true);
    return dialog;
  }

  @Override  // android.support.v4.app.DialogFragment
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    boolean showRateDialog;
    String title;
    View view = inflater.inflate(R.layout.iorg_appirater_thank_you_dialog, container, false);
    assert view != null;
    TextView titleView = (TextView) view.findViewById(R.id.content);
    // The cancel_button view serves as the close button in both forms and always gets the close
    // listener.
    TextView positiveButton = (TextView) view.findViewById(R.id.cancel_button);
    showRateDialog = getArguments().getBoolean("high_rating");
    if (showRateDialog) {
      title = getString(R.string.iorg_appirater_thank_you_app_store);
    } else {
      title = getString(R.string.iorg_appirater_thank_you);
    }
    titleView.setText(title);
    titleView.setContentDescription(title);
    // In the close-only form, the rate button and its divider are removed and the remaining button
    // is relabelled as close.
    if (!showRateDialog) {
      positiveButton.setText(R.string.iorg_close_button);
      view.findViewById(R.id.button_divider).setVisibility(View.GONE);
      view.findViewById(R.id.confirm_button).setVisibility(View.GONE);
    } else {
      view.findViewById(R.id.confirm_button).setOnClickListener(new RateClickListener(this));
    }
    positiveButton.setOnClickListener(new CloseClickListener(this));
    return view;
  }

  public void setListener(ThankYouListener listener) {
    this.listener = listener;
  }

  @Override  // android.support.v4.app.DialogFragment
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(STYLE_NO_TITLE, R.style.IorgFloatingDialog);
  }

  @Override  // android.content.DialogInterface.OnCancelListener
  public void onCancel(DialogInterface dialogInterface) {
    // A cancel reaches the listener as a close, so the listener sees the same event as a press of
    // the close button.
    dispatchCloseClicked();
  }
}
