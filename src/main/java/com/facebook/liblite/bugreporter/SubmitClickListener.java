/*
 * Submit button listener: it reads the typed text and starts the upload through the static
 * reporter, and FinishingCallback closes the activity once the upload is done.
 */
package com.facebook.liblite.bugreporter;

import android.content.Context;
import android.view.View;

import com.google.common.base.Strings;
import com.google.common.util.concurrent.Futures;

class SubmitClickListener implements android.view.View.OnClickListener
{

    SubmitClickListener(ReportBugActivity reportbugactivity, Context context)
    {
        activity = reportbugactivity;
        this.context = context;
    }

    public void onClick(View view)
    {
        String s = activity.reportText.getText().toString();
        // Null or empty text only shows a notice and submits nothing.
        if(Strings.isNullOrEmpty(s))
            activity.showEmptyInputDialog();
        else
            Futures.addCallback(ReportBugActivity.sReporter.submitReport(context, s, activity.imagePath, activity.reportSource), new FinishingCallback(this), ReportBugActivity.sExecutor);
    }

    final ReportBugActivity activity;
    final Context context;
}
