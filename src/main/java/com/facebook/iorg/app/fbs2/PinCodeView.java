/*
 * Six-digit PIN entry screen. A hidden edit field receives all typing, and six single-digit boxes
 * mirror it, with the next empty box highlighted. Focus on any digit box is moved to the hidden
 * field and the soft keyboard is forced open. onTextChanged redraws the boxes on every change and
 * enables submit only at exactly six characters. The submit, resend and another-number buttons
 * each get a listener that reaches back into pinInput, authenticator, resendButton or mainHandler.
 */
package com.facebook.iorg.app.fbs2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.di.FeatureFlags;
import com.facebook.inject.Injector;
import com.facebook.inject.InjectorRegistry;
import com.facebook.iorg.common.handler.HandlerFactory;

public class PinCodeView extends PhoneVerificationViewBase implements View.OnFocusChangeListener, TextWatcher {

  /**
   * Main-thread handler that the listeners use to post UI work, such as showing the PIN error or
   * re-enabling resend after a delay.
   */
  @com.facebook.common.threading.MainThread
  Handler mainHandler;

  /**
   * Hidden field that holds the whole PIN; the digit boxes only display its characters.
   */
  EditText pinInput;
  /**
   * Receives the PIN on submit; PinSubmitCallback handles the result of the future it returns.
   */
  PhoneEntryApi authenticator;
  Button resendButton;

  private TextView descriptionText;
  private EditText digit1;
  private EditText digit2;
  private EditText digit3;
  private EditText digit4;
  private EditText digit5;
  private EditText digit6;

  private final String phoneNumber;

  /**
   * Injection runs before initViews, so authenticator and mainHandler exist before any listener
   * created there can use them.
   */
  public PinCodeView(Context context, String phoneNumber) {
    super(context);
    injectFromContext(getContext(), this);
    this.phoneNumber = phoneNumber;
    initViews();
  }

  private static final void injectFromContext(Context context, PinCodeView target) {
    if (FeatureFlags.ENABLED) {
      Injector injector = InjectorRegistry.get(context);
      injectDependencies(injector, target);
    } else {
      InjectorRegistry.inject(PinCodeView.class, target, context);
    }
  }

  public static final void injectDependencies(Injector injector, PinCodeView target) {
    target.authenticator = PhoneEntryApi.fromInjector(injector);
    target.mainHandler = HandlerFactory.getMainHandler(injector);
  }

  /**
   * Steps run in a fixed order. The layout is inflated and the base views bound before any lookup.
   * All six digit boxes must be found before bindListeners registers on them. Submit starts
   * disabled with box 1 highlighted, which matches the empty hidden field.
   */
  private void initViews() {
    inflate(getContext(), R.layout.fbs2_submit_pin, this);
    bindViews();
    descriptionText = (TextView) findViewById(R.id.page_description);
    descriptionText.setText(getContext().getResources().getString(R.string.fbs2_enter_code_description, phoneNumber));
    titleView = (TextView) findViewById(R.id.enter_code_title);

    pinInput = (EditText) findViewById(R.id.pin_edit_hidden);
    pinInput.requestFocus();

    resendButton = (Button) findViewById(R.id.resend_sms);
    submitButton = (Button) findViewById(R.id.pin_submit);
    digit1 = (EditText) findViewById(R.id.digit1);
    digit2 = (EditText) findViewById(R.id.digit2);
    digit3 = (EditText) findViewById(R.id.digit3);
    digit4 = (EditText) findViewById(R.id.digit4);
    digit5 = (EditText) findViewById(R.id.digit5);
    digit6 = (EditText) findViewById(R.id.digit6);
    bindListeners();
    setDigitBackground(digit1, R.drawable.fbs2_pin_digit_highlighted);
    disableSubmit();
    submitButton.setOnClickListener(new PinSubmitClickListener(this));
  }

