/*
 * Pairs an open random-access file with its owning spool. Closing it first removes the file from
 * the owner's open set under the owner's lock, then closes the handle, which may throw
 * IOException.
 */
package com.facebook.anr;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class LockedFile implements Closeable {
	final Spool owner;
	public final File file;
	public final RandomAccessFile randomAccessFile;

	LockedFile(Spool paramSpool, File paramFile, RandomAccessFile paramRandomAccessFile) {
		this.owner = paramSpool;
		this.file = paramFile;
		this.randomAccessFile = paramRandomAccessFile;
	}

	public void close() throws IOException {
		synchronized (this.owner) {
			this.owner.openFiles.remove(this.file);
		}
		this.randomAccessFile.close();
	}
}
