/*
 * Callback on the upload future. It dismisses the progress dialog and shows a success or failure
 * dialog, whose button completes resultFuture with true or false.
 */
package com.facebook.liblite.bugreporter;

import android.app.ProgressDialog;
import android.content.Context;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.SettableFuture;

class UploadCallback
    implements FutureCallback
{

    UploadCallback(BugReporter bugreporter, ProgressDialog progressdialog, Context context,
            SettableFuture resultFuture)
    {
        reporter = bugreporter;
        progressDialog = progressdialog;
        this.context = context;
        this.resultFuture = resultFuture;
    }

    public void onSuccess(Object result)
    {
        // The result is always null on success, so the cast to Void passes and the call goes to
        // the overload below.
        onSuccess((Void) result);
    }

    public void onFailure(Throwable caught)
    {
        caught.printStackTrace();
        progressDialog.dismiss();
        BugReporter.showFailureDialog(context, caught, new CancelClickListener(this));
    }

    public void onSuccess(Void void1)
    {
        progressDialog.dismiss();
        BugReporter.showSuccessDialog(context, new ConfirmClickListener(this));
    }

    final BugReporter reporter;
    final ProgressDialog progressDialog;
    final Context context;
    final SettableFuture resultFuture;
}
