/*
 * Opens the owning AppFileSource's file for reading through its application context's
 * openFileInput, giving a fresh stream on each call; a missing file throws FileNotFoundException.
 */
package com.facebook.iorg.common;

import com.google.common.io.ByteSource;

import java.io.FileNotFoundException;
import java.io.InputStream;

class FileByteSource extends ByteSource {
  final AppFileSource owner;
  FileByteSource(AppFileSource owner) {
    this.owner = owner;
  }

  @Override
  public InputStream openStream() throws FileNotFoundException {
    return owner.appContext.openFileInput(owner.fileName);
  }
}
