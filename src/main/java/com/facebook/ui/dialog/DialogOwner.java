/*
 * Callback for a context that wants to hear when a dialog is shown.
 */
package com.facebook.ui.dialog;

import android.app.Dialog;

public interface DialogOwner {
    void onDialogShown(Dialog dialog);
}
