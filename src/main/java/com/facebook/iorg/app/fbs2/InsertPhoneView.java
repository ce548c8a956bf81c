/*
 * Screen that collects a phone number. The submit button is enabled only while the field holds at
 * least seven characters, and clicks go through MsisdnClickListener. A confirmed number reaches
 * submitPhone through onPhoneConfirmed. submitPhone disables the button and sends the number
 * through PhoneEntryApi on its background executor, and PhoneEntryCallback handles the reply. The
 * description text shows the region code from settings.
 */
package com.facebook.iorg.app.fbs2;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.common.threading.MainThread;
import com.facebook.di.FeatureFlags;
import com.facebook.inject.Injector;
import com.facebook.inject.InjectorRegistry;
import com.facebook.iorg.common.GatekeeperProvider;
import com.facebook.iorg.common.ServiceLocator;
import com.facebook.iorg.common.SettingsStore;
import com.facebook.iorg.common.handler.HandlerFactory;
import com.facebook.iorg.common.zero.ZeroModule;
import com.facebook.iorg.common.zero.logging.ErrorLogger;
import com.google.common.util.concurrent.Futures;

// View for collecting phone number
public class InsertPhoneView extends PhoneVerificationViewBase implements TextWatcher,
    PhoneNumberConfirmListener {
  EditText phoneEdit;
  private TextView descriptionText;
  /**
   * Read by PhoneEntryCallback, which posts a dismissal only when this is non-null.
   */
  VerifyPhoneDialog dialog;

  private SettingsStore phoneRegion;
  GatekeeperProvider analytics;
  private PhoneEntryApi phoneApi2;
  /**
   * PhoneEntryCallback posts its UI updates to this handler, because that callback may run off the
   * main thread.
   */
  @MainThread Handler handler2;
  ErrorLogger logger2;

  public InsertPhoneView(Context context) {
    super(context);
    // The superclass constructor has already injected its own fields. This call fills the subclass
    // fields and must come before initViews, which reads phoneRegion.
    injectContext(getContext(), this);
    initViews();
  }

  private static final void injectContext(Context context, InsertPhoneView service) {
    if (FeatureFlags.ENABLED) {
      injectFields(InjectorRegistry.get(context), service);
    } else {
      InjectorRegistry.inject(InsertPhoneView.class, service, context);
    }
  }

  public static final void injectFields(Injector injector, InsertPhoneView service) {
    service.phoneRegion = ServiceLocator.getSettings(injector);
    service.analytics = GatekeeperProvider.lookup(injector);
    service.phoneApi2 = PhoneEntryApi.fromInjector(injector);
    service.handler2 = HandlerFactory.create(injector);
    service.logger2 = ZeroModule.getErrorLogger(injector);
  }

  private void initViews() {
    // Inflate first, because bindViews and every findViewById below look up views in this layout.
    // submitButton must also be assigned before disableSubmit dereferences it.
    inflate(getContext(), R.layout.fbs2_enter_phone, this);
    bindViews();
    phoneEdit = (EditText) findViewById(R.id.phone_edit);
    descriptionText = (TextView) findViewById(R.id.enter_phone_description);
    descriptionText.setText(
        getContext().getResources().getString(R.string.fbs2_enter_phone_description,
            phoneRegion.getRegionCode()));
    titleView = (TextView) findViewById(R.id.enter_phone_title);
    phoneEdit.addTextChangedListener(this);
    submitButton = (Button) findViewById(R.id.phone_submit);
    disableSubmit();
    submitButton.setOnClickListener(new MsisdnClickListener(this));
    phoneEdit.requestFocus();
  }

  // Send phone number after being confirmed by user
  @Override
  public void onPhoneConfirmed(String phone) {
    submitPhone(phone);
  }

  @Override
  public void afterTextChanged(Editable s) {}

  public void submitPhone(String phone) {
    // Disabled while the request is in flight so the number is not sent twice; ShowPhoneErrorTask
    // re-enables it when the server rejects the number.
    disableSubmit();
    // directExecutor runs PhoneEntryCallback on whichever thread completes the future.
    Futures.addCallback(phoneApi2.submitPhoneEntry(phone), new PhoneEntryCallback(this), com.google.common.util.concurrent.MoreExecutors.directExecutor());
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

  // Enable button based on number of characters
  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    // Example: six characters keep submit disabled, a seventh enables it, and deleting back to six
    // disables it again. Only the length is checked, not the content.
    if (s.length() < 7) {
      disableSubmit();
    } else {
      enableSubmit();
    }
  }
}
