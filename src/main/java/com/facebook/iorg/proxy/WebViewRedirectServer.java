/*
 * Local server that WebView URLs are routed through: wrapUrl prefixes a URL with this server's
 * /redir? endpoint, and unwrapUrl strips the prefix off again. For each request it reads headers
 * up to the blank line, asks the main thread to enable the WebView proxy and waits for that, then
 * redirects the client to the same path. When requests keep arriving within the retry window, it
 * serves an error page instead. The retry state lives in two fields updated on every connection.
 */
package com.facebook.iorg.proxy;

import android.os.SystemClock;

import com.facebook.debug.log.DebugLog;
import com.facebook.di.BindingDispatcher;
import com.facebook.inject.Injector;
import com.facebook.inject.InitializationGuard;
import com.facebook.iorg.common.IorgEvent;
import com.facebook.iorg.common.MainThreadExecutors;
import com.facebook.iorg.common.MetadataLogger;
import com.facebook.iorg.common.ServiceLocator;
import com.facebook.iorg.common.WebViewProxyManager;
import com.facebook.iorg.net.NetConstants;
import com.google.common.base.Splitter;
import com.google.common.collect.Iterables;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.SettableFuture;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.SocketChannel;
import java.nio.charset.CharacterCodingException;

import javax.inject.Provider;

@javax.inject.Singleton
public class WebViewRedirectServer extends LocalSocketServer {
  /**
   * The delay between requests, which indicates that the same request is being retried.
   */
  private static final int RETRY_DELAY = 4000;

  /**
   * The number of times the same request must be attempted in order to give up and return an
   * error page.
   */
  private static final int NUM_RETRIES = 3;

  /**
   * The last time a request was received.
   */
  private long lastRequestTime = 0;

  /**
   * The number of consecutive requests, based on time since the last request.
   */
  private int consecutiveRequests = 0;

  private final MetadataLogger eventLogger;
  /**
   * Read by WebViewProxyTask on the main thread to reach the proxy manager.
   */
  final Provider proxyProvider;

  public static final WebViewRedirectServer getInstance(Injector c) {
    if (sInstance == null) {
      synchronized (WebViewRedirectServer.class) {
        InitializationGuard g = InitializationGuard.enter(sInstance, c);
        if (g != null) {
          try {
            c = c.getScopedInjector();
            sInstance = new WebViewRedirectServer(
                ServiceLocator.getMetadataLogger(c),
                WebViewProxyManager.getProxyProvider(c));
          } finally {
            g.release();
          }
        }
      }
    }
    return sInstance;
  }

  private static String buildRedirectUrl(int port) {
    StringBuilder sb = new StringBuilder();
    sb.append("http://localhost:").append(port).append("/redir?");
    return sb.toString();
  }

  public static final WebViewRedirectServer fromInjector(Injector c) {
    return (WebViewRedirectServer) BindingDispatcher.getBinding(ServiceKeys.webViewServerKey, c);
  }

  public WebViewRedirectServer(MetadataLogger eventLogger, Provider proxyProvider) {
    this.eventLogger = eventLogger;
    this.proxyProvider = proxyProvider;
  }

  public String wrapUrl(String originalUrl) {
    if (getLocalAddress().isPresent()) {
      return buildRedirectUrl((Integer) getLocalAddress().get()) + originalUrl;
    }
    return originalUrl;
  }

  public String unwrapUrl(String wrappedUrl) {
    if (getLocalAddress().isPresent()) {
      String prefix = buildRedirectUrl((Integer) getLocalAddress().get());
      // Only URLs carrying this exact prefix with the current port are stripped; any other URL
      // passes through unchanged.
      if (wrappedUrl.startsWith(prefix)) {
        return wrappedUrl.substring(prefix.length());
      }
    }
    return wrappedUrl;
  }

  private ByteBuffer encode(String s) throws CharacterCodingException {
    // A fresh encoder is made on each call; characters the charset cannot map raise
    // CharacterCodingException.
    return NetConstants.CHARSET.newEncoder().encode(CharBuffer.wrap(s));
  }

