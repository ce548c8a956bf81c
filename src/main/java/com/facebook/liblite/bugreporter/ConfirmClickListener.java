/*
 * Success dialog button listener that completes the upload's result future with true.
 */
package com.facebook.liblite.bugreporter;

import android.content.DialogInterface;

class ConfirmClickListener implements android.content.DialogInterface.OnClickListener
{

    ConfirmClickListener(UploadCallback uploadcallback)
    {
        uploadCallback = uploadcallback;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        uploadCallback.resultFuture.set(Boolean.valueOf(true));
    }

    final UploadCallback uploadCallback;
}
