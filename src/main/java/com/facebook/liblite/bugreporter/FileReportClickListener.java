/*
 * Confirm dialog OK listener that sends the captured screenshot and report source to BugReporter's
 * static report listener.
 */
package com.facebook.liblite.bugreporter;

import android.app.Activity;
import android.content.DialogInterface;

import java.io.File;

class FileReportClickListener
    implements android.content.DialogInterface.OnClickListener
{

    FileReportClickListener(BugReporter bugreporter, Activity activity, File screenshot, ReportSource source)
    {
        reporter = bugreporter;
        this.activity = activity;
        file = screenshot;
        this.source = source;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        // If no listener is set, nothing happens; by default BugReporter installs
        // ReportLaunchListener.
        if(BugReporter.sReportListener != null)
            BugReporter.sReportListener.onReport(activity, file, source);
    }

    final BugReporter reporter;
    final Activity activity;
    final File file;
    final ReportSource source;
}
