/*
 * Walks a fixed array of spool entries and opens each in turn, yielding only files it could claim,
 * lock and find non-empty. Claiming adds the file to the owner's shared open set under the owner's
 * lock, so a file already claimed is skipped; SpoolFile.close later releases the claim. hasNext
 * and takeNext both call advance. advance keeps one prefetched file in nextFile until it is taken
 * or the iterator is closed.
 */
package com.facebook.anr;

import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Iterator;
import java.util.NoSuchElementException;

public final class SpoolIterator implements Closeable, Iterator
{
  final Spool owner;
  private final SpoolEntry[] entries;
  private int index;
  private SpoolFile nextFile;
  
  SpoolIterator(Spool paramSpool, SpoolEntry[] paramArrayOfSpoolEntry)
  {
    this.owner = paramSpool;
    this.entries = paramArrayOfSpoolEntry;
    this.index = 0;
    this.nextFile = null;
  }
  
  private SpoolFile openEntry(SpoolEntry paramSpoolEntry)
  {
    SpoolFile result = null;
    File file = paramSpoolEntry.file;
    boolean added = false;
    RandomAccessFile randomAccessFile = null;
    try
    {
      synchronized (this.owner)
      {
        // Already claimed by another open handle, so this entry yields null and advance moves on.
        if (this.owner.openFiles.contains(file)) {
          return null;
        }
        this.owner.openFiles.add(file);
        added = true;
      }
      // Mode "rw" creates the file if it does not exist, which is why existence is checked after
      // locking.
      randomAccessFile = new RandomAccessFile(file, "rw");
      if ((this.owner.tryLock(randomAccessFile)) && (file.exists()))
      {
        if (randomAccessFile.length() != 0L)
        {
          result = new SpoolFile(this.owner, file, randomAccessFile);
          // The returned entry now owns the handle and the open-file mark
          randomAccessFile = null;
          added = false;
        }
        else
        {
          // Empty spool files are deleted rather than returned.
          file.delete();
        }
      }
    }
    catch (IOException exception)
    {
      Log.w("Spool", "unexpected failure opening " + file + ": deleting and continuing scan", exception);
      // On an I/O failure the file is deleted and null is returned, so the scan continues with the
      // next entry.
      file.delete();
    }
    finally
    {
      // This runs on every path; after a hand-off both locals are cleared, so nothing here undoes
      // it.
      this.owner.closeQuietly(randomAccessFile);
      if (added) {
        synchronized (this.owner)
        {
          this.owner.openFiles.remove(file);
        }
      }
    }
    return result;
  }
  
  private void advance()
  {
    while ((this.nextFile == null) && (this.index < this.entries.length)) {
      // The index advances even when opening fails, so each entry is tried once.
      this.nextFile = openEntry(this.entries[(this.index++)]);
    }
  }
  
  public int size()
  {
    // Counts all entries, including ones that will be skipped.
    return this.entries.length;
  }
  
  public SpoolFile takeNext()
  {
    advance();
    if (this.nextFile == null) {
      throw new NoSuchElementException();
    }
    SpoolFile localSpoolFile = this.nextFile;
    this.nextFile = null;
    return localSpoolFile;
  }
  
  public void close()
  {
    // Closes only the prefetched file; files already taken belong to the caller.
    this.owner.closeQuietly(this.nextFile);
  }
  
  public boolean hasNext()
  {
    advance();
    return this.nextFile != null;
  }
  
  public Object next()
  {
    return takeNext();
  }
  
  public void remove()
  {
    throw new UnsupportedOperationException();
  }
}
