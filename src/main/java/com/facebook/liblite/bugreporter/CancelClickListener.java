/*
 * Failure dialog button listener that completes the upload's result future with false.
 */
package com.facebook.liblite.bugreporter;

import android.content.DialogInterface;

class CancelClickListener
    implements android.content.DialogInterface.OnClickListener
{

    CancelClickListener(UploadCallback uploadcallback)
    {
        uploadCallback = uploadcallback;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        uploadCallback.resultFuture.set(Boolean.valueOf(false));
    }

    final UploadCallback uploadCallback;
}
