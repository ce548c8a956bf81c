/*
 * Helpers for reading settings from files in the app's private storage.
 */
package com.facebook.storage.files;

import android.content.Context;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public final class FileStore
{

    // Returns defaultValue when there is no context or the file can't be read
    public static int readInt(Context context, String filename, int defaultValue)
    {
        // With a null context no file is opened and defaultValue is returned.
        int value = defaultValue;
        if (context != null)
        {
            DataInputStream is = null;
            try
            {
                is = new DataInputStream(context.openFileInput(filename));
                // Reads the first four bytes as a big-endian int. A missing file, or one shorter
                // than four bytes, throws an IOException and falls back to defaultValue.
                value = is.readInt();
            }
            catch (IOException ioexception)
            {
                value = defaultValue;
            }
            finally
            {
                if (is != null)
                {
                    try
                    {
                        is.close();
                    }
                    catch (IOException ioexception) { }
                }
            }
        }
        return value;
    }

    public static boolean fileExists(Context context, String filename)
    {
        if (context == null)
        {
            return false;
        } else
        {
            // Resolves the name inside the app's private files directory.
            return getFile(context, filename).exists();
        }
    }

    private static File getFile(Context context, String filename)
    {
        return context.getFileStreamPath(filename);
    }

    private static final Set names = new HashSet();

}
