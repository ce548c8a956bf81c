/*
 * A single-method callback, so it can be given as a lambda.
 */
package com.facebook.iorg.appid;

/**
 * Receives each socket row that ProcNetReader reads.
 */
public interface TcpEntryListener {
  void onTcpEntry(TcpEntry entry);
}
