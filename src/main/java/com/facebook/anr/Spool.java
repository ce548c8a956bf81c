/*
 * Keeps each pending report as a properties file in one directory, created if missing. write
 * stores a report under a temporary name and renames it. iterator lists the other files, sorts
 * them with EntryComparator and hands them, with this spool, to a SpoolIterator, which uses
 * tryLock and closeQuietly.
 */
package com.facebook.anr;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * A directory of pending reports, one properties file each; readers lock a file while they hold it.
 */
final class Spool {
  final Set<File> openFiles = new HashSet<File>();
  private final File dir;

  Spool(File dir) {
    this.dir = dir;
    dir.mkdirs();
  }

  boolean tryLock(RandomAccessFile file) throws IOException {
    // tryLock returns null when another process holds an overlapping lock, so false means the file
    // is held elsewhere. Within this JVM an overlapping lock throws OverlappingFileLockException
    // instead.
    return file.getChannel().tryLock() != null;
  }

  void closeQuietly(Closeable closeable) {
    try {
      if (closeable != null) {
        closeable.close();
      }
    } catch (IOException e) {
      // nothing to do
    }
  }

  /** Written under a temporary name and renamed, so readers only see whole files. */
  void write(String name, Map<String, String> fields) throws IOException {
    Properties properties = new Properties();
    properties.putAll(fields);
    File temp = new File(dir, name + ".tmp");
    FileOutputStream out = new FileOutputStream(temp);
    try {
      properties.store(out, null);
    } finally {
      // Closed in finally; if store fails, a partial .tmp file stays behind, but iterator skips
      // .tmp files.
      out.close();
    }
    // If the rename fails, the temporary file is removed and an error is thrown, so a write leaves
    // either the whole file or nothing; "crash_x" is first written as "crash_x.tmp".
    if (!temp.renameTo(new File(dir, name))) {
      temp.delete();
      throw new IOException("Cannot spool " + name);
    }
  }

  SpoolIterator iterator() {
    File[] files = dir.listFiles();
    // listFiles returns null when the directory is missing or unreadable, which counts as empty.
    SpoolEntry[] entries = new SpoolEntry[files == null ? 0 : files.length];
    int count = 0;
    for (int i = 0; i < entries.length; i++) {
      if (!files[i].getName().endsWith(".tmp")) {
        entries[count++] = new SpoolEntry(files[i].getName(), files[i].lastModified(), files[i]);
      }
    }
    // Trims the array to the kept entries: 5 files, 2 of them .tmp, leave 3.
    entries = Arrays.copyOf(entries, count);
    Arrays.sort(entries, new EntryComparator());
    return new SpoolIterator(this, entries);
  }
}
