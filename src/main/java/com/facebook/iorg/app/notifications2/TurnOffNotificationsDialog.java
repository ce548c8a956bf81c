/*
 * Confirmation dialog shown when turning off content or system notifications. newInstance stores
 * the NotificationType in the arguments, onCreate reads it back, and onCreateView uses it to pick
 * the title, message and button strings, giving each text view the same string as its content
 * description. The three event-name overrides supply open, confirm and cancel names to the base
 * dialog, and the buttons route clicks to the dialog's confirm and cancel handlers.
 */
package com.facebook.iorg.app.notifications2;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.iorg.app.DialogParagraphs;
import com.facebook.iorg.common.zero.constants.UpsellDisplayMode;
import com.facebook.iorg.common.zero.feature.ZeroFeature;
import com.facebook.iorg.common.zero.e.BaseZeroDialog;

public class TurnOffNotificationsDialog
    extends BaseZeroDialog {
  private NotificationType notificationType;

  public static TurnOffNotificationsDialog newInstance(
      ZeroFeature displayContext, NotificationType notificationType) {
    // Only the display context is given; the other fields are null and the upsell display mode is
    // UNKNOWN.
    Bundle arguments = buildArguments(displayContext, null, null, null, UpsellDisplayMode.UNKNOWN, null);
    // Stored in the arguments bundle so onCreate() can restore it when the fragment is recreated.
    arguments.putSerializable(NOTIFICATION_TYPE_ARG, notificationType);
    // No dialog config is attached; all the text comes from resources in onCreateView.
    return (TurnOffNotificationsDialog) DialogParagraphs.attachConfig(
        new TurnOffNotificationsDialog(), null, arguments);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflated without a parent view, so the root's layout params are not resolved against a
    // container.
    View view =
        inflater.inflate(R.layout.iorg_zero_dialog, null);
    assert view != null;
    Resources res = getContext().getResources();
    int title;
    int message;
    int button;
    // notificationType is set in onCreate(), which must run before this; a null value would
    // throw here.
    switch (notificationType) {
      case CONTENT:
        title = R.string.content_notifications_dialog_approve_title;
        message = R.string.content_notifications_dialog_approve_message;
        button = R.string.content_notifications_dialog_approve_button;
        break;
      // SYSTEM and any other value share this branch, so a new enum constant falls back to the
      // system strings.
      case SYSTEM:
      default:
        title = R.string.system_notifications_dialog_approve_title;
        message = R.string.system_notifications_dialog_approve_message;
        button = R.string.system_notifications_dialog_approve_button;
    }
    String titleText = res.getString(title);
    TextView titleView = (TextView) view.findViewById(R.id.title);
    titleView.setText(titleText);
    // The content description repeats the visible text for accessibility services.
    titleView.setContentDescription(titleText);
    TextView contentView = (TextView) view.findViewById(R.id.content);
    String contentText = res.getString(message);
    contentView.setText(contentText);
    contentView.setContentDescription(contentText);
    TextView confirmButton = (TextView) view.findViewById(R.id.confirm_button);
    String confirmText = res.getString(button);
    confirmButton.setText(confirmText);
    confirmButton.setContentDescription(confirmText);
    confirmButton.setOnClickListener(new ConfirmClickListener(this));
    ((TextView) view.findViewById(R.id.cancel_button)).setOnClickListener(new CancelClickListener(this));
    return view;
  }

  @Override
  protected String getOpenEventName() {
    return "turn_off_notifications_dialog_open";
  }

  @Override
  protected String getConfirmEventName() {
    return "turn_off_notifications_dialog_confirm";
  }

  @Override
  protected String getCancelEventName() {
    return "turn_off_notifications_dialog_cancel";
  }

  private static final String NOTIFICATION_TYPE_ARG = "NOTIFICATION_TYPE";

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // getArguments() must be non-null, so the dialog has to be built through newInstance.
    notificationType = (NotificationType) getArguments().get(NOTIFICATION_TYPE_ARG);
    setStyle(1, R.style.IorgFloatingDialog);
  }
}
