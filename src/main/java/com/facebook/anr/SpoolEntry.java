/*
 * Immutable record of a spool file's name, last-modified time and File, which EntryComparator
 * orders by time.
 */
package com.facebook.anr;

import java.io.File;

public final class SpoolEntry {
	public final String name;
	public final long lastModified;
	final File file;

	public SpoolEntry(String paramString, long paramLong, File paramFile) {
		this.name = paramString;
		this.lastModified = paramLong;
		this.file = paramFile;
	}
}
