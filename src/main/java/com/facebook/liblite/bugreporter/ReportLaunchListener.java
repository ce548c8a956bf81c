/*
 * Default ReportListener that opens ReportBugActivity for the screenshot.
 */
package com.facebook.liblite.bugreporter;

import android.app.Activity;

import com.facebook.intent.launch.ActivityLauncher;

import java.io.File;

class ReportLaunchListener
    implements ReportListener
{

    ReportLaunchListener(BugReporter bugreporter)
    {
        reporter = bugreporter;
    }

    public void onReport(Activity activity, File screenshot, ReportSource source)
    {
        // The upload executor becomes the executor that FinishingCallback runs on in the activity.
        ActivityLauncher.launch(ReportBugActivity.createIntent(activity, screenshot.getPath(), source, BugReporter.sUploadExecutor, reporter), activity);
    }

    final BugReporter reporter;
}
