/*
 * Hides the soft keyboard for an activity's decor view or for a given view. The input method
 * manager is fetched from the context, and the view's window token is passed to it. Null
 * activities, windows, contexts or managers make the calls do nothing.
 */
package com.facebook.t.keyboard;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardUtil {
    public static String TAG = KeyboardUtil.class.getSimpleName();

    public static void hideKeyboard(Activity activity) {
        if (activity != null && activity.getWindow() != null) {
            hideSoftInput(activity, activity.getWindow().getDecorView());
        }
    }

    public static void hideSoftInput(Context context, View view) {
        if (context != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService("input_method");
            if (inputMethodManager != null) {
                // view must be non-null; flags 0 request no special hide behavior.
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }
}
