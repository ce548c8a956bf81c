/*
 * Shows either a confirmation panel or a spinner panel from one inflated layout, with exactly one
 * of them visible. The choice is one boolean kept under the key "async_state_arg". New arguments
 * set it false, showSpinner sets it true, onSaveInstanceState writes it out, and onCreateView
 * reads it back to set both panels.
 */
package com.facebook.iorg.app;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.R;
import com.facebook.inject.Injector;
import com.facebook.inject.InjectorRegistry;
import com.facebook.di.FeatureFlags;
import com.facebook.iorg.common.LocaleManager;
import com.facebook.iorg.common.IorgTextView;
import com.facebook.iorg.common.zero.IorgDialogDisplayContext;
import com.facebook.iorg.common.zero.e.BaseIorgDialog;

public class AsyncConfirmationDialog extends BaseIorgDialog {

  /**
   * Both panel fields stay null until onCreateView runs, so showSpinner and the configure methods
   * must be called only after it.
   */
  protected View confirmationView;
  protected View spinnerView;
  private boolean spinnerVisible = false;
  /**
   * Set in onCreate by injectFromContext; configureSpinnerText reads it.
   */
  LocaleManager localeProvider;

  /**
   * Starts the spinner flag at false, so a freshly created dialog opens on the confirmation panel.
   */
  protected static Bundle createArguments(IorgDialogDisplayContext context) {
    Bundle arguments = BaseIorgDialog.buildArguments(context);
    arguments.putBoolean("async_state_arg", false);
    return arguments;
  }

  /**
   * Records the switch as well as changing visibility, so a recreated dialog comes back on the
   * spinner.
   */
  protected void showSpinner() {
    confirmationView.setVisibility(View.GONE);
    spinnerView.setVisibility(View.VISIBLE);
    spinnerVisible = true;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.iorg_async_confirmation_dialog, container, false);

    confirmationView = view.findViewById(R.id.confirmation_dialog);
    spinnerView = view.findViewById(R.id.spinner_dialog);

    // The arguments must be present when no state was saved; the flag comes from the saved state
    // if there is one, else from arguments, and both are written under the same key.
    spinnerVisible = savedInstanceState != null ? savedInstanceState.getBoolean("async_state_arg") : com.google.common.base.Preconditions.checkNotNull(getArguments()).getBoolean("async_state_arg");
    // A restored true flag brings back the spinner; false brings back the confirmation panel.
    confirmationView.setVisibility(spinnerVisible ? View.GONE : View.VISIBLE);
    spinnerView.setVisibility(spinnerVisible ? View.VISIBLE : View.GONE);

    return view;
  }

  protected IorgTextView configureConfirmButton(String label) {
    IorgTextView confirmButton = (IorgTextView) confirmationView.findViewById(R.id.confirm_button);
    confirmButton.setText(label);
    return confirmButton;
  }

  protected IorgTextView configureCancelButton(String label) {
    IorgTextView cancelButton = (IorgTextView) confirmationView.findViewById(R.id.cancel_button);
    cancelButton.setText(label);
    return cancelButton;
  }

  protected IorgTextView configureSpinnerText(String label) {
    IorgTextView spinnerTextView = (IorgTextView) spinnerView.findViewById(R.id.spinner_dialog_content);
    // Uppercases with the injected locale, so "loading" becomes "LOADING".
    spinnerTextView.setText(label.toUpperCase(localeProvider.getLocale()));
    return spinnerTextView;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    injectFromContext(getContext(), this);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    // Written after the base state so the panel that was showing survives recreation.
    outState.putBoolean("async_state_arg", spinnerVisible);
  }

  /**
   * With FeatureFlags.ENABLED only the locale field is set from the context's injector; otherwise
   * the registry injects the whole target by class.
   */
  private static final void injectFromContext(Context context, AsyncConfirmationDialog target) {
	  if (FeatureFlags.ENABLED) {
	    injectLocale(InjectorRegistry.get(context), target);
	  } else {
	    InjectorRegistry.inject(AsyncConfirmationDialog.class, target, context);
	  }
	}

	public static final void injectLocale(Injector injector, AsyncConfirmationDialog target) {
	  target.localeProvider = LocaleManager.fromScope(injector);
	}
}
