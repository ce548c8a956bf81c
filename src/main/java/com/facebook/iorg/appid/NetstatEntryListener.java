/*
 * Stores each parsed TCP entry's socket-to-uid pair in AppIdentifier's cache. A later entry for
 * the same socket overwrites an earlier one.
 */
package com.facebook.iorg.appid;

class NetstatEntryListener implements TcpEntryListener {

  final AppIdentifier identifier;

  NetstatEntryListener(AppIdentifier identifier) {
    this.identifier = identifier;
  }

  public void onTcpEntry(TcpEntry entry) {
    identifier.connectionUids.put(entry.socket, entry.uid);
  }
}
