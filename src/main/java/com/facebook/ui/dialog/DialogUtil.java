/*
 * Walks a dialog's context through ContextWrapper base contexts until it finds a DialogOwner, then
 * calls onDialogShown. If none is found, nothing happens.
 */
package com.facebook.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

public class DialogUtil {
    public static void notifyDialogOwner(Dialog dialog) {
        Context context = dialog.getContext();
        while ((context instanceof ContextWrapper) && !(context instanceof DialogOwner)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof DialogOwner) {
            ((DialogOwner) context).onDialogShown(dialog);
        }
    }
}
