/*
 * Runnable that uploads a single bug report and completes the caller's future. It reads the base
 * URL from BugReporter's static config and sends the report through BugReportUploader. The future
 * is set to null on success, or set to the IO or upload exception on failure.
 */
package com.facebook.liblite.bugreporter;

import com.facebook.bugreporterlite.BugReport;
import com.facebook.bugreporterlite.BugReportUploadException;
import com.facebook.bugreporterlite.BugReportUploader;
import com.google.common.util.concurrent.SettableFuture;

import java.io.File;
import java.io.IOException;

class BugReportSender
    implements Runnable
{

    BugReportSender(BugReporter bugreporter, BugReport report, SettableFuture resultFuture)
    {
        reporter = bugreporter;
        this.report = report;
        this.resultFuture = resultFuture;
    }

    public void run()
    {
        try
        {
            // config is static and is assigned in BugReporter's constructor, so a BugReporter must
            // exist before this task runs.
            String configDir = BugReporter.config.getBaseUrl();
            (new BugReportUploader()).upload(report, configDir);
            // A null result marks success, and BugReporter's UploadCallback treats this as a Void
            // result.
            resultFuture.set(null);
        }
        catch(IOException e)
        {
            e.printStackTrace();
            resultFuture.setException(e);
        }
        catch(BugReportUploadException e)
        {
            e.printStackTrace();
            resultFuture.setException(e);
        }
        finally {
            // Attachments are removed whether or not the upload succeeded
            for(File file : report.getAttachments())
                file.delete();
        }
    }

    final BugReporter reporter;
    final BugReport report;
    final SettableFuture resultFuture;
}
