/*
 * Exposes one private app file, by name and open mode, as Guava byte and char sources and sinks.
 * The char views add UTF-8 on top of the byte views, which hand this object to FileOutputSupplier
 * and FileByteSource.
 */
package com.facebook.iorg.common;

import android.content.Context;

import com.google.common.base.Charsets;
import com.google.common.io.ByteSink;
import com.google.common.io.ByteSource;
import com.google.common.io.CharSink;
import com.google.common.io.CharSource;

public class AppFileSource {
  final String fileName;
  final int mode;
  final Context appContext;

  public AppFileSource(String fileName, int mode, Context context) {
    this.fileName = fileName;
    this.mode = mode;
    // Holds the application context, so a passed activity is not retained.
    this.appContext = context.getApplicationContext();
  }

  public ByteSink asByteSink() {
    return new FileOutputSupplier(this);
  }

  public ByteSource asByteSource() {
    return new FileByteSource(this);
  }

  public CharSink asCharSink() {
    return asByteSink().asCharSink(Charsets.UTF_8);
  }

  public CharSource asCharSource() {
    return asByteSource().asCharSource(Charsets.UTF_8);
  }
}
