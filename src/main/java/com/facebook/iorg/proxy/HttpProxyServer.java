/*
 * Local HTTP proxy server that turns each accepted client channel into a ProxySession and runs it
 * on the shared executor. Channels are tracked in a set of weak references, and sessions in a list
 * of weak references tied to a ReferenceQueue, so neither record keeps finished objects alive. A
 * pruning pass clears dead entries from both. Listeners in sessionListeners are attached as
 * handlers to each new session under the lock. Closing the server socket also closes every tracked
 * channel and shuts the executor down.
 */
package com.facebook.iorg.proxy;

import com.facebook.debug.log.DebugLog;
import com.facebook.di.BindingDispatcher;
import com.facebook.inject.Injector;
import com.facebook.inject.InitializationGuard;
import com.google.common.collect.Sets;

import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.net.Socket;
import java.net.SocketException;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

@javax.inject.Singleton
public class HttpProxyServer extends LocalSocketServer {

  private final ExecutorService executor;
  private final SessionFactory sessionFactory;
  private final List sessionListeners;
  /**
   * Guards sessionRefs and sessionListeners between connection handling and pruning.
   */
  private final Object lock;
  /**
   * Receives each session's WeakReference once that session has been collected, so pruning finds
   * dead entries without scanning the list.
   */
  private final ReferenceQueue refQueue;
  private final List sessionRefs;
  private Set openChannels;
  /**
   * Start of the interval that gates pruning in handleConnection.
   */
  private long lastGcTime;

  public static final HttpProxyServer getInstance(Injector c) {
    if (sInstance == null) {
      synchronized (HttpProxyServer.class) {
        InitializationGuard g = InitializationGuard.enter(sInstance, c);
        if (g != null) {
          try {
            c = c.getScopedInjector();
            sInstance = new HttpProxyServer(
                ProxySession.fromInjector(c),
                ExecutorProvider.provideExecutorService(c));
          } finally {
            g.release();
          }
        }
      }
    }
    return sInstance;
  }

  public static final HttpProxyServer fromInjector(Injector c) {
    return (HttpProxyServer) BindingDispatcher.getBinding(ServiceKeys.httpProxyServerKey, c);
  }

  public HttpProxyServer(SessionFactory sessionFactory, @ProxyExecutor ExecutorService executor) {
    refQueue = new ReferenceQueue();
    sessionRefs = new ArrayList();
    sessionListeners = new ArrayList();
    lock = new Object();

    DebugLog.log(HttpProxyServer.class, "Initializing HTTP proxy");
    openChannels = Sets.newHashSet();
    lastGcTime = new Date().getTime();

    this.executor = executor;
    this.sessionFactory = sessionFactory;
  }

  private int countOpenConnections()
  {
    int count = 0;
    try
    {
      // Returns 0 for a null set; any exception during iteration makes the method return -1
      // instead of a count.
      if (openChannels == null) {
        return count;
      }
      for (Iterator iter = openChannels.iterator(); iter.hasNext();)
      {
        SocketChannel ch = (SocketChannel)((WeakReference)iter.next()).get();
        // Channels that were collected (null referent) or are closed are not counted.
        if ((ch != null) && ch.isOpen()) {
          count++;
        }
      }
      return count;
    }
    catch (Exception ex) {}
    return -1;
  }

