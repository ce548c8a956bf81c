/*
 * Base for the phone verification screens. It injects a handler, PhoneEntryApi and an error
 * logger, toggles the soft keyboard on construction, and offers shared helpers for the icon, error
 * styling, the submit button's enabled look and code resends. Subclasses must inflate their layout
 * and assign titleView and submitButton before calling bindViews, showError or the submit helpers,
 * since those methods dereference these views.
 */
package com.facebook.iorg.app.fbs2;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.common.threading.MainThread;
import com.facebook.di.FeatureFlags;
import com.facebook.inject.Injector;
import com.facebook.inject.InjectorRegistry;
import com.facebook.iorg.common.handler.HandlerFactory;
import com.facebook.iorg.common.zero.ZeroModule;
import com.facebook.iorg.common.zero.logging.ErrorLogger;
import com.facebook.ui.compat.fbrelativelayout.FbRelativeLayout;
import com.google.common.util.concurrent.Futures;

public abstract class PhoneVerificationViewBase extends FbRelativeLayout {
  protected ImageView iconView;
  protected TextView titleView;
  protected Button submitButton;
  protected PhoneVerificationListener listener;

  private PhoneEntryApi phoneApi;
  @MainThread private Handler handler;
  ErrorLogger logger;

  protected final InputMethodManager inputMethodManager;

  public PhoneVerificationViewBase(Context context) {
    super(context);
    // This runs during construction, before any subclass field initializer, so only this class's
    // fields are filled here.
    injectContext(getContext(), this);
    inputMethodManager =
        (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    // Toggle the soft keyboard
    inputMethodManager.toggleSoftInput(0, 0);
  }

  private static final void injectContext(Context context, PhoneVerificationViewBase service) {
    if (FeatureFlags.ENABLED) {
      injectFields(InjectorRegistry.get(context), service);
    } else {
      InjectorRegistry.inject(PhoneVerificationViewBase.class, service, context);
    }
  }

  public static final void injectFields(Injector injector, PhoneVerificationViewBase service) {
    service.handler = HandlerFactory.create(injector);
    service.phoneApi = PhoneEntryApi.fromInjector(injector);
    service.logger = ZeroModule.getErrorLogger(injector);
  }

  public void setListener(PhoneVerificationListener listener) {
    this.listener = listener;
  }

  protected void bindViews() {
    iconView = (ImageView) findViewById(R.id.globey_icon);
    iconView.setImageResource(R.drawable.globey_og);
  }

  protected void showError() {
    iconView.setImageResource(R.drawable.globey_exclamation);
    titleView.setTextColor(ContextCompat.getColor(getContext(),
        R.color.fbs2_error_title));
  }

  protected void disableSubmit() {
    submitButton.setEnabled(false);
    // Grey text marks the disabled state, and enableSubmit restores white.
    submitButton.setTextColor(Color.parseColor("#afafaf"));
  }

  protected void enableSubmit() {
    submitButton.setEnabled(true);
    submitButton.setTextColor(Color.WHITE);
  }

  protected void resendCode() {
    // Sends the literal "resend" as the phone value through the phone entry endpoint; the result
    // only reaches ResendCodeCallback for logging, never the UI.
    Futures.addCallback(phoneApi.submitPhoneEntry("resend"), new ResendCodeCallback(this), com.google.common.util.concurrent.MoreExecutors.directExecutor());
  }
}
