/*
 * A Guava ByteSink over the owner's app-private file: each openStream opens a new stream through
 * openFileOutput, using the owner's name and mode.
 */
package com.facebook.iorg.common;

import com.google.common.io.ByteSink;

import java.io.FileNotFoundException;
import java.io.OutputStream;

class FileOutputSupplier extends ByteSink {
  final AppFileSource owner;
  FileOutputSupplier(AppFileSource owner) {
    this.owner = owner;
  }

  @Override
  public OutputStream openStream() throws FileNotFoundException {
    return owner.appContext.openFileOutput(owner.fileName, owner.mode);
  }
}