  private void closeSessions()
  {
    try
    {
      int i = 0;
      for (Iterator iter = openChannels.iterator(); iter.hasNext();)
      {
        WeakReference ref = (WeakReference)iter.next();

        SocketChannel ch = (SocketChannel)ref.get();
        // Channels already collected are skipped and not counted in i.
        if (ch != null) {
          try
          {
            // Closing the sockets first lets sessions blocked on them fail out, so the executor
            // can drain.
            ch.close();
          }
          catch (IOException ioe) {
            // Logs the local port, or 0 when the channel has no socket.
            DebugLog.log(HttpProxyServer.class, ioe, "Exception occured when tried to close session Thread [%d]", new Object[] { Integer.valueOf(ch.socket() != null ? ch.socket().getLocalPort() : 0) });
          }
          i++;
        }
      }
      DebugLog.debug(HttpProxyServer.class, "Closed %d local connections", new Object[] { Integer.valueOf(i) });

      // shutdown refuses new tasks but lets running sessions finish, bounded by the 20000 ms wait
      // below.
      executor.shutdown();
      boolean terminated = executor.awaitTermination(20000L, TimeUnit.MILLISECONDS);
      if (!terminated)
      {
        DebugLog.log(HttpProxyServer.class, "Terminated before all sessions have exited (any stuck threads left..?). Closing thembrutally!");

        // shutdownNow interrupts running sessions and returns the queued ones that never started;
        // they are only counted in the log.
        List l = executor.shutdownNow();

        DebugLog.log(HttpProxyServer.class, "Successful session threads shutdown. %d sessions never executed.", new Object[] { Integer.valueOf(l.size()) });
      }
    }
    catch (InterruptedException e)
    {
      // An interrupt during the wait ends the shutdown here; it is logged, not rethrown.
      DebugLog.log(HttpProxyServer.class, e, "Failed terminating existing sessions!");
    }
  }

  private void acceptConnections()
  {
    DebugLog.log(HttpProxyServer.class, "Collecting garbage...");

    // Drops entries whose channel was garbage-collected or is no longer open.
    for (Iterator iter = openChannels.iterator(); iter.hasNext();)
    {
      WeakReference ref = (WeakReference)iter.next();

      SocketChannel ch = (SocketChannel)ref.get();
      if ((ch == null) || (!ch.isOpen())) {
        iter.remove();
      }
    }
    // Polls once outside the lock, so the lock is taken only when at least one session has been
    // collected.
    Reference ref = refQueue.poll();
    if (ref != null)
    {
      synchronized (lock)
      {
        while (ref != null)
        {
          // Removes the exact reference object the queue returned, which is the one added in
          // handleConnection.
          sessionRefs.remove(ref);
          ref = refQueue.poll();
        }
      }
    }
  }

  @Override
  protected void onStart()
  {
  }

  @Override
  protected void handleConnection(SocketChannel clientConnection) throws SocketException
  {
    Socket socket = clientConnection.socket();
    // Each client socket gets keep-alive, address reuse and an 8192-byte receive buffer.
    socket.setKeepAlive(true);
    socket.setReuseAddress(true);
    socket.setReceiveBufferSize(8192);

    // Held weakly so the set does not keep a channel alive after nothing else uses it.
    openChannels.add(new WeakReference(clientConnection));

    ProxySession session = sessionFactory.createSession(clientConnection);
    // The lock keeps sessionRefs and sessionListeners consistent with pruning; handlers are
    // attached before the session is submitted, so it starts with all of them.
    synchronized (lock)
    {
      sessionRefs.add(new WeakReference(session, refQueue));
      for (Iterator iter = sessionListeners.iterator(); iter.hasNext();)
      {
        RequestInterceptor listener = (RequestInterceptor)iter.next();
        session.addHandler(listener);
      }
    }
    // closeSessions later shuts down this same executor, which ends the session.
    executor.execute(session);
    if (DebugLog.isLoggable(3)) {
      // The count walks the whole set, so it is computed only when level 3 logging is on.
      DebugLog.log(HttpProxyServer.class, "Number of open connections: %d", new Object[] { Integer.valueOf(countOpenConnections()) });
    }
    // Pruning runs during a connection only when more than 60000 ms have passed since lastGcTime;
    // e.g. a connection 61 s after construction triggers it.
    if (new Date().getTime() - lastGcTime > 60000L)
    {
      acceptConnections();
    }
  }

  @Override
  protected void closeServerSocket()
  {
    // The base class's server socket is closed before the sessions are torn down.
    super.closeServerSocket();
    closeSessions();
  }

  private static volatile HttpProxyServer sInstance = null;
}
