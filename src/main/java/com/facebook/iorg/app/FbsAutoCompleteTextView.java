/*
 * A text field with autocomplete that waits a configured delay before filtering non-empty text,
 * cancelling the pending filter each time new text arrives, so only the last text typed within the
 * delay is filtered. The constructor gets a UI handler, settings and an error reporter through
 * injection, reads the config, then turns on a hidden platform option through reflection. When the
 * window regains focus, the dropdown and soft keyboard reopen. Key events seen before the IME are
 * passed to an optional listener before the default handling.
 */
package com.facebook.iorg.app;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;

import com.facebook.common.annotations.ForUiThread;
import com.facebook.flags.FeatureFlags;
import com.facebook.inject.ServiceInjector;
import com.facebook.iorg.common.AppSettings;
import com.facebook.iorg.common.CommonModule;
import com.facebook.iorg.common.config.AppConfig;
import com.facebook.iorg.common.threading.HandlerModule;
import com.facebook.iorg.common.zero.ZeroModule;
import com.facebook.iorg.common.zero.logging.ErrorReporter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class FbsAutoCompleteTextView extends AutoCompleteTextView {

  private OnKeyPreImeListener onKeyPreImeListener = null;
  private AppSettings settings;
  private ErrorReporter logger;
  private final AppConfig filterConfig;
  /**
   * The most recently posted filter runnable, or null; it is replaced under filterLock so that
   * each new post first cancels the previous one.
   */
  Runnable filteringTask = null;
  private final Object filterLock = new Object();
  @ForUiThread
  private Handler handler;

  public FbsAutoCompleteTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    Context context2 = getContext();
    if (FeatureFlags.STATIC_INJECTION) {
      ServiceInjector injector = ServiceInjector.get(context2);
      handler = HandlerModule.getHandler(injector);
      this.settings = CommonModule.getAppSettings(injector);
      this.logger = ZeroModule.getErrorReporter(injector);
    } else {
      ServiceInjector.injectMembers(FbsAutoCompleteTextView.class, this, context2);
    }
    // Both injection branches must have set settings by this point, because the config is read
    // from it only once and later supplies the delay for every posted filter.
    this.filterConfig = settings.getConfig();

    // setForceIgnoreOutsideTouch is a hidden method, so it is looked up and
    // called through reflection.
    Method method;
    try {
      method = AutoCompleteTextView.class.getDeclaredMethod(
          "setForceIgnoreOutsideTouch",
          boolean.class);
    } catch (NoSuchMethodException e1) {
      // The method may be missing on this platform version; log and skip it.
      logger.report(
          "FbsAutoCompleteTextView",
          "Couldn't find method setForceIgnoreOutsideTouch",
          e1);
      // Returning early only skips the reflection step, since nothing else in the constructor
      // follows it.
      return;
    }
    method.setAccessible(true);
    try {
      method.invoke(this, true);
    } catch (IllegalAccessException e) {
      logger.report(
          "FbsAutoCompleteTextView",
          "Couldn't access method setForceIgnoreOutsideTouch",
          e);
    } catch (InvocationTargetException e) {
      logger.report(
          "FbsAutoCompleteTextView",
          "Error while calling setForceIgnoreOutsideTouch",
          e);
    }
  }

  /**
   * Removes any pending task, posts the new one after filterDelayMs, and records it. For example,
   * if "a" and then "ab" arrive within the delay, the "a" task is removed and only "ab" is
   * filtered. Passing null only cancels.
   */
  private void setFilteringTask(final Runnable runnable) {
    synchronized (filterLock) {
      if (filteringTask != null) {
        handler.removeCallbacks(filteringTask);
        filteringTask = null;
      }

      if (runnable != null) {
        handler.postDelayed(runnable, filterConfig.filterDelayMs);
      }

      filteringTask = runnable;
    }
  }

  @Override
  public boolean onKeyPreIme(int keyCode, KeyEvent event) {
    if (onKeyPreImeListener != null) {
      // The listener's result is ignored, so the superclass always decides the return value.
      onKeyPreImeListener.onKeyPreIme(keyCode, event);
    }
    return super.onKeyPreIme(keyCode, event);
  }

  @Override
  public void onWindowFocusChanged(boolean hasWindowFocus) {
    super.onWindowFocusChanged(hasWindowFocus);

    // When the window regains focus while this view is focused, reopen the
    // dropdown and the soft keyboard.
    if (hasWindowFocus && hasFocus()) {
      // The dropdown is shown only when the text meets the view's filtering threshold.
      if (enoughToFilter()) {
        showDropDown();
      }
      InputMethodManager imm = (InputMethodManager)getContext()
          .getSystemService(Context.INPUT_METHOD_SERVICE);
      // The service lookup can return null, in which case the keyboard is not requested.
      if (imm != null) {
        imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
      }
    }
  }

  @Override
  protected void performFiltering(final CharSequence text, final int keyCode) {
    if (text.length() == 0) {
      // Empty text cancels any pending task and is filtered at once;
      // other text is filtered after a delay.
      setFilteringTask(null);
      super.performFiltering(text, keyCode);
      return;
    }
    // The runnable keeps text and keyCode, and the superclass filtering runs later on the handler
    // rather than now.
    setFilteringTask(new Runnable() {
      @Override
      public void run() {
        FbsAutoCompleteTextView.super.performFiltering(text, keyCode);
      }
    });
  }

  /**
   * Sets the listener that is called before the IME handles a key event.
   */
  public void setOnKeyPreImeListener(OnKeyPreImeListener onKeyPreImeListener) {
    // Passing null removes the listener, because onKeyPreIme checks for null.
    this.onKeyPreImeListener = onKeyPreImeListener;
  }
}
