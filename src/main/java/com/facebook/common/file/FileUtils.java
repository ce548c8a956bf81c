/*
 * Deletes file trees depth-first. deleteRecursively empties a directory through deleteContents and
 * then deletes the directory itself. deleteContents returns false when its argument is not a
 * directory or when any child could not be deleted.
 */
package com.facebook.common.file;

import java.io.File;

public class FileUtils {
    public static boolean deleteContents(File dir) {
        boolean success = true;
        if (!dir.isDirectory()) {
            return false;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                success &= deleteRecursively(file);
            }
        }
        return success;
    }

    public static boolean deleteRecursively(File file) {
        if (file.isDirectory()) {
            deleteContents(file);
        }
        return file.delete();
    }
}
