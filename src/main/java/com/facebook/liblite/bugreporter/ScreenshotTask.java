/*
 * Background task that captures the activity's screen to a file and then continues the report
 * flow. A null capture or an IO error leaves the file unwritten, yet the flow still continues with
 * the same path. Rage shakes then show the confirm dialog, and other sources go straight to the
 * static report listener.
 */
package com.facebook.liblite.bugreporter;

import android.app.Activity;
import android.graphics.Bitmap;

import com.facebook.liblite.io.util.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class ScreenshotTask implements Runnable
{

    ScreenshotTask(BugReporter bugreporter, Activity activity, File screenshot, ReportSource source)
    {
        reporter = bugreporter;
        this.activity = activity;
        file = screenshot;
        this.source = source;
    }

    public void run()
    {
        OutputStream os = null;
        try
        {
            Bitmap bitmap = ScreenCapture.capture(activity);
            if(bitmap != null)
            {
                os = new FileOutputStream(file.getAbsoluteFile());
                // For a lossless format such as PNG, the quality argument of 100 has no effect.
                bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, os);
                // The explicit close makes write errors show up as an IOException; closeQuietly
                // covers the error path.
                os.close();
            }
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
        }
        finally
        {
            IoUtils.closeQuietly(os);
        }
        if(source == ReportSource.RAGE_SHAKE)
            reporter.showConfirmDialog(activity, file, source);
        else
        if(BugReporter.sReportListener != null)
            BugReporter.sReportListener.onReport(activity, file, source);
    }

    final BugReporter reporter;
    final Activity activity;
    final File file;
    final ReportSource source;
}
