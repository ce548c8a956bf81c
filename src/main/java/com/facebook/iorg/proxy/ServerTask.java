/*
 * Runnable that runs the given server's accept loop on whichever thread executes it.
 */
package com.facebook.iorg.proxy;

class ServerTask implements Runnable {

  final LocalSocketServer server;

  ServerTask(LocalSocketServer server) {
    this.server = server;
  }

  @Override
  public void run() {
    server.acceptLoop();
  }
}
