/*
 * An open spool file handed out by the iterator. Closing it removes the file from the owner's open
 * set under the owner's lock, then passes the handle to the owner's closeQuietly, so close
 * declares no exception.
 */
package com.facebook.anr;

import java.io.Closeable;
import java.io.File;
import java.io.RandomAccessFile;

public final class SpoolFile implements Closeable {
	final Spool owner;
	public final File file;
	public final RandomAccessFile randomAccessFile;

	SpoolFile(Spool paramSpool, File paramFile, RandomAccessFile paramRandomAccessFile) {
		this.owner = paramSpool;
		this.file = paramFile;
		this.randomAccessFile = paramRandomAccessFile;
	}

	public void close() {
		synchronized (this.owner) {
			this.owner.openFiles.remove(this.file);
		}
		this.owner.closeQuietly(this.randomAccessFile);
	}
}
