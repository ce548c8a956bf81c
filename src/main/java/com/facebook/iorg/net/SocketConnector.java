/*
 * Connects a SocketChannel and throws IOException through sneakyThrow without declaring it. An
 * AssertionError caused by SocketTimeoutException becomes a ConnectException.
 */
package com.facebook.iorg.net;

import com.facebook.di.BindingDispatcher;
import com.facebook.inject.Injector;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.channels.SocketChannel;

public class SocketConnector {
    /**
     * Builds a new connector on every call.
     */
    public static final SocketConnector getInstance(Injector injector) {
        return new SocketConnector();
    }

    public static final SocketConnector getInstanceFromProvider(Injector injector) {
        return (SocketConnector) BindingDispatcher.getBinding(SocketConstants.TAG, injector);
    }

    /**
     * Only an AssertionError whose cause is a SocketTimeoutException becomes a ConnectException,
     * which keeps the error as its cause. Any other AssertionError is rethrown unchanged.
     */
    public final void connect(SocketChannel socket, InetSocketAddress remoteAddr) {
        try {
            doConnect(socket, remoteAddr);
        } catch (AssertionError e) {
            if (e.getCause() instanceof SocketTimeoutException) {
                ConnectException connectException = new ConnectException("AssertionError connect() workaround");
                connectException.initCause(e);
                throw sneakyThrow(connectException);
            }
            throw e;
        }
    }

    protected void doConnect(SocketChannel socket, InetSocketAddress remoteAddr) {
        try {
            socket.connect(remoteAddr);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown as it is. The
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
