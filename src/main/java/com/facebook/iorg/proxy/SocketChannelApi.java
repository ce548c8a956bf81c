/*
 * Declares socket channel operations as one type, so an implementation can wrap a SocketChannel
 * and change how bytes move; getChannel exposes the underlying channel, and isHandshakeDone
 * reports a handshake state beyond plain connection.
 */
package com.facebook.iorg.proxy;

import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

public interface SocketChannelApi {
    int read(ByteBuffer dst) throws IOException;
    int write(ByteBuffer src) throws IOException;
    SelectionKey register(Selector selector, int ops, Object att)
            throws ClosedChannelException;
    void close() throws IOException;
    Socket getSocket();
    boolean isConnected();

    boolean isHandshakeDone();

    void setBlocking(boolean block) throws IOException;

    SocketChannel getChannel();

    boolean finishConnect() throws IOException;
}
