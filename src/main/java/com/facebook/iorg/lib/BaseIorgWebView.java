/*
 * WebView that applies one fixed group of settings from every constructor: wide viewport, overview
 * mode, JavaScript, built-in zoom, and automatic image loading. On-screen zoom buttons are hidden
 * in a way that depends on the API level. onResumeCompat and onPauseCompat call the WebView
 * lifecycle methods directly on Honeycomb and later, and through reflection on earlier versions.
 */
package com.facebook.iorg.lib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ZoomButtonsController;

import com.facebook.iorg.common.logging.IorgLog;
import com.facebook.iorg.common.logging.IorgLogger;

import java.lang.reflect.Method;

public class BaseIorgWebView extends WebView {
  private static final String TAG = BaseIorgWebView.class.getSimpleName();
  private static final IorgLogger logger = IorgLog.LIB_LOGGER;

  public BaseIorgWebView(Context context) {
    super(context);
    configureSettings();
  }

  public BaseIorgWebView(Context context, AttributeSet set) {
    super(context, set);
    configureSettings();
  }

  public BaseIorgWebView(Context context, AttributeSet set, int defStyleAttr) {
    super(context, set, defStyleAttr);
    configureSettings();
  }

  /**
   * Looks up a public method with no arguments by name and calls it on this view. Any failure is
   * logged with the given section name and swallowed, including a missing method or an exception
   * thrown inside it.
   */
  private void invokeWebViewMethod(String methodName, String errorSection) {
    try {
      Method m = WebView.class.getMethod(methodName);
      m.invoke(this);
    } catch (Throwable e) {
      logger.logError(e, TAG + "." + errorSection + ": Error using reflection to call " + methodName);
    }
  }

  /**
   * Called from every constructor, so each instance gets the same settings no matter how it was
   * created.
   */
  @SuppressLint("SetJavaScriptEnabled")
  private void configureSettings() {
    WebSettings webSettings = getSettings();
    webSettings.setUseWideViewPort(true);
    webSettings.setLoadWithOverviewMode(true);
    webSettings.setJavaScriptEnabled(true);
    webSettings.setSupportZoom(true);
    webSettings.setBuiltInZoomControls(true);
    webSettings.setLoadsImagesAutomatically(true);
    // setDisplayZoomControls is available from Honeycomb on. It keeps pinch zoom from
    // setBuiltInZoomControls but hides the on-screen buttons.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      webSettings.setDisplayZoomControls(false);
    } else {
      // On older versions the zoom-buttons controller is fetched by reflection and its container
      // is hidden. Any failure is only logged, and the buttons stay as they were.
      try {
        Class<?> webViewCls = Class.forName("android.webkit.WebView");
        Method getZoomButtonsController =
            webViewCls.getMethod("getZoomButtonsController");
        ZoomButtonsController zoomButtonsController =
            (ZoomButtonsController) getZoomButtonsController.invoke(this, (Object[]) null);
        zoomButtonsController.getContainer().setVisibility(View.GONE);
      } catch (Exception e) {
        logger.logError(e, TAG + " Error using reflection to call set WebView zoom controls");
      }
    }
    // Scrollbars overlay the content instead of taking layout width.
    setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
    setScrollbarFadingEnabled(true);
  }

  /**
   * The caller forwards the activity or fragment resume here, and the platform level decides
   * between a direct call and reflection.
   */
  public void onResumeCompat() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      super.onResume();
    } else {
      invokeWebViewMethod("onResume", "invokeOnResume");
    }
  }

  public void onPauseCompat() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      super.onPause();
    } else {
      invokeWebViewMethod("onPause", "invokeOnPause");
    }
  }
}
