/*
 * Callback on the submission future that closes ReportBugActivity whether the report succeeded or
 * failed, logging any failure. The Boolean result is not used.
 */
package com.facebook.liblite.bugreporter;

import com.facebook.debug.log.DebugLog;
import com.google.common.util.concurrent.FutureCallback;

class FinishingCallback implements FutureCallback
{

    FinishingCallback(SubmitClickListener submitclicklistener)
    {
        owner = submitclicklistener;
    }

    public void onReported(Boolean param)
    {
        owner.activity.finish();
    }

    public void onSuccess(Object result)
    {
        onReported((Boolean) result);
    }

    public void onFailure(Throwable t)
    {
        DebugLog.warn(ReportBugActivity.class, "Failed to report bug", t);
        owner.activity.finish();
    }

    final SubmitClickListener owner;
}
