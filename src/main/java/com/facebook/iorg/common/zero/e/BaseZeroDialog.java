/*
 * Subclasses supply only the three event names, and each log line pairs a name with the log
 * parameters kept in the arguments. An answer is handled in a fixed order: log, then listener,
 * then bus event, then dismiss, so dismiss listeners hear last.
 */
package com.facebook.iorg.common.zero.e;

import android.os.Bundle;

import com.facebook.inject.InjectorRegistry;
import com.facebook.iorg.common.util.AppLog;
import com.facebook.iorg.common.zero.constants.UpsellDisplayMode;
import com.facebook.iorg.common.zero.dialog.events.DialogResult;
import com.facebook.iorg.common.zero.dialog.events.DialogResultEvent;
import com.facebook.iorg.common.zero.events.ZeroEventBus;
import com.facebook.iorg.common.zero.feature.ZeroFeature;

import java.io.Serializable;
import java.util.Map;

/**
 * A confirmation dialog guarding a zero-rated feature: the answer is logged, handed to the
 * listener with the dialog's argument, and posted as a DialogResultEvent on the ZeroEventBus.
 */
public abstract class BaseZeroDialog extends BaseIorgDialog {
  private static final String FEATURE_ARG = "zero_feature";
  /**
   * Not kept in the arguments, so after recreation it is null and the answer then reaches only the
   * log and the bus.
   */
  private ConfirmationListener listener;

  public static Bundle buildArguments(ZeroFeature feature, String title, String content,
      Object arg, UpsellDisplayMode mode, Map logParams) {
    Bundle args = new Bundle();
    args.putSerializable(FEATURE_ARG, feature);
    // Title and message are stored for subclasses; this class never reads them.
    args.putString("arg_dialog_title", title);
    args.putString("arg_dialog_message", content);
    // arg and logParams are cast to Serializable. A non-Serializable value throws
    // ClassCastException while the arguments are built, while null passes the cast.
    args.putSerializable("arg_dialog_arg", (Serializable) arg);
    args.putSerializable("arg_display_mode", mode);
    args.putSerializable("arg_log_params", (Serializable) logParams);
    return args;
  }

  public void setListener(ConfirmationListener listener) {
    this.listener = listener;
  }

  protected abstract String getOpenEventName();

  protected abstract String getConfirmEventName();

  protected abstract String getCancelEventName();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    AppLog.log("%s %s", getOpenEventName(), getArguments().get("arg_log_params"));
  }

  public void handleConfirm() {
    finish(getConfirmEventName(), DialogResult.CONFIRM);
  }

  public void handleCancel() {
    finish(getCancelEventName(), DialogResult.CANCEL);
  }

  private void finish(String eventName, DialogResult result) {
    Bundle args = getArguments();
    AppLog.log("%s %s", eventName, args.get("arg_log_params"));
    Object arg = args.get("arg_dialog_arg");
    if (listener != null) {
      if (result == DialogResult.CONFIRM) {
        listener.onConfirm(arg);
      } else {
        listener.onCancel(arg);
      }
    }
    // getContext() supplies the injector, so handleConfirm and handleCancel need the fragment
    // attached. The feature comes back through getSerializable and is null if none was stored.
    ZeroEventBus.get(InjectorRegistry.get(getContext()))
        .post(new DialogResultEvent((ZeroFeature) args.getSerializable(FEATURE_ARG), result));
    // Dismissing last means BaseIorgDialog's listeners run after the bus has been told.
    dismiss();
  }
}
