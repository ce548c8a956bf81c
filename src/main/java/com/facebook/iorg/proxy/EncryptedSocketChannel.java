/*
 * Sends reads, writes and close through a ChannelEngine built over the socket rather than through
 * the raw SocketChannel held by the parent wrapper, so callers see only the engine's byte stream.
 */
package com.facebook.iorg.proxy;

import com.crypto.channel.ChannelEngine;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.security.NoSuchAlgorithmException;

public class EncryptedSocketChannel extends SocketChannelWrapper {

    ChannelEngine engine;

    public EncryptedSocketChannel(SocketChannel channel, ChannelEngine engine) {
        super(channel);
        this.engine = engine;
    }

    public static EncryptedSocketChannel connect(InetSocketAddress remoteAddr) throws IOException, NoSuchAlgorithmException {
        SocketChannel channel = SocketChannel.open(remoteAddr);
        // The engine is created only after the blocking open has connected the channel, so it
        // starts on a live socket.
        ChannelEngine engine = ChannelEngine.create(channel);
        return new EncryptedSocketChannel(channel, engine);
    }

    @Override
    public int read(ByteBuffer dst) throws IOException {
        return engine.read(dst);
    }
    @Override
    public int write(ByteBuffer src) throws IOException {
        return engine.write(src);
    }
    @Override
    public void close() throws IOException {
        engine.close();
    }
    @Override
    public boolean isConnected() {
        // Both checks are needed: an open socket alone does not count as connected once the engine
        // has stopped.
        return engine.isActive() && channel.isOpen();
    }
}