  @Override
  protected void handleConnection(SocketChannel clientChannel) throws IOException {
    // In non-blocking mode, read returns 0 when no bytes are waiting instead of blocking.
    clientChannel.configureBlocking(false);

    StringBuilder requestLine = new StringBuilder();

    ByteBuffer buf = ByteBuffer.allocate(2048);
    int n;
    do {
      n = clientChannel.read(buf);
      // While bytes keep arriving and the 2048-byte buffer still has room, the loop keeps filling
      // it before decoding.
      if (n > 0 && buf.hasRemaining()) {
        continue;
      }
      buf.flip();
      // After flip the position is 0, so this decodes exactly the bytes read into the buffer.
      String tmp = new String(buf.array(), buf.arrayOffset(), buf.remaining(), NetConstants.CHARSET);
      requestLine.append(tmp);
      buf.clear();
      if (requestLine.length() >= "\r\n\r\n".length()) {
        // Only the new chunk plus the four characters before it are searched, which catches a
        // terminator split across reads; e.g. earlier text ending "\r\n\r" and a chunk "\n" give a
        // 5-character window that contains "\r\n\r\n".
        int suffixLength = "\r\n\r\n".length() + tmp.length();
        int off = Math.max(requestLine.length() - suffixLength, 0);
        String recent = requestLine.subSequence(off, requestLine.length()).toString();
        if (recent.contains("\r\n\r\n")) {
          DebugLog.log(WebViewRedirectServer.class, "Found header terminator");
          break;
        }
      }
    } while (n != -1);

    DebugLog.log(WebViewRedirectServer.class, "Received request headers: %s", requestLine.toString());

    // A peer that closes without sending anything is dropped with no reply.
    if (requestLine.toString().isEmpty()) {
      DebugLog.log(WebViewRedirectServer.class, "Empty request");
      clientChannel.close();
      return;
    }

    String s = requestLine.toString().substring(0, requestLine.toString().indexOf("\r\n"));
    DebugLog.log(WebViewRedirectServer.class, "First line: %s", s);
    // The second space-separated token is the request target; e.g. "GET /redir?x HTTP/1.1" yields
    // "/redir?x".
    String relativeUrl = Iterables.toArray(Splitter.on(" ").split((CharSequence) s), String.class)[1];
    DebugLog.log(WebViewRedirectServer.class, "Relative URL: %s", relativeUrl);

    long now = SystemClock.uptimeMillis();
    // A request within 4000 ms of the previous one counts as a retry; the first request or a
    // longer gap resets the count to 0. Requests one second apart count 0, 1, 2, 3.
    if (lastRequestTime > 0 && SystemClock.uptimeMillis() - lastRequestTime <= RETRY_DELAY) {
      ++consecutiveRequests;
    } else {
      consecutiveRequests = 0;
    }
    // Updated on every request, so the window is always measured from the latest one.
    lastRequestTime = now;

    SettableFuture res = SettableFuture.create();
    // The proxy change runs on the main-thread executor; getUnchecked blocks this connection
    // thread until the task sets the future.
    MainThreadExecutors.getMainThreadExecutor().execute(new WebViewProxyTask(this, res));
    Futures.getUnchecked(res);

    String reply;
    // With NUM_RETRIES at 3, the fourth request in a quick chain gets the error page, and the
    // failure is logged with the current proxy info.
    if (consecutiveRequests >= NUM_RETRIES) {
      DebugLog.log(WebViewRedirectServer.class,
          "Request is consecutive request #%d, returning an error page", consecutiveRequests);
      eventLogger.logEventWithParams(
          IorgEvent.WEBVIEW_PROXY_SET_FAILED,
          ((WebViewProxyManager) proxyProvider.get()).getProxyInfo());
      reply = "HTTP/1.0 404 Not Found\r\nContent-Encoding: UTF-8\r\n\r\nInternal error";
    }
    else {
      DebugLog.log(WebViewRedirectServer.class,
          "Request is consecutive request #%d, returning a refresh JS script", consecutiveRequests);
      // Redirects to the same path on this server's port, so the client repeats the request after
      // the proxy has been enabled.
      reply = "HTTP/1.0 302 Moved\r\n"
          + "Location: http://localhost:" + getLocalAddress().get() +  relativeUrl + "\r\n\r\n"
          + "Redirecting";
    }
    DebugLog.log(WebViewRedirectServer.class, "Responding with: %s", reply);
    clientChannel.write(encode(reply));
    // One response per connection: the channel is closed right after the reply is written.
    clientChannel.close();
  }

  private static volatile WebViewRedirectServer sInstance = null;
}
