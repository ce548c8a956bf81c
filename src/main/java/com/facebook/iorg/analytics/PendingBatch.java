/*
 * Immutable pair of a batch file and its 1-based attempt number; nextAttempt returns a new
 * instance with the count raised by one.
 */
package com.facebook.iorg.analytics;

import java.io.File;

class PendingBatch {
    public final int attempt;
    public final File file;

    public PendingBatch(File file) {
        this(file, 1);
    }

    private PendingBatch(File file, int attempt) {
        this.file = file;
        this.attempt = attempt;
    }

    public PendingBatch nextAttempt() {
        return new PendingBatch(this.file, this.attempt + 1);
    }
}
