/*
 * Debug screen listing buttons that trigger web app actions inside the running app. onCreate sets
 * up the injection scope, and onCreateView builds a scrolling vertical list. Most buttons carry a
 * url signed by HmacSigner for one action path and parameter set, which is handed to the web app
 * action handler on tap. Two buttons instead run local actions that show error interstitials on
 * the main activity. Every button closes this fragment by popping the back stack after it fires.
 */
package com.facebook.iorg.app.fbs2.debug;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.facebook.di.FeatureFlags;
import com.facebook.common.util.SizeUtil;
import com.facebook.inject.InjectionScope;
import com.facebook.inject.Injector;
import com.facebook.inject.InjectorRegistry;
import com.facebook.iorg.app.ServiceBindings;
import com.facebook.iorg.app.fbs2.Fbs2MainActivity;
import com.facebook.iorg.app.fbs2.actions.HmacSigner;
import com.facebook.iorg.app.fbs2.actions.WebAppActionHandler;
import com.facebook.iorg.common.config.PlanMode;

import java.io.IOException;
import java.util.HashMap;

/**
 * Fragment for selecting which web action to trigger while the app is running.
 */
public class WebAppActionSettingsFragment extends Fragment {

  /**
   * Read by every service lookup here and in ShowSslErrorAction; on the feature flag path, inject
   * sets it during onCreate.
   */
  InjectionScope component;

  private Button buildUriButton(String label, String uri) {
    Button button = new Button(getContext());
    button.setText(label);
    button.setOnClickListener(new UriClickListener(this, uri));
    return button;
  }

  private Button buildActionButton(String label, Runnable action) {
    Button button = new Button(getContext());
    button.setText(label);
    button.setOnClickListener(new RunnableClickListener(this, action));
    return button;
  }

  Fbs2MainActivity getFbs2Activity() {
    // An unchecked cast: a host activity of another type throws ClassCastException here, and a
    // detached fragment yields null.
    return (Fbs2MainActivity) getActivity();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Must run before onCreateView, which reads component for each HmacSigner lookup.
    injectIfNeeded(getContext(), this);
  }

  private static final void injectIfNeeded(Context context, WebAppActionSettingsFragment instance) {
    // There are two injection paths: with the flag on, a new scope wraps the context's injector;
    // otherwise the registry injects the instance by its class.
    if (FeatureFlags.ENABLED) {
      inject(InjectorRegistry.get(context), instance);
    } else {
      InjectorRegistry.inject(WebAppActionSettingsFragment.class, instance, context);
    }
  }

  public static final void inject(Injector injector, WebAppActionSettingsFragment instance) {
    instance.component = new InjectionScope(3, injector);
  }

  void openUri(String uri) throws IOException {
    // The handler comes from the same scope; an IOException from it propagates to
    // UriClickListener, which turns it into a toast.
    WebAppActionHandler buster = (WebAppActionHandler) InjectorRegistry.getService(1, ServiceBindings.WEB_APP_ACTION_HANDLER, component);
    buster.handleUrl(uri, getFbs2Activity());
  }

