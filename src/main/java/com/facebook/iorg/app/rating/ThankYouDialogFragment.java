package com.facebook.iorg.app.rating;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.IdResources;
import com.facebook.LayoutResources;
import com.facebook.StringResources;
import com.facebook.StyleResources;

/**
 * Thank-you dialog. The "high_rating" argument chooses between an offer to rate the app and a
 * plain close. newInstance does not set that key, so the caller must add it to the arguments.
 */
public class ThankYouDialogFragment extends android.support.v4.app.o {
  private ThankYouListener listener;

  public static ThankYouDialogFragment newInstance() {
    ThankYouDialogFragment fragment = new ThankYouDialogFragment();
    fragment.g(new Bundle());
    return fragment;
  }

  /**
   * Notifies the listener first, then closes the dialog.
   */
  final void dispatchRateClicked() {
    if (listener != null) {
      listener.onRateClicked();
    }
    a();
  }

  final void dispatchCloseClicked() {
    if (listener != null) {
      listener.onCloseClicked();
    }
    a();
  }

  @Override  // android.support.v4.app.o
  public Dialog a(Bundle savedInstanceState) {
    Dialog dialog = super.a(savedInstanceState);
    dialog.setCanceledOnTouchOutside(true);
    return dialog;
  }

  @Override  // android.support.v4.app.o
  public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    boolean showRateDialog;
    String title;
    View view = inflater.inflate(LayoutResources.iorg_appirater_thank_you_dialog, container, false);
    assert view != null;
    TextView titleView = (TextView) view.findViewById(IdResources.content);
    TextView positiveButton = (TextView) view.findViewById(IdResources.cancel_button);
    // When the key is absent, the bundle returns false and the plain thank-you variant is shown.
    showRateDialog = h().getBoolean("high_rating");
    if (showRateDialog) {
      title = a(StringResources.iorg_appirater_thank_you_app_store);
    } else {
      title = a(StringResources.iorg_appirater_thank_you);
    }
    titleView.setText(title);
    titleView.setContentDescription(title);
    // Without a high rating, the confirm button and its divider are gone (8 is View.GONE), leaving
    // one button that closes the dialog.
    if (!showRateDialog) {
      positiveButton.setText(StringResources.iorg_close_button);
      view.findViewById(IdResources.button_divider).setVisibility(8);
      view.findViewById(IdResources.confirm_button).setVisibility(8);
    } else {
      view.findViewById(IdResources.confirm_button).setOnClickListener(new RateClickListener(this));
    }
    // The remaining button always closes the dialog, in both variants.
    positiveButton.setOnClickListener(new CloseClickListener(this));
    return view;
  }

  public void setListener(ThankYouListener listener) {
    this.listener = listener;
  }

  @Override  // android.support.v4.app.o
  public void b(Bundle savedInstanceState) {
    super.b(savedInstanceState);
    a(STYLE_NO_TITLE, StyleResources.IorgFloatingDialog);
  }

  @Override  // android.content.DialogInterface.OnCancelListener
  public void onCancel(DialogInterface dialogInterface) {
    dispatchCloseClicked();
  }
}
