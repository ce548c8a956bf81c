/*
 * Callback that receives a captured screenshot with its report source.
 */
package com.facebook.liblite.bugreporter;

import android.app.Activity;

import java.io.File;

public interface ReportListener
{

    public abstract void onReport(Activity activity, File file, ReportSource reportsource);
}
