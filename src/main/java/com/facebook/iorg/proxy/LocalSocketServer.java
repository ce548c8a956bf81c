package com.facebook.iorg.proxy;

import android.annotation.TargetApi;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;

import com.facebook.debug.log.DebugLog;

/**
 * A socket server that binds to a free port from the local pool
 * (localhost / 127.0.0.1).
 *
 * To work, you should extend this class and implement the abstract
 * handleConnection() method that will be called each time a
 * new connection is committed by some client.
 *
 * The base class creates a single thread that accepts incoming sessions
 * (serially). Each time a session is accepted, the handleConnection()
 * is triggered in the context of the accept thread.
 */
public abstract class LocalSocketServer {

    /* Define raw byte representation of the loopback address */
    private static final byte[] loopbackAddress = {(byte) 127, 0, 0, 1};

    /**
     * Set only at the end of start(); start() asserts it is false, so a second start() on the same
     * instance fails before binding again.
     */
    private boolean started = false;

    /* The thread that accepts new connections (handleConnection()
     * is called from its context)
     */
    private Thread acceptThread;

    /* Running indicator */
    private boolean running;

    /* The server socket */
    private ServerSocketChannel serverChannel;

    /* The local port to which the internal socket is bound */
    private Optional localAddress = Optional.absent();

    /**
     * To be implemented by the derived class. This method is called each
     * time an incoming connection is accepted by the server.
     *
     * @param sessionSocket the accepted socket
     * @throws IOException if failed intializing the session
     */
    abstract protected void handleConnection(final SocketChannel sessionSocket) throws IOException;

    /**
     * A hook before starting the thread.
     */
    protected void onStart() {};

    /**
     * Closes the server socket if it is open.
     */
    protected void closeServerSocket() {
        try {
            if (serverChannel != null) {
                serverChannel.close();
            }
        } catch (IOException e) {
            DebugLog.logException(LocalSocketServer.class, e, "Failed closing the ServerSocket!");
        }
    }

    /**
     * Holds the bound port, not an address; absent until bind() has run, and replaced each time a
     * rebind happens.
     */
    public Optional getLocalAddress() {
        return localAddress;
    }

    /*
     * Get the server's address (accept IP)
     */
    public Optional getServerAddress() {
        // Each step can yield nothing before binding or after the socket is torn down, so an
        // absent value is returned instead of null.
        if (serverChannel == null)
            return Optional.absent();

        ServerSocket socket = serverChannel.socket();
        if (socket == null)
            return Optional.absent();

        InetAddress address = socket.getInetAddress();
        if (address == null)
            return Optional.absent();

        return Optional.of(address);
    }

    /*
     * The server loop. Held here after all the initialization
     */
    private void acceptLoop() {
        try {
            DebugLog.log(LocalSocketServer.class, "Started, waiting for incoming connection");

            /* Working loop... */
            int numEx = 0;

            // Each pass re-enters acceptConnections(), which only returns by throwing once it has
            // counted more than 50 dropped connections, or when running is false.
            while (running) {
                try {
                    /* Start accepting new connections */
                    acceptConnections();
                } catch (Exception e) {
                    // numEx is never reset, so after 19 failures the loop stops sleeping and
                    // rebinding and keeps calling acceptConnections() with no delay.
                    numEx++;

                    /* Only sleep and retry for the first failures */
                    if (numEx < 20) {
                        // Thread.sleep is inside the outer try, so an interrupt here ends the
                        // thread through the critical handler and skips closeServerSocket().
                        DebugLog.log(LocalSocketServer.class, "Exception caught from acceptLoop. Will try sleeping and retrying (critical=%d), exception=%s", numEx, e);
                        /* Sleep a while for the error to recover */
                        Thread.sleep(3000);
                        /* Re-bind if the server socket was closed */
                        if (running && !Preconditions.checkNotNull(serverChannel).isOpen()) {
                            // A rebind opens a new channel on a new free port, so localAddress
                            // changes and clients must read it again.
                            this.bind();
                        }
                    }
                }
            } /* End while for a job */

            DebugLog.log(LocalSocketServer.class, "Signaled to stop. Starting graceful termination...");

            // Reached only when running is false; nothing in this class clears it.
            closeServerSocket();

            DebugLog.log(LocalSocketServer.class, "Done. Thread exiting");
        } catch (Exception e) {
            // Any escape here, including a failed rebind, ends the accept thread for good while
            // running stays true.
            DebugLog.logException(LocalSocketServer.class, e, "Critical Exception Caught! Going down!");
        }
    }

    /**
     * Loop and accept incoming connections
     *
     * @throws IOException Forwarded from the socket
     */
    private void acceptConnections() throws IOException {
        // Counts failures within this one call; 51 IOExceptions make it throw to acceptLoop, which
        // starts a fresh count.
        int numEx = 0;

        /* Accept new connections while running */
        while (running) {
            try {
                /* Try accepting a connection */
                SocketChannel sessionSocket = Preconditions.checkNotNull(serverChannel).accept();

                // Accept blocks in the default channel mode, so it returns a channel rather than
                // null here.
                DebugLog.log(LocalSocketServer.class, "Got a new connection from ", sessionSocket.socket().getRemoteSocketAddress().toString());

                /* Hand the new connection to the derived class */
                handleConnection(sessionSocket);

            } catch (IOException e) {
                  numEx++;
                  DebugLog.logException(LocalSocketServer.class, e, "SessionThread creation has FAILED. Will Drop the connection (No. %d)!", numEx);
                  /* Give up after too many dropped connections */
                  if (numEx > 50) {
                      // Escaping here hands control to acceptLoop, which may sleep and rebind.
                      throw new IOException("Too many dropped connections!");
                  }
            }
        } /* End while for incoming connections */
    }

    /*
     * Bind to a free local port on the loopback address
     */
    @TargetApi(19)
    private void bind() throws IOException {
        // Replaces any earlier channel without closing it; acceptLoop only calls this after the
        // old one reports closed.
        serverChannel = ServerSocketChannel.open();
        InetAddress byAddress = InetAddress.getByAddress(loopbackAddress);
        serverChannel.socket().bind(new InetSocketAddress(byAddress, 0));
        localAddress = Optional.of(serverChannel.socket().getLocalPort());

        // Only a logging guard; the bind above happens either way.
        if (com.facebook.common.build.BuildConstants.isDebugBuild()) {
            Optional address = getServerAddress();
            if (address.isPresent()) {
                String hostAddress = ((InetAddress)address.get()).getHostAddress();
                DebugLog.log(LocalSocketServer.class, "Bound server to: %s:%d", hostAddress, localAddress.get());
            }
        }
    }

    /**
     * Start listening to the bound port
     *
     * @throws IOException If failed binding the socket
     */
    public void start() throws IOException {
        // Order matters: bind before running is set and the thread starts, so the accept loop
        // never sees a null channel.
        Preconditions.checkState(!started);
        onStart();
        bind();
        running = true;
        acceptThread = new Thread(new ServerTask());
        acceptThread.start();
        started = true;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Close the server socket if it wasn't closed
     */
    @Override
    public void finalize() throws Throwable {
        super.finalize();
        // Fallback only; finalizer timing is up to the garbage collector, so it cannot be relied
        // on to free the port.
        closeServerSocket();
    }

    /**
     * Runs the accept loop on the accept thread.
     */
    private class ServerTask implements Runnable {
        @Override
        public void run() {
            acceptLoop();
        }
    }
}
