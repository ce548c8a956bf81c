/*
 * Runs BatchUploader.uploadAll, so scheduleUpload can hand an upload to the SerialExecutor.
 */
package com.facebook.iorg.analytics;

class UploadRunnable implements Runnable {
    final BatchUploader uploader;

    UploadRunnable(BatchUploader uploader) {
        this.uploader = uploader;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.uploader.uploadAll();
    }
}
