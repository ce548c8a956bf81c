/*
 * Helpers for naming screenshot files and clearing directories.
 */
package com.facebook.liblite.bugreporter;

import android.text.format.DateFormat;

import java.io.File;
import java.util.Date;

public class FileUtils {

    /**
     * For example, the prefix "IMG" and suffix ".jpg" give "IMG_" plus the current time as
     * yyyyMMdd_HHmmss plus ".jpg".
     */
    public static String createTimestampedName(String prefix, String suffix) {
        StringBuilder sb = new StringBuilder(prefix);
        sb.append("_").append(DateFormat.format("yyyyMMdd_HHmmss", new Date())).append(suffix);
        return sb.toString();
    }

    /**
     * Deletes everything inside dir but not dir itself, and returns false if any entry could not
     * be removed. If dir cannot be listed, for example because it is not a directory, the result
     * is true.
     */
    public static boolean deleteRecursively(File dir) {
        boolean ok = true;
        String children[] = dir.list();
        if (children != null) {
            for (String child: children) {
                File childFile = new File(dir, child);
                // A subdirectory is deleted only after its own contents were cleared; if clearing
                // it fails, there is no attempt to delete it.
                if (childFile.isDirectory() && !deleteRecursively(childFile)) {
                    ok = false;
                } else if (!childFile.delete()) {
                    ok = false;
                }
            }
        }
        return ok;
    }

    private static final String TAG = FileUtils.class.getSimpleName();
}