  @SuppressLint("SetTextI18n")
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    ScrollView scrollView = new ScrollView(getContext());
    scrollView.setLayoutParams(new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));

    LinearLayout layout = new LinearLayout(getContext());
    layout.setLayoutParams(new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));
    scrollView.addView(layout);

    // 12dp converted to pixels for this screen's density, so the padding looks the same on every
    // device.
    int padding = SizeUtil.dpToPx(getContext(), 12.0F);
    layout.setPadding(padding, padding, padding, padding);
    layout.setOrientation(LinearLayout.VERTICAL);
    layout.setBackgroundColor(
        android.support.v4.content.ContextCompat.getColor(
            getContext(),
            android.R.color.white));

    // One map is reused for every button and each block clears it first, so parameters from the
    // previous action do not carry into the next url. signParams builds the url string
    // immediately, so later clears leave earlier buttons unchanged.
    HashMap<String, String> params = new HashMap<String, String>();
    try {
      /*
       * Force V1
       */
      params.clear();
      // Each url is signed while the view is built, not on tap; an empty map gives an empty
      // parameter object for the action path.
      layout.addView(buildUriButton(
          "Force V1",
          ((HmacSigner) InjectorRegistry.getService(0, ServiceBindings.HMAC_SIGNER, component))
              .signParams("launch_v1", params)));

      /*
       * Hide Top Nav
       */
      params.clear();
      // This gives messages JSON with an override_ux object holding both keys as "true". That JSON
      // is base64-encoded and signed, and the wrapper is encoded again into the app_action
      // parameter.
      params.put("hide_title_bar", "true");
      params.put("hide_omnibar", "true");
      layout.addView(buildUriButton(
          "Hide Top Nav",
          ((HmacSigner) InjectorRegistry.getService(0, ServiceBindings.HMAC_SIGNER, component))
              .signParams("override_ux", params)));

      /*
       * Show Top Nav
       */
      params.clear();
      params.put("hide_title_bar", "false");
      params.put("hide_omnibar", "false");
      layout.addView(buildUriButton(
          "Show Top Nav",
          ((HmacSigner) InjectorRegistry.getService(0, ServiceBindings.HMAC_SIGNER, component))
              .signParams("override_ux", params)));

      /*
       * Hide Toggle
       */
      params.clear();
      // Maps toggle_label to null, whereas Show Toggle sets it to a label string.
      params.put("toggle_label", null);
      layout.addView(buildUriButton(
          "Hide Toggle",
          ((HmacSigner) InjectorRegistry.getService(0, ServiceBindings.HMAC_SIGNER, component))
              .signParams("override_ux", params)));

      /*
       * Show Toggle
       */
      params.clear();
      params.put("toggle_label", "Toggle!");
      layout.addView(buildUriButton(
          "Show Toggle",
          ((HmacSigner) InjectorRegistry.getService(0, ServiceBindings.HMAC_SIGNER, component))
              .signParams("override_ux", params)));

      /*
       * Clear History
       */
      params.clear();
      layout.addView(buildUriButton(
          "Clear History",
          ((HmacSigner) InjectorRegistry.getService(0, ServiceBindings.HMAC_SIGNER, component))
              .signParams("clear_history", params)));

      /*
       * Manual Flow
       */
      params.clear();
      layout.addView(buildUriButton(
          "Manual MSISDN flow",
          ((HmacSigner) InjectorRegistry.getService(0, ServiceBindings.HMAC_SIGNER, component))
              .signParams("manual_msisdn_flow", params)));

      /*
       * TOS Accepted
       */
      params.clear();
      layout.addView(buildUriButton(
          "TOS accepted",
          ((HmacSigner) InjectorRegistry.getService(0, ServiceBindings.HMAC_SIGNER, component))
              .signParams("tos_accepted", params)));

      /*
       * Internal Pages with overridden UX
       */
      params.clear();
      params.put("hide_title_bar", "false");
      params.put("hide_omnibar", "true");
      params.put("toggle_label", null);
      params.put("title", "Internal Page");
      params.put("show_back_button", "true");
      layout.addView(buildUriButton(
          "Internal Page UX Override",
          ((HmacSigner) InjectorRegistry.getService(0, ServiceBindings.HMAC_SIGNER, component))
              .signParams("override_ux", params)));

      /*
       * Cap Hit UX Override
       */
      params.clear();
      params.put("title", "More Data in 79 hours");
      params.put("use_dark_ux", "true");
      layout.addView(buildUriButton(
          "Show Dark UX (cap hit)",
          ((HmacSigner) InjectorRegistry.getService(0, ServiceBindings.HMAC_SIGNER, component))
              .signParams("override_ux", params)));

      /*
       * Clear UX Override
       */
      params.clear();
      // Sends an empty parameter object for override_ux, the same shape the Force V1 and Clear
      // History buttons send for their own paths.
      layout.addView(buildUriButton(
          "Clear UX OVerride",
          ((HmacSigner) InjectorRegistry.getService(0, ServiceBindings.HMAC_SIGNER, component))
              .signParams("override_ux", params)));

      /*
       * Show Megaphone
       */
      params.clear();
      params.put("title", "Enjoy 10MB of free data every day in Free Basics");
      params.put("message", "Your 7-day trial with 20MB per day has ended. " +
          "You now have 10MB of free data every day.");
      params.put("image_url", "https://image.ibb.co/j74AVv/Globey_FYI_xhdpi.png");
      params.put("background_color", "#ff4e2d9b");
      params.put("allow_dismiss", "true");
      layout.addView(buildUriButton(
          "Show Megaphone",
          ((HmacSigner) InjectorRegistry.getService(0, ServiceBindings.HMAC_SIGNER, component))
              .signParams("show_megaphone", params)));

      /*
       * Show Error Interstitial
       */
      layout.addView(buildActionButton(
          "Show Error Interstitial",
          new ShowErrorInterstitialAction(this)));

      // These two buttons run local actions instead of signed urls and leave params untouched
      // until the next clear.
      layout.addView(buildActionButton(
          "Show SSL Error Interstitial",
          new ShowSslErrorAction(this)));

      /*
       * Show Toggle Tooltip
       */
      params.clear();
      params.put("title", "title");
      params.put("message", "message");
      params.put("anchor", "toggle_button");
      layout.addView(buildUriButton(
          "Show Toggle Tooltip",
          ((HmacSigner) InjectorRegistry.getService(0, ServiceBindings.HMAC_SIGNER, component))
              .signParams("show_tooltip", params)));

      /*
       * Test Mode Switch
       */
      params.clear();
      // Sends the plan mode's mode string, so the paid and free buttons differ only in that value.
      params.put("mode", PlanMode.PAID.mode);
      params.put("url", "https://mbasic.facebook.com");
      layout.addView(buildUriButton(
          "Go To Paid Mode",
          ((HmacSigner) InjectorRegistry.getService(0, ServiceBindings.HMAC_SIGNER, component))
              .signParams("switch_mode", params)));

      params.clear();
      params.put("mode", PlanMode.FREE.mode);
      params.put("url", "https://mbasic.facebook.com");
      layout.addView(buildUriButton(
          "Go To Free Mode",
          ((HmacSigner) InjectorRegistry.getService(0, ServiceBindings.HMAC_SIGNER, component))
              .signParams("switch_mode", params)));

      // Leaves the shared map empty after the last button.
      params.clear();
    } catch (Exception e) {
      // A JSONException from signing, or any lookup failure, is rethrown unchecked, so
      // onCreateView fails instead of showing a partial list.
      throw new RuntimeException(e);
    }
    return scrollView;
  }
}
