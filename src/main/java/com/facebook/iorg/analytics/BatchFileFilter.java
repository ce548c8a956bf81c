/*
 * Accepts directory entries whose names end in ".batch", so BatchStorage.listBatchFiles skips the
 * ".batch.temp" files that writeBatch writes before renaming.
 */
package com.facebook.iorg.analytics;

import java.io.File;
import java.io.FilenameFilter;

class BatchFileFilter implements FilenameFilter {
    final BatchStorage storage;

    BatchFileFilter(BatchStorage storage) {
        this.storage = storage;
    }

    @Override // java.io.FilenameFilter
    public boolean accept(File dir, String filename) {
        return filename.endsWith(".batch");
    }
}
