/*
 * Coordinates the bug report flow from capture to upload. onRageShake or takeScreenshot starts a
 * ScreenshotTask on the upload executor. A rage shake then goes through a confirm dialog, and any
 * other source goes straight to the static ReportListener, which by default opens
 * ReportBugActivity. submitReport builds the report, has BugReportSender upload it on the
 * background executor, and shows progress, success and failure dialogs through UploadCallback. The
 * config, executors, directories and user info are static, so the most recently constructed
 * instance determines them for every task and listener.
 */
package com.facebook.liblite.bugreporter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import com.facebook.R;
import com.facebook.bugreporterlite.BugReport;
import com.facebook.bugreporterlite.BugReportBuilder;
import com.facebook.debug.log.DebugLog;
import com.facebook.identity.user.UserIdProvider;
import com.facebook.liblite.user.UserInfo;
import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public abstract class BugReporter implements RageShakeHandler
{

    /**
     * All of these assignments go to static fields, so constructing a second reporter replaces the
     * settings used by tasks already queued for the first.
     */
    public BugReporter(BugReporterConfig bugreporterconfig,
            ExecutorService backgroundExecutor, ExecutorService uploadExecutor)
    {
        sBackgroundExecutor = backgroundExecutor;
        config = bugreporterconfig;
        screenshotDir = new File(bugreporterconfig.getContext().getFilesDir(), "Screenshots");
        screenshotTmpDir = new File(bugreporterconfig.getContext().getFilesDir(), "Screenshots_tmp");
        userInfo = bugreporterconfig.getUserInfo();
        sUploadExecutor = uploadExecutor;
        // The migration runs asynchronously, so the screenshot directory may not be ready when the
        // constructor returns; it is queued after the directory fields are set, which the task
        // depends on.
        sBackgroundExecutor.execute(new DirectoryMigrationTask(this));
        // Installs the default listener, which replaces any listener set earlier.
        setReportListener(new ReportLaunchListener(this));
    }

    private static ProgressDialog showUploadingDialog(Context context)
    {
        // The dialog is indeterminate and cannot be cancelled, so it stays on screen until
        // UploadCallback dismisses it.
        return ProgressDialog.show(context, null, context.getString(R.string.text_uploading_report),
                true, false);
    }

    /**
     * Returns at once; BugReportSender completes the future later on the background executor.
     */
    private ListenableFuture sendReport(BugReport report)
    {
        SettableFuture resultFuture = SettableFuture.create();
        sBackgroundExecutor.execute(new BugReportSender(this, report, resultFuture));
        return resultFuture;
    }

    private static String getLocale(Resources resources)
    {
        // Falls back to an empty string if the resources, configuration or locale is missing, and
        // otherwise returns a string such as "en_US".
        if (resources == null || resources.getConfiguration() == null || resources.getConfiguration().locale == null)
        {
            return "";
        }
        else
        {
            return resources.getConfiguration().locale.toString();
        }
    }

    /**
     * Rage shake reports use their own prompt text. Pressing OK hands the screenshot to the report
     * listener, and Cancel only closes the dialog.
     */
    final void showConfirmDialog(Activity activity, File screenshot, ReportSource source)
    {
        int dialog_text_id;
        if (source == ReportSource.RAGE_SHAKE)
        {
            dialog_text_id = R.string.text_report_problem_rage_shake;
        } else
        {
            dialog_text_id = R.string.text_report_problem;
        }
        android.app.AlertDialog.Builder alertBuilder = new android.app.AlertDialog.Builder(
                activity).setTitle(R.string.title_report_problem).setMessage(
                activity.getString(dialog_text_id, config.getAppName()));
        alertBuilder.setPositiveButton(android.R.string.ok, new FileReportClickListener(this,
                activity, screenshot, source));
        alertBuilder.setNegativeButton(android.R.string.cancel, null).show();
    }

    public static void setReportListener(ReportListener reportListener)
    {
        sReportListener = reportListener;
    }

    private static int getBuildNumber(Context context)
    {
        // Stays 0 if the package manager cannot find this package.
        int version = 0;
        try
        {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        }
        catch (android.content.pm.PackageManager.NameNotFoundException e)
        {
            DebugLog.error(TAG, e, "Couldn't get build number");
        }
        return version;
    }

    /**
     * The screenshot is always the first attachment, and the subclass adds its own after it. The
     * timestamp is in whole seconds, so 12345 ms becomes 12 s.
     */
    private BugReport buildReport(Context context, String reportText,
            String screenshotPath, ReportSource reportSource)
    {
        ImmutableList.Builder builder = com.google.common.collect.ImmutableList.builder();
        builder.add(new File(screenshotPath));
        addAttachments(builder);
        String userId = UserIdProvider.getUserId(context);
        return (new BugReportBuilder()).setDescription(reportText).setUserId(userId).setProductId(
                config.getAppId()).setAttachments(builder.build())
                .setLocale(getLocale(context.getResources())).setTimestamp(System.currentTimeMillis() / 1000L)
                .setVersionName(config.getVersionName()).setChannel(config.getChannel()).setSource(reportSource.name()).setBuildNumber(
                        Integer.toString(getBuildNumber(context))).setDeviceId(config.getDeviceId()).setBuildFlavor(config.getBuildFlavor())
                .setExtras(getExtraInfo()).build();
    }

    /**
     * The dialog cannot be cancelled, so its positive button, which runs onConfirm, is the only
     * way to close it.
     */
    static void showSuccessDialog(Context context, android.content.DialogInterface.OnClickListener onConfirm)
    {
        (new android.app.AlertDialog.Builder(context)).setMessage(context.getString(
                R.string.bug_report_successful_message, config.getAppName()))
                .setPositiveButton(0x104000a, onConfirm).setCancelable(false).show();
    }

    /**
     * The message is fixed, and as with the success dialog, onConfirm runs only from the positive
     * button.
     */
    static void showFailureDialog(Context context, Throwable exception, android.content.DialogInterface.OnClickListener onConfirm)
    {
        (new android.app.AlertDialog.Builder(context)).setMessage(R.string.bug_report_fail_message)
                .setPositiveButton(0x104000a, onConfirm).setCancelable(false).show();
    }

    /**
     * Empties the screenshot directory. The old directory is renamed to the tmp name and its
     * contents deleted; deleteRecursively leaves the tmp directory itself in place, and mkdir then
     * creates a fresh empty screenshot directory. If the rename fails, the old contents stay where
     * they are.
     */
    static void migrateScreenshotDir()
    {
        if (screenshotDir.exists())
        {
            // Clears any leftover tmp directory contents so the rename has a free target.
            if (screenshotTmpDir.exists())
            {
                FileUtils.deleteRecursively(screenshotTmpDir);
            }
            if (screenshotDir.renameTo(screenshotTmpDir))
            {
                FileUtils.deleteRecursively(screenshotTmpDir);
            }
        }
        try
        {
            // mkdir only returns false if the directory already exists, and a SecurityException is
            // ignored.
            screenshotDir.mkdir();
        }
        catch (SecurityException exception) { }
    }

    /**
     * BugReportSender deletes every attachment once the upload ends, so files added here are
     * removed after sending, whether it succeeded or not.
     */
    protected abstract void addAttachments(ImmutableList.Builder attachments);

    /**
     * The returned future completes with true after the user confirms the success dialog, or with
     * false after the user confirms the failure dialog; it does not complete with an exception.
     * The upload callback runs on the upload executor.
     */
    public ListenableFuture submitReport(Context context, String reportText,
            String screenshotPath, ReportSource reportSource)
    {
        SettableFuture resultFuture = SettableFuture.create();
        ProgressDialog progressDialog = showUploadingDialog(context);
        Futures.addCallback(sendReport(buildReport(context, reportText, screenshotPath, reportSource)),
                new UploadCallback(this, progressDialog, context, resultFuture),
                sUploadExecutor);
        return resultFuture;
    }

    protected Map getExtraInfo()
    {
        HashMap extra = new HashMap();
        extra.put("app_userId", userInfo.getUserId());
        extra.put("app_username", userInfo.getUsername());
        // Milliseconds since the epoch, unlike the report timestamp, which is in seconds.
        extra.put("system_time", Long.toString(System.currentTimeMillis()));
        extra.put("manufacturer", Build.MANUFACTURER);
        extra.put("model", Build.MODEL);
        extra.put("os_version", Build.VERSION.RELEASE);
        extra.put("sdk", Integer.toString(Build.VERSION.SDK_INT));
        return extra;
    }

    @Override
    public void onRageShake(Activity activity)
    {
        takeScreenshot(activity, ReportSource.RAGE_SHAKE);
    }

    protected void takeScreenshot(Activity activity, ReportSource reportSource)
    {
        // A null activity is only logged, and no screenshot or report follows.
        if (activity == null)
        {
            DebugLog.error(getClass(),
                            "Trying to take screenshot without an activity available - shouldn't happen");
        } else
        {
            // The name is "IMG_" followed by the current time as yyyyMMdd_HHmmss and then ".jpg",
            // inside the activity's cache directory.
            File screenshot = new File(activity.getCacheDir(), FileUtils.createTimestampedName("IMG", ".jpg"));
            sUploadExecutor.execute(new ScreenshotTask(this, activity, screenshot, reportSource));
        }
    }

    private static File screenshotDir;
    private static File screenshotTmpDir;
    private static UserInfo userInfo;
    static ExecutorService sBackgroundExecutor;
    static ReportListener sReportListener;
    static ExecutorService sUploadExecutor;
    static BugReporterConfig config;
    private static final String TAG = BugReporter.class.getSimpleName();

}
