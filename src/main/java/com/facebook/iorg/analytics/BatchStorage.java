/*
 * Persists buffered analytics events as batch files in one directory and lists them back for
 * upload. writeBatch encodes a buffer into a ".temp" file and renames it to its ".batch" name only
 * after encoding completes. listBatchFiles filters on that suffix, so files still being written
 * are not listed.
 */
package com.facebook.iorg.analytics;

import android.content.Context;

import com.analytics.batch.BatchEncoder;
import com.facebook.iorg.common.util.AppLog;
import com.facebook.iorg.common.util.LogChannel;
import com.google.a.a.y;
import com.google.a.d.aa;
import com.google.a.d.n;
import com.google.a.d.v;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.Writer;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class BatchStorage {
    private static final LogChannel log = AppLog.ANALYTICS_LOG;
    private final FilenameFilter batchFilter;
    private final BatchEncoder encoder;
    private final File directory;

    /**
     * Throws IOException unless the path is an existing directory; create() gets that directory
     * from Context.getDir.
     */
    public BatchStorage(File baseStorage, BatchEncoder encoder) throws IOException {
        this.batchFilter = new BatchFileFilter(this);
        this.encoder = encoder;
        if (baseStorage.isDirectory()) {
            this.directory = baseStorage;
            return;
        }
        throw new IOException("Unable to access analytics path '" + baseStorage + "'");
    }

    public static BatchStorage create(Context context, String appId, String appVersion, String deviceId) throws IOException {
        return new BatchStorage(getAnalyticsDir(context), new BatchEncoder(appId, appVersion, deviceId));
    }

    private static File getAnalyticsDir(Context context) {
        return context.getDir("analytics", 0);
    }

    /**
     * The finally block closes the writer even when encoding throws.
     */
    private void writeEvents(EventBuffer buffer, n output) throws IOException {
        Writer writer = output.a();
        try {
            this.encoder.write(buffer.getEvents(), buffer.getStats(), writer);
        } finally {
            writer.close();
        }
    }

    /**
     * Hours since the epoch, truncated by integer division; 1,728,000,000,000 ms / 3,600,000 gives
     * 480,000.
     */
    private static int currentHour() {
        long now = System.currentTimeMillis();
        long millis = TimeUnit.HOURS.toMillis(1L);
        return (int) (now / millis);
    }

    /**
     * Hour 480,000 is 0x75300, so a name looks like "75300_<batchId>_<batchNumber>.batch". The
     * zero-padded hex prefix makes text order follow hour order while the prefix stays five digits
     * wide.
     */
    private static String buildBatchName(EventBuffer buffer) {
        return String.format((Locale) null, "%05X_%s_%d.batch", Integer.valueOf(currentHour()), buffer.getStats().getBatchId(), Integer.valueOf(buffer.getStats().getBatchNumber()));
    }

    /**
     * A stale temp file of the same name is removed first, and a failed delete is only logged. On
     * IOException the partial temp file is deleted and the exception is rethrown.
     */
    public File writeBatch(EventBuffer buffer) throws IOException {
        String fileName = buildBatchName(buffer);
        File tempFile = new File(this.directory, fileName + ".temp");
        File outFile = new File(this.directory, fileName);
        try {
            if (tempFile.exists() && !tempFile.delete()) {
                LogChannel logChannel = log;
                Object[] objArr = new Object[1];
                objArr[0] = tempFile;
                logChannel.warn("File %s was not deleted", objArr);
            }
            n sink = aa.a(tempFile, y.c, new v[0]);
            writeEvents(buffer, sink);
            tempFile.renameTo(outFile);
            return outFile;
        } catch (IOException ex) {
            tempFile.delete();
            throw ex;
        }
    }

    /**
     * Name order sorts batches by hour prefix, then by batch id.
     */
    public File[] listBatchFiles() {
        File[] files = this.directory.listFiles(this.batchFilter);
        Arrays.sort(files);
        return files;
    }
}
