/*
 * Runs client-side TLS over a connected SocketChannel. create builds an SSLEngine for the peer's
 * host and port, turns on HTTPS host-name checking and runs the handshake before returning. read
 * hands out decrypted bytes from appIn and refills it through unwrap, which pulls ciphertext from
 * the channel into netIn. write, close and the handshake encrypt through wrap into netOut and
 * write it all to the channel. The three buffers are shared by every call and nothing here
 * synchronizes them. active turns false on close, on a TLS close from the peer, or at end of
 * stream.
 */
package com.crypto.channel;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.SSLParameters;

/**
 * TLS over a connected SocketChannel. create() does the handshake on the channel as it is
 * (blocking); read and write then work on a blocking or non-blocking channel.
 */
public class ChannelEngine {
  private final SocketChannel channel;
  private final SSLEngine engine;
  /**
   * Ciphertext read but not yet unwrapped, kept in write mode between calls, so position() is the
   * number of bytes held.
   */
  private final ByteBuffer netIn;
  private final ByteBuffer netOut;
  /**
   * Kept in read mode between calls; unwrap compacts it before filling and flips it back
   * afterwards.
   */
  private final ByteBuffer appIn;
  private boolean active = true;

  private ChannelEngine(SocketChannel channel, SSLEngine engine) {
    this.channel = channel;
    this.engine = engine;
    netIn = ByteBuffer.allocate(engine.getSession().getPacketBufferSize());
    netOut = ByteBuffer.allocate(engine.getSession().getPacketBufferSize());
    appIn = ByteBuffer.allocate(engine.getSession().getApplicationBufferSize());
    // Flipping a fresh buffer sets its limit to 0, so the first read finds nothing remaining and
    // unwraps.
    appIn.flip();
  }

  public static ChannelEngine create(SocketChannel channel) throws IOException, NoSuchAlgorithmException {
    InetSocketAddress remote = (InetSocketAddress) channel.getRemoteAddress();
    // The host and port given here are the name the certificate is checked against once the HTTPS
    // algorithm is set below.
    SSLEngine engine = SSLContext.getDefault().createSSLEngine(remote.getHostString(), remote.getPort());
    engine.setUseClientMode(true);
    SSLParameters params = engine.getSSLParameters();
    params.setEndpointIdentificationAlgorithm("HTTPS");
    engine.setSSLParameters(params);
    ChannelEngine channelEngine = new ChannelEngine(channel, engine);
    // handshake then loops until the status is neither NEED_WRAP, NEED_UNWRAP nor NEED_TASK.
    engine.beginHandshake();
    channelEngine.handshake();
    return channelEngine;
  }

  /**
   * Each NEED_WRAP sends one packet built from an empty buffer, each NEED_UNWRAP reads until one
   * record is processed, and NEED_TASK runs the delegated tasks on this thread.
   */
  private void handshake() throws IOException {
    while (true) {
      switch (engine.getHandshakeStatus()) {
        case NEED_WRAP:
          wrap(ByteBuffer.allocate(0));
          break;
        case NEED_UNWRAP:
          // A negative result means end of stream or a TLS close before the handshake ended.
          if (unwrap() < 0) {
            throw new IOException("Connection closed during TLS handshake");
          }
          break;
        case NEED_TASK:
          Runnable task;
          while ((task = engine.getDelegatedTask()) != null) {
            task.run();
          }
          break;
        default:
          return;
      }
    }
  }

  /** Reads from the channel until one record is unwrapped into appIn; -1 at end of stream. */
  private int unwrap() throws IOException {
    // compact keeps unread plaintext at the front and switches to write mode, so new bytes land
    // after it.
    appIn.compact();
    try {
      while (true) {
        // flip exposes the bytes gathered so far to the engine; compact afterwards keeps a partial
        // record for the next pass.
        netIn.flip();
        SSLEngineResult result = engine.unwrap(netIn, appIn);
        netIn.compact();
        if (result.getStatus() == SSLEngineResult.Status.CLOSED) {
          active = false;
          return -1;
        }
        // A handshake or other non-data record is OK with 0 bytes produced, so 0 does not mean no
        // data is coming.
        if (result.getStatus() == SSLEngineResult.Status.OK) {
          return result.bytesProduced();
        }
        // appIn has no room left, so return and let the reader drain it first.
        if (result.getStatus() == SSLEngineResult.Status.BUFFER_OVERFLOW) {
          return 0;
        }
        // BUFFER_UNDERFLOW: netIn does not yet hold a whole record, so read more and try again. A
        // non-blocking channel with nothing ready returns 0 here.
        int n = channel.read(netIn);
        if (n <= 0) {
          if (n < 0) {
            active = false;
          }
          return n;
        }
      }
    } finally {
      // Runs on every exit, exceptions included, so appIn is always left in read mode.
      appIn.flip();
    }
  }

  /**
   * One wrap call takes as much of src as fits in one record. The loop writes until the whole
   * packet is sent, because a channel write can be partial. clear is safe only because the last
   * packet was fully sent.
   */
  private void wrap(ByteBuffer src) throws IOException {
    netOut.clear();
    engine.wrap(src, netOut);
    netOut.flip();
    while (netOut.hasRemaining()) {
      channel.write(netOut);
    }
  }

  public int read(ByteBuffer dst) throws IOException {
    if (!appIn.hasRemaining()) {
      int n;
      // Keeps unwrapping while nothing is produced and ciphertext remains, so a handshake record
      // followed by data is worked through in one call. If appIn stays empty and netIn is drained,
      // count below is min(dst, 0), which returns 0.
      while ((n = unwrap()) == 0 && netIn.position() > 0) {
      }
      // At end of stream, bytes already decrypted are returned first; -1 comes only once they are
      // used up.
      if (n < 0 && !appIn.hasRemaining()) {
        return -1;
      }
    }
    // At most dst.remaining() bytes are copied; the rest waits in appIn for the next read.
    int count = Math.min(dst.remaining(), appIn.remaining());
    for (int i = 0; i < count; i++) {
      dst.put(appIn.get());
    }
    return count;
  }

  public int write(ByteBuffer src) throws IOException {
    int start = src.position();
    while (src.hasRemaining()) {
      // Once outbound is closed, wrap consumes nothing, so without this check the loop would never
      // end.
      if (engine.isOutboundDone()) {
        throw new IOException("TLS channel closed");
      }
      wrap(src);
    }
    // Returns the number of bytes consumed from src.
    return src.position() - start;
  }

  public void close() throws IOException {
    active = false;
    // closeOutbound makes the next wrap produce the close_notify, which is sent before the channel
    // is closed in finally, even if sending fails.
    engine.closeOutbound();
    try {
      wrap(ByteBuffer.allocate(0));
    } finally {
      channel.close();
    }
  }

  public boolean isActive() {
    return active;
  }
}
