/*
 * Thin adapter that exposes a java.nio SocketChannel through SocketChannelApi and forwards each
 * call to the wrapped channel. The channel field is protected, so subclasses can reach it.
 */
package com.facebook.iorg.proxy;

import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

public class SocketChannelWrapper implements SocketChannelApi {
  protected SocketChannel channel;

  public SocketChannelWrapper(SocketChannel channel) {
    this.channel = channel;
  }

  public static SocketChannelWrapper open() throws IOException  {
    // The new channel is open but unconnected and in blocking mode, as SocketChannel.open returns
    // it.
    return new SocketChannelWrapper(SocketChannel.open());
  }

  @Override
  public int read(ByteBuffer byteBuffer) throws IOException {
    return channel.read(byteBuffer);
  }

  @Override
  public SelectionKey register(Selector selector, int ops, Object attachment)
  throws ClosedChannelException{
    // Throws ClosedChannelException on a closed channel, and the channel must already be
    // non-blocking.
    return channel.register(selector,ops,attachment);
  }

  @Override
  public void setBlocking(boolean block) throws IOException  {
    channel.configureBlocking(block);
  }

  @Override
  public boolean finishConnect() throws IOException{
    // Completes a connect begun in non-blocking mode and returns false while it is still pending.
    return channel.finishConnect();
  }

  @Override
  public int write(ByteBuffer byteBuffer) throws IOException  {
    return channel.write(byteBuffer);
  }

  @Override
  public void close() throws IOException {
    channel.close();
  }

  @Override
  public SocketChannel getChannel() {
    return channel;
  }

  @Override
  public Socket getSocket() {
    return channel.socket();
  }

  @Override
  public boolean isConnected() {
    // Reports whether the channel is open, not whether it has a peer; isHandshakeDone below
    // reports the socket connection.
    return channel.isOpen();
  }

  @Override
  public boolean isHandshakeDone() {
    return channel.isConnected();
  }
}
