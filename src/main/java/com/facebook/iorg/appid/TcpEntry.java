/*
 * Value object for one parsed TCP table row: the socket endpoints, the owning uid and the inode.
 * equals and hashCode both use all three fields.
 */
package com.facebook.iorg.appid;

import com.facebook.iorg.net.Layer4SocketMetadataImpl;

public class TcpEntry {

  public final Layer4SocketMetadataImpl socket;
  public final int uid;
  public final int inode;

  TcpEntry(Layer4SocketMetadataImpl socket, int uid, int inode) {
    this.socket = socket;
    this.uid = uid;
    this.inode = inode;
  }

  @Override
  public boolean equals(Object o) {

    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    TcpEntry tcpEntry = (TcpEntry) o;

    // Two rows for the same socket and uid but with different inodes count as distinct entries.
    if (inode != tcpEntry.inode) {
      return false;
    }
    if (uid != tcpEntry.uid) {
      return false;
    }

    return socket.equals(tcpEntry.socket);

  }

  @Override
  public int hashCode() {
    int result = socket.hashCode();
    result = 31 * result + uid;
    result = 31 * result + inode;
    return result;
  }

  public String toString() {
    return "{TCPEntry [uid=" + uid + ", inode=" + inode + ", sock="
        + socket + ", state="
        + "]" + '}';
  }
}