  /**
   * The view itself is the focus listener for all six boxes and the text watcher for pinInput, so
   * both focus changes and typing reach onFocusChange and onTextChanged below.
   */
  @SuppressLint("ConstructorMayLeakThis")
  private void bindListeners() {
    digit1.setOnFocusChangeListener(this);
    digit2.setOnFocusChangeListener(this);
    digit3.setOnFocusChangeListener(this);
    digit4.setOnFocusChangeListener(this);
    digit5.setOnFocusChangeListener(this);
    digit6.setOnFocusChangeListener(this);
    pinInput.addTextChangedListener(this);
    resendButton.setOnClickListener(new ResendClickListener(this));
    TextView anotherNumberButton = (TextView) findViewById(R.id.another_number);
    anotherNumberButton.setOnClickListener(new AnotherNumberClickListener(this));
  }

  /**
   * Looks up the drawable and applies it with setBackground on API 16 and later, or with
   * setBackgroundDrawable on older versions.
   */
  public void setDigitBackground(View view, int drawableId) {
    Drawable background = getResources().getDrawable(drawableId);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      view.setBackground(background);
    } else {
      view.setBackgroundDrawable(background);
    }
  }

  @Override
  public void onFocusChange(View view, boolean hasFocus) {
    // Only gaining focus matters: focus is moved from the digit box to the hidden field, so typing
    // always lands there, and the keyboard is forced open.
    if (hasFocus) {
      pinInput.requestFocus();
      inputMethodManager.showSoftInput(pinInput, InputMethodManager.SHOW_FORCED);
    }
  }

  @Override
  public void afterTextChanged(Editable s) {
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  /**
   * Every change first resets all six boxes to the plain background, then the switch on the new
   * length fills the latest box and highlights the next one. For example, typing a third character
   * gives length 3: box 3 shows s.charAt(2), box 4 is cleared and highlighted, and submit is
   * disabled. On backspace from 3 to 2, the length-2 case clears box 3.
   */
  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    setDigitBackground(digit1, R.drawable.fbs2_pin_digit);
    setDigitBackground(digit2, R.drawable.fbs2_pin_digit);
    setDigitBackground(digit3, R.drawable.fbs2_pin_digit);
    setDigitBackground(digit4, R.drawable.fbs2_pin_digit);
    setDigitBackground(digit5, R.drawable.fbs2_pin_digit);
    setDigitBackground(digit6, R.drawable.fbs2_pin_digit);

    switch (s.length()) {
      case 0:
        digit1.setText("");
        setDigitBackground(digit1, R.drawable.fbs2_pin_digit_highlighted);
        break;
      case 1:
        digit1.setText(String.valueOf(s.charAt(s.length() - 1)));
        digit2.setText("");
        setDigitBackground(digit2, R.drawable.fbs2_pin_digit_highlighted);
        break;
      case 2:
        digit2.setText(String.valueOf(s.charAt(s.length() - 1)));
        digit3.setText("");
        setDigitBackground(digit3, R.drawable.fbs2_pin_digit_highlighted);
        break;
      case 3:
        digit3.setText(String.valueOf(s.charAt(s.length() - 1)));
        digit4.setText("");
        setDigitBackground(digit4, R.drawable.fbs2_pin_digit_highlighted);
        break;
      case 4:
        digit4.setText(String.valueOf(s.charAt(s.length() - 1)));
        digit5.setText("");
        setDigitBackground(digit5, R.drawable.fbs2_pin_digit_highlighted);
        break;
      case 5:
        digit5.setText(String.valueOf(s.charAt(s.length() - 1)));
        digit6.setText("");
        setDigitBackground(digit6, R.drawable.fbs2_pin_digit_highlighted);
        disableSubmit();
        break;
      // Length 6 is the only case that enables submit, and it returns early to skip the
      // disableSubmit after the switch.
      case 6:
        digit6.setText(String.valueOf(s.charAt(s.length() - 1)));
        enableSubmit();
        return;
      // A length above six changes no box text, leaves every box plain, and falls through to
      // disable submit.
      default:
        break;
    }
    disableSubmit();
  }
}
