/*
 * Relays one local client connection to a remote server over a single thread. run registers the
 * client socket with a selector, and pump reads whichever side is readable into a shared buffer,
 * feeding client bytes to a request parser and server bytes to a response parser. The parsers call
 * back onContent/onRawData and onData/onLeftover. onContent answers locally, blocks, or picks a
 * route, connects the remote socket on first use and rewrites the start line and headers; onData
 * relays response headers and body back. The running flag is the shared stop signal: any failed
 * write or callback clears it, the pump loop exits, and run closes both sockets.
 */
package com.facebook.iorg.proxy;

import com.facebook.di.BindingDispatcher;
import com.facebook.inject.Injector;
import com.facebook.iorg.common.AccessChecker;
import com.facebook.iorg.common.AppVersionInfo;
import com.facebook.iorg.common.HeaderInjector;
import com.facebook.iorg.common.InstallIdManager;
import com.facebook.iorg.common.SettingsStore;
import com.facebook.iorg.common.ZeroRatedUrlMatcher;
import com.facebook.iorg.common.b.AccessToken;
import com.facebook.iorg.common.b.AuthTokenManager;
import com.facebook.iorg.common.headers.ResponseHeaders;
import com.facebook.iorg.common.util.AppLog;
import com.facebook.iorg.common.util.DeviceChecker;
import com.facebook.iorg.app.ErrorReporter;
import com.facebook.iorg.common.logging.IorgLogger;
import com.facebook.iorg.common.util.RequestContext;
import com.facebook.iorg.common.util.UserAgentFactory;
import com.facebook.iorg.http.HeaderMap;
import com.facebook.iorg.http.HttpHeaders;
import com.facebook.iorg.http.HttpMessage;
import com.facebook.iorg.http.HttpMethod;
import com.facebook.iorg.http.HttpRequest;
import com.facebook.iorg.http.HttpRequestListener;
import com.facebook.iorg.http.HttpRequestParser;
import com.facebook.iorg.http.HttpResponse;
import com.facebook.iorg.http.HttpResponseParser;
import com.facebook.iorg.http.ParseBufferException;
import com.facebook.iorg.http.ResponseListener;
import com.facebook.iorg.net.NetConstants;
import com.facebook.iorg.net.SocketConnector;
import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.URL;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CharsetEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;

/**
 * Establishes a session between a local client and a remote server, translates the traffic and orchestrates it
 */
public class ProxySession implements HttpRequestListener, ResponseListener, Runnable {
   private static final IorgLogger log = AppLog.LOGGER;

   private final SocketChannelWrapper localSocket;
   /**
    * Stays null until connectRemote first runs, and goes back to null after a failed connect; it
    * holds either a plain or an encrypted channel.
    */
   private SocketChannelApi remoteSocket;

   private final SettingsStore serviceConfig;
   private final FreeServiceManager sessionConfig;
   private final WebViewRedirectServer localhostConfig;
   private final AuthTokenManager authStore;

   /**
    * Cleared by any write failure, by end of stream, and by sendToLocal after a locally built
    * answer. The pump loops and both parser callbacks check it before doing more work.
    */
   private boolean running;

   /**
    * pump compares selected keys with these two by identity to decide whether bytes are outgoing
    * (client) or incoming (server).
    */
   private SelectionKey localKey;
   private SelectionKey remoteKey;
   private Selector selector;
   private InetSocketAddress remoteAddress;
   private String remoteName;
   /**
    * One buffer serves both directions; this works because all reads happen on the session thread,
    * one socket at a time. run sets it to null when the session ends.
    */
   private ByteBuffer pumpBuffer;
   /**
    * Created in run with this session as listener, so parsing client bytes calls back into
    * onContent and onRawData.
    */
   private HttpRequestParser outgoingPump;
   private HttpResponseParser incomingPump;

   private final String hostPort;
   private final String logPrefix;
   private final ZeroRatedUrlMatcher urlFilter;
   private final DeviceChecker deviceChecker;
   private final AccessChecker headerSettings;
   private final SocketConnector connector;
   private final InstallIdManager bsidProvider;
   private final ProxyAddressSource endpointAddresses;
   /**
    * Read and written only inside synchronized blocks on the list itself, in addHandler and
    * findHandler.
    */
   private final List handlers = new ArrayList();
   /**
    * A request is queued when its headers arrive and removed when a response for it completes in
    * onData; completing a response while this is empty aborts with ProxyConnectionException.
    */
   private final Queue pendingRequests = new LinkedList();
   private final AppVersionInfo userAgentInfo;

   /**
    * Built lazily once per session; the getters hand out read-only views so each send starts at
    * position zero without disturbing the cached copy.
    */
   private ByteBuffer okResponse;
   private ByteBuffer forbiddenResponse;
   private ByteBuffer connectedResponse;

   /**
    * A CharsetEncoder keeps internal state, so this one instance is shared only by writeHeaders
    * and encodeReadOnly, which both run on the session thread.
    */
   private final CharsetEncoder headerEncoder = NetConstants.CHARSET.newEncoder();

   /**
    * Looks up the SessionFactory bound under ServiceKeys.sessionFactoryKey in the given injector.
    */
   public static final SessionFactory fromInjector(Injector injector) {
      return (SessionFactory) BindingDispatcher.getBinding(ServiceKeys.sessionFactoryKey, injector);
   }

   public ProxySession(
           SocketChannel client,
           SettingsStore serviceConfig,
           FreeServiceManager sessionConfig,
           WebViewRedirectServer localhostConfig,
           InstallIdManager bsidProvider,
           AccessChecker headerSettings,
           ProxyAddressProvider endpointAddresses,
           SocketConnector connector,
           AuthTokenManager authStorage,
           DeviceChecker deviceChecker,
           AppVersionInfo userAgentInfo,
           ZeroRatedUrlMatcher urlFilter) {
      localSocket = new SocketChannelWrapper(client);
      this.sessionConfig = sessionConfig;
      this.localhostConfig = localhostConfig;
      authStore = authStorage;
      running = true;

      InetAddress localHost = client.socket().getInetAddress();
      int localPort = client.socket().getPort();

      // Caps how many bytes one read cycle in pumpBulk can collect before handing them to a
      // parser.
      pumpBuffer = ByteBuffer.allocate(8092);

      hostPort = String.format(Locale.US, "%s:%d", localHost.getHostAddress(), localPort);
      logPrefix = String.format(Locale.US, "[HTTP SESSION %s]: ", hostPort);
      this.urlFilter = urlFilter;

      this.deviceChecker = deviceChecker;

      this.headerSettings = headerSettings;
      this.serviceConfig = serviceConfig;
      this.bsidProvider = bsidProvider;
      this.endpointAddresses = endpointAddresses;
      this.connector = connector;
      this.userAgentInfo = userAgentInfo;
   }

   /**
    * Serializes the start line and headers, encodes them with headerEncoder and writes them
    * through handleNewData, which keeps writing until the buffer is empty or the session stops.
    * The returned count is headSize (a character count) minus unwritten bytes, which matches the
    * byte count for single-byte header text.
    */
   private int writeHeaders(String startLine, HeaderMap headers, SocketChannelApi dstSocket) throws CharacterCodingException {

      StringBuilder data = HttpMessage.serialize(startLine, headers);

      int headSize = data.length();

      logDebug("Writing HTTP headers: %d bytes", headSize);

      ByteBuffer buffer = headerEncoder.encode(CharBuffer.wrap(data));

      logDebug("HTTP Message: %s", data);

      handleNewData(Direction.OUTGOING, "headers", dstSocket, buffer);

      int written = headSize - buffer.remaining();

      if (buffer.hasRemaining()) {
         logWarn("ERROR: Could not write all headers - %d remaining (out of %d)", buffer.remaining(), headSize);
      } else {
         logDebug("Done writing %d bytes", written);
      }

      return written;
   }

   /**
    * Starts from a copy of the client's headers and always replaces User-Agent with the one from
    * the request context, then adds route-specific headers.
    */
   private HeaderMap buildRequestHeaders(HttpRequest request, RouteType proxyMode, RequestContext requestContext) {
      log.debug("proxyMode=%s", proxyMode);
      HttpHeaders outgoingHeaders = new HttpHeaders(request.copyHeaders());
      outgoingHeaders.set("User-Agent", requestContext.getUserAgent());
      String serviceId = requestContext.getServiceId();
      switch (proxyMode) {
         case TUNNEL_PROXY:
            outgoingHeaders.set("X-IOrg-BSID", getBsid());
            outgoingHeaders.set("X-IOrg-Service-ID", serviceId);

            // Each service map entry overwrites any client header with the same name.
            Iterator iterator = sessionConfig.getServiceMap().entrySet().iterator();
            while (iterator.hasNext()) {
               Map.Entry entry = (Map.Entry) iterator.next();
               outgoingHeaders.set((String) entry.getKey(), (String) entry.getValue());
            }

            HeaderInjector.addHeaders(headerSettings, serviceConfig, outgoingHeaders);
            break;
         case ENDPOINT:
            // Host is read here before being overwritten, so the client's original host travels in
            // X-IOrg-Original-Host. remoteAddress must already be resolved; onContent does that
            // before building headers.
            outgoingHeaders.set("X-IOrg-Original-Host", outgoingHeaders.getFirst("Host"));
            outgoingHeaders.set(
               "Host",
               Preconditions.checkNotNull(remoteAddress).getHostName()
            );

            outgoingHeaders.set("X-IOrg-Target-URL", request.getUri());
            outgoingHeaders.set("X-IOrg-Http-Method", request.getMethod().name());
            outgoingHeaders.set("X-IOrg-BSID", getBsid());
            outgoingHeaders.set("X-IOrg-Service-ID", serviceId);
            // The auth token header is added only when a token is cached; otherwise the request
            // goes out without it.
            final AccessToken cachedToken = authStore.getCachedToken();
            if (cachedToken != null) {
               outgoingHeaders.set("X-IOrg-Fbs-Auth-Token", cachedToken.getAccessToken());
            }
            outgoingHeaders.set("X-IOrg-SEC", "1");

            // Reads the User-Agent set from the request context above and prefixes it, so
            // "Foo/1.0" becomes "IORG_Foo/1.0".
            String userAgent = outgoingHeaders.getFirst("User-Agent");
            if (userAgent != null) {
               outgoingHeaders.set("User-Agent", "IORG_" + userAgent);
            }

            HeaderInjector.addHeaders(headerSettings, serviceConfig, outgoingHeaders);
            break;
         case DIRECT:
            // DIRECT only touches Host when buildHostHeader returns a value, that is when the URL
            // carries a port that the Host header lacks.
            final Optional<String> hostHeader = buildHostHeader(request);
            if (hostHeader.isPresent()) {
               outgoingHeaders.set("Host", hostHeader.get());
            }
            break;
         // BLOCK lands here, but onContent returns before building headers for a blocked request.
         default:
            throw new RuntimeException("shouldn't reach here");
      }
      return outgoingHeaders;
   }

   /**
    * Checks run in a fixed order and the first match wins: unparsable URL blocks; the context or
    * the exemption list sends it direct; a URL that fails the allow check blocks; a disabled
    * service on a device that allows direct access goes direct. Otherwise the scheme decides:
    * "http" goes to ENDPOINT and any other scheme goes to TUNNEL_PROXY.
    */
   private RouteType chooseProxyMode(HttpRequest request, RequestContext requestContext) {

      Optional<URL> requestUri = request.getParsedUrl();
      if (!requestUri.isPresent()) {
         return RouteType.BLOCK;
      }

      if (requestContext.shouldGoDirect()) {
         return RouteType.DIRECT;
      }

      // Exemption is tested before the allow check, so an exempt URL goes direct even if isAllowed
      // would reject it.
      if (urlFilter.isExempt(requestUri.get())) {
         return RouteType.DIRECT;
      }

      if (!urlFilter.isAllowed(request.getUri(), requestUri.get())) {
         return RouteType.BLOCK;
      }

      if (!sessionConfig.isEnabled() && deviceChecker.isDirectAllowed()) {
         return RouteType.DIRECT;
      }

      String scheme = requestUri.get().getProtocol();
      if (scheme.equals("http")) {
         return RouteType.ENDPOINT;
      } else {
         return RouteType.TUNNEL_PROXY;
      }
   }

   /**
    * Returns the first registered interceptor whose shouldHandle accepts the request, in insertion
    * order, or null when none does.
    */
   private RequestInterceptor findHandler(HttpRequest request) {
      synchronized (this.handlers) {
         for (Iterator iterator = this.handlers.iterator(); iterator.hasNext(); ) {
            RequestInterceptor handler = (RequestInterceptor) iterator.next();
            if (handler.shouldHandle(request)) {
               return handler;
            }
         }
         return null;
      }
   }

   /**
    * TUNNEL_PROXY and ENDPOINT use fixed addresses from the provider. DIRECT uses the request's
    * host with the first port found among the Host header port, the URL port and the default port,
    * else 80; for example Host "h:8080" gives port 8080 even if the URL names another.
    */
   private InetSocketAddress resolveAddress(HttpRequest request, RouteType proxyMode) {
      switch (proxyMode) {
         case TUNNEL_PROXY:
            return endpointAddresses.getFbaAddress();
         case ENDPOINT:
            return endpointAddresses.getPublicAddress();
         case DIRECT:
            return new InetSocketAddress(
                    request.getHostName(),
                    (Integer) request.getHostPort().or(request.getUrlPort()).or(request.getDefaultPort()).or(80)
                    );
      }
      // Reached only for BLOCK, which has no remote address.
      throw new RuntimeException("should never reach here");
   }

   /**
    * True only when the URL host is literally "localhost" and its explicit port equals the
    * configured local redirect server port; a URL without a port reports -1 and never matches.
    */
   private boolean isLocalhostRequest(HttpRequest request) {
      if (request.getParsedUrl().isPresent() && this.localhostConfig.getLocalAddress().isPresent()) {
         URL url = (URL) request.getParsedUrl().get();
         if (url.getHost().equals("localhost") && url.getPort() == ((Integer) this.localhostConfig.getLocalAddress().get()).intValue()) {
            return true;
         }
      }
      return false;
   }

   /**
    * Returns a read-only buffer so the cached responses built from it cannot be altered by whoever
    * writes them out.
    */
   private ByteBuffer encodeReadOnly(CharSequence text) throws CharacterCodingException {

      CharBuffer input = CharBuffer.wrap(text);
      return headerEncoder.encode(input).asReadOnlyBuffer();
   }

   /**
    * Builds an HTTP/1.0 response text: status line, headers joined by CRLF with ": " separators, a
    * blank line, then the body. For example "403 Forbidden" with one header gives "HTTP/1.0 403
    * Forbidden\r\nUser-Agent: Blocked\r\n\r\n".
    */
   private ByteBuffer buildHttpResponse(String s, Map headers, String body) throws CharacterCodingException {

      StringBuilder sb = new StringBuilder();
      sb.append("HTTP/1.0 ").append(s).append("\r\n");
      Joiner.on("\r\n").withKeyValueSeparator(": ").appendTo(sb, headers);
      sb.append("\r\n\r\n").append(body);
      return encodeReadOnly(sb);
   }

   /**
    * Each call returns a fresh read-only view, so repeated sends each write the whole response
    * from the start.
    */
   private ByteBuffer getOkResponse() throws CharacterCodingException {
      if (this.okResponse == null) {
         this.okResponse = buildHttpResponse("200 OK", ImmutableMap.of(), "All good");
      }
      return this.okResponse.asReadOnlyBuffer();
   }

   private ByteBuffer getForbiddenResponse() throws CharacterCodingException {
      if (this.forbiddenResponse == null) {
         this.forbiddenResponse = buildHttpResponse("403 Forbidden", ImmutableMap.of("User-Agent", "Blocked"), "");
      }
      return this.forbiddenResponse.asReadOnlyBuffer();
   }

   private ByteBuffer getConnectedResponse() throws CharacterCodingException {
      if (this.connectedResponse == null) {
         this.connectedResponse = encodeReadOnly("HTTP/1.0 200 Connection established\r\n\r\n");
      }
      return this.connectedResponse.asReadOnlyBuffer();
   }

   private ByteBuffer redirectResponse(URL url) throws CharacterCodingException {
      return buildHttpResponse(
              "302 Found",
              ImmutableMap.of("Location", url.getFile().substring("/redir?".length())),
              ""
              ).asReadOnlyBuffer();
   }

   /**
    * Waits up to 10 seconds per select. An empty select while both sockets are still connected (or
    * no remote exists yet) counts as a timeout, and 90 in a row (about 15 minutes idle) ends the
    * session; an empty select with a disconnected socket ends it at once. Any ready key resets the
    * count.
    */
   private void pump() {
      int timeouts = 0;
      try {
         while (running) {

            logDebug("Pump: before select");
            int readyChannels = Preconditions.checkNotNull(selector).select(10000L);
            logDebug("Pump: after select: %d", readyChannels);
            if (readyChannels == 0) {
               if (localSocket.isConnected() && (remoteSocket == null || remoteSocket.isConnected())) {
                  timeouts++;
                  logDebug("Pump: Select timed out %d times (remote open: %s (%s connected); local open: %s (%s connected))", timeouts, remoteSocket != null && remoteSocket.isConnected(), remoteSocket != null && remoteSocket.isHandshakeDone(), localSocket.isConnected(), localSocket.isHandshakeDone());
                  if (timeouts >= 90) {
                     throw new ProxyRequestException(String.format(Locale.US, "Connection between %s and %s has timed-out!", hostPort, getRemoteName()));
                  }
               } else {
                  throw new ClosedChannelException();
               }
               continue;
            }

            timeouts = 0;

            Iterator it = selector.selectedKeys().iterator();
            // Checking running here lets a callback that stopped the session abandon the remaining
            // ready keys.
            while (running && it.hasNext()) {
               SelectionKey key = (SelectionKey) it.next();
               if (key == localKey && key.isReadable()) {
                  logDebug("Pump: pumpBulk: outgoing");
                  pumpBulk(Direction.OUTGOING, localSocket, hostPort);
                  logDebug("Pump: pumpBulk: after outgoing");
               } else if (key == remoteKey && key.isReadable()) {
                  logDebug("Pump: pumpBulk: incoming");
                  pumpBulk(Direction.INCOMING, Preconditions.checkNotNull(remoteSocket), getRemoteName());
                  logDebug("Pump: pumpBulk: after incoming");
               } else {
                  logDebug("Pump: pumpBulk: unknown");
                  logError("Unhandled key: isLocal=%s, isRemote=%s, isValid=%s, isReadable=%s", key == localKey, key == remoteKey, key.isValid(), key.isReadable());
               }

               // Removing the key is required; the selector never clears its selected set, so it
               // would otherwise be handled again after the next select.
               it.remove();
            }
         }
      } catch (ClosedChannelException e) {
         logError("ClosedChannel on %d", localSocket.getSocket().getLocalPort());
      } catch (ProxyRequestException e) {
         logError("Sockets aren't responding for too long, closing sessions (remote='%s')", getRemoteName());
         log.debugException(e);
      } catch (Exception e) {
         logError("Exception caught from connection pump! (remote='%s')", getRemoteName());
         logException(e);
      } finally {
         try {
            running = false;
            if (!localSocket.isConnected()) {
               logDebug("[%s] CLOSED", hostPort);
            }
            if (remoteSocket != null && !remoteSocket.isConnected()) {
               logDebug("[%s] CLOSED", getRemoteName());
            }
            if (selector != null) {
               selector.close();
            }
         } catch (IOException e) {
            logError("Couldn't close the session!");
            logException(e);
         }
      }
      logDebug("Pump: ended");
   }

   /**
    * Reads from the socket until a read returns no bytes or the buffer fills, hands that batch to
    * the matching parser, clears the buffer and repeats while running. A batch with no bytes ends
    * the loop, the normal exit for a non-blocking socket that has been drained. Any exception,
    * including parser errors, is logged and stops the session instead of propagating to pump.
    */
   private void pumpBulk(Direction direction, SocketChannelApi socket, String remote) {

      int read;
      Preconditions.checkNotNull(pumpBuffer).clear();
      try {
         do {
            logDebug("pumpBulk: Reading %s", direction.toString());
            // The empty body is intended: the condition itself performs the reads, stopping on a
            // read of 0 or -1 or once all 8092 bytes are filled.
            while ((read = socket.read(pumpBuffer)) > 0 && pumpBuffer.hasRemaining()) {
            }
            pumpBuffer.flip();

            final int remaining = pumpBuffer.remaining();
            logDebug("pumpBulk: remaining: %d", remaining);
            // Nothing was read in this round, so the socket is drained for now.
            if (!pumpBuffer.hasRemaining()) {
               break;
            }
            logDebug("pumpBulk: [%s] ==> READ bytes=%d", remote, remaining);

            if (direction == Direction.OUTGOING) {
               Preconditions.checkNotNull(this.outgoingPump).feed(this.pumpBuffer);
            } else if (direction == Direction.INCOMING) {
               Preconditions.checkNotNull(this.incomingPump).feed(this.pumpBuffer);
            }

            pumpBuffer.clear();
            logDebug("pumpBulk: isValid: %s", running);
         } while (running);

         // read keeps the last read result; -1 means the peer closed its side, which stops the
         // session.
         if (read < 0 || !socket.isConnected()) {
            logDebug("[%s] CLOSED", remote);
            running = false;
         }
         logDebug("[%s] Done reading all data, socket still open", remote);
      } catch (BufferUnderflowException e) {
         logErrorAndClose("BufferUnderflow: [remote=%s]", remote);
         log.debugException(e);
      } catch (ParseBufferException e) {
         logErrorAndClose("Exception parsing http: %s [remote=%s]", e.getCause().getMessage(), remote);
         logException(e);
      } catch (IOException e) {
         //  Socket exception is expected from time to time
         logErrorAndClose("SocketException occurred during pump read (may be normal behavior): %s [remote=%s]", e.getMessage(), remote);
         log.debugException(e);
      } catch (Exception e) {
         logErrorAndClose("Exception occurred during pump read: %s [remote=%s]", e.getMessage(), remote);
         logException(e);
         log.debugException(e);
      }
   }

   /**
    * Writes until the buffer is empty. Consecutive zero-byte writes are counted: every third one
    * sleeps 500 ms, and the 101st throws, so a stuck socket is abandoned after 33 sleeps, about
    * 16.5 seconds. Every failure, including a null destination after a failed connect, clears
    * running; unwritten bytes are only logged, never retried.
    */
   private void handleNewData(Direction direction, String remote, SocketChannelApi dstSocket, ByteBuffer buffer) {
      try {
         logDebug("handleNewData: %s", direction);

         if (dstSocket == null) {
            logError("handleNewData: dstSocket is null [dst=%s]", remote);
            running = false;
            return;
         }

         int emptyWritesCounter = 0;

         while (buffer.hasRemaining()) {
            int written = dstSocket.write(buffer);

            logDebug("handleNewData: [%s] <== WROTE bytes=%d", remote, written);
            if (written > 0) {
               emptyWritesCounter = 0;
            } else {
               emptyWritesCounter++;
               if (emptyWritesCounter > 100) {
                  throw new ProxyResponseException(String.format(Locale.US, "dstSocket [%s] is stuck on empty writes!", remote));
               }
               if (emptyWritesCounter % 3 == 0) {
                  try {
                     logError("Sleeping after %d empty writes", emptyWritesCounter);
                     Thread.sleep(500);
                  } catch (InterruptedException e) {
                     running = false;
                     break;
                  }
               }
            }
         }

      } catch (ClosedChannelException e) {
         logDebug("handleNewData: [%s] CLOSED", remote);
         running = false;
      } catch (ProxyResponseException e) {
         logException(e);
         running = false;
      } catch (SocketException e) {
         //  Socket exception is expected from time to time
         logError("handleNewData: SocketException occurred during write (may be normal behavior): %s [dst=%s]", e.getMessage(), remote);
         ProxySession.log.debugException(e);
         running = false;
      } catch (Exception e) {
         logError("handleNewData: Exception occurred during write: %s [dst=%s]", e.getMessage(), remote);
         logException(e);
         running = false;
      } finally {
         if (buffer.hasRemaining()) {
            logError("Didn't write all the data to the socket (%s). Remaining=%d", remote, buffer.remaining());
         }
      }
   }

   /**
    * Accepts null, so run can call it for a remote socket that was never opened.
    */
   private void closeSocket(SocketChannelApi socket) {
      if (socket != null && socket.getSocket() != null) {
         try {
            socket.close();
         } catch (IOException e) {
            logError("Failed closing socket '%s'!", socket.getSocket().getInetAddress());
            logException(e);
         }
      }
   }

   /**
    * Reports the exception to ErrorReporter tagged with the current remote name.
    */
   private void logException(Exception ex) {
      ErrorReporter.report(ex, "target='" + getRemoteName() + "%'");
   }

   private void logErrorAndClose(String format, Object... args) {
      logError(format, args);
      running = false;
   }

   /**
    * Uses an encrypted connection for hosts ending in ".internet.org" on port 443 and a plain one
    * otherwise. On success the remote socket is made non-blocking and registered for reads so pump
    * sees server data; on failure remoteSocket stays null and the next write through handleNewData
    * stops the session.
    */
   private void connectRemote() {
      Preconditions.checkNotNull(remoteAddress);

      logDebug("Connecting to: %s", getRemoteName());

      if (isInternetOrgAddress(remoteAddress)) {
         connectSecure(remoteAddress);
      } else {
         connectPlain(remoteAddress);
      }

      logDebug("Connected");

      if (remoteSocket == null) {
         logWarn("Failed connecting to remote %s:%d", remoteAddress.getHostName(), remoteAddress.getPort());
      } else {
         try {
            Preconditions.checkNotNull(selector);
            remoteSocket.setBlocking(false);
            remoteKey = remoteSocket.register(selector, SelectionKey.OP_READ, null);
         } catch (IOException e) {
            // A failed registration is ignored; the session goes on without a remote key.
         }
      }
   }

   /**
    * Any IOException or NoSuchAlgorithmException leaves remoteSocket null, which connectRemote
    * treats as a failed connect.
    */
   private void connectSecure(InetSocketAddress address) {
      try {
         this.remoteSocket = EncryptedSocketChannel.connect(address);
      } catch (IOException e) {
         logError("Failed establishing secure connection to %s", getRemoteName());
         this.remoteSocket = null;
      } catch (NoSuchAlgorithmException e) {
         logError("Failed establishing secure connection to %s", getRemoteName());
         this.remoteSocket = null;
      }
   }

   /**
    * The connector opens the connection, and finishConnect returning false is treated as a
    * failure. After an IOException the half-open socket is closed and the field set back to null
    * so connectRemote sees the failure.
    */
   private void connectPlain(InetSocketAddress address) {
      try {
         remoteSocket = SocketChannelWrapper.open();
         remoteSocket.getSocket().setKeepAlive(true);
         remoteSocket.getSocket().setReuseAddress(true);

         try {
            connector.connect(remoteSocket.getChannel(), address);
            if (!remoteSocket.finishConnect()) {
               throw new ConnectException("Failed establishing connection to " + getRemoteName());
            }
         } catch (IOException e) {
            logError("Failed establishing connection to %s", getRemoteName());
            log.debugException(e);
            remoteSocket.close();
            remoteSocket = null;
         }
      } catch (Exception e) {
         logException(e);
      }
   }

   private void inspectBuffer(ByteBuffer buffer, String identifier) {
      if (NetConstants.DEBUG_LOGGING) {
      }
   }

   private boolean handleRefresh(HeaderMap headers) throws CharacterCodingException {

      String refreshHeader = headers.getFirst("refresh");
      if (refreshHeader == null) {
         return false;
      }

      logDebug("Handling refresh header: %s", refreshHeader);

      // The (?i) flag matches "url=" in any case, and the limit of 2 keeps a URL that itself
      // contains "url=" whole.
      String[] tokens = refreshHeader.split("(?i)url=", 2);
      if (tokens.length < 2) {
         logError("Invalid Refresh header, ignoring");
         return false;
      }

      String location = tokens[1];

      HttpHeaders httpHeader = new HttpHeaders(headers);
      httpHeader.removeAll("refresh");
      httpHeader.set("Location", location);

      writeHeaders("HTTP/1.0 302 Found", httpHeader, localSocket);
      return true;
   }

   private static boolean isInternetOrgAddress(InetSocketAddress serverAddress) {

      return serverAddress.getHostName().endsWith(".internet.org") && serverAddress.getPort() == 443;
   }

   /**
    * Called by the request parser for each piece of a request; totalSize 0 marks the first piece,
    * the one whose headers are forwarded. Interceptors are tried first, then the local redirect
    * server, then routing; a locally answered or blocked request ends the session through
    * sendToLocal.
    */
   @Override
   public void onContent(HttpRequest request, int totalSize, ByteBuffer buffer) {

      logDebug("onRequestArrived: %s; %d (%d)", request.toString(), totalSize, buffer != null ? buffer.remaining() : 0);

      final RequestInterceptor handler = findHandler(request);
      if (handler != null) {
         try {
            sendToLocal(handler.buildResponse(request));
         } catch (IOException e) {
            logException(e);
         }
         return;
      }

      if (isLocalhostRequest(request)) {
         try {
            ByteBuffer buf = redirectResponse((URL) request.getParsedUrl().get());
            sendToLocal(buf);
         } catch (IOException e) {
            logException(e);
         }
         return;
      }

      RequestContext requestContext = UserAgentFactory.create(request.copyHeaders(), userAgentInfo);

      RouteType proxyMode = chooseProxyMode(request, requestContext);

      if (proxyMode == RouteType.BLOCK) {
         logError("onRequestArrived: Blocking! dropping session");
         try {
            sendToLocal(getForbiddenResponse());
         } catch (IOException e) {
            logException(e);
         }
         return;
      } else if (proxyMode == RouteType.DIRECT) {
         // Only DIRECT requests are passed to the free-service manager before forwarding.
         sessionConfig.applyFreeService(request);
      }

      // Resolved before headers are built, because ENDPOINT headers take their Host from this
      // address.
      remoteAddress = resolveAddress(request, proxyMode);

      if (!running) {
         logError("onRequestArrived: Connection not valid - not handling");
         return;
      }

      assert buffer != null;
      Preconditions.checkNotNull(buffer);

      int remaining = buffer.remaining();

      try {
         // This fixed health-check URI is answered locally with the cached 200 response, which
         // also ends the session.
         if ("http://198.51.100.17/healthcheck".equals(request.getUri())) {
            log.debug("received health check request");
            sendToLocal(getOkResponse());
         } else {
            // On the first piece the request is queued so onData can match its response, and the
            // remote connection is opened only if none exists yet; later requests on the session
            // reuse that connection.
            if (totalSize == 0) {
               pendingRequests.add(request);
               if (remoteSocket == null) {
                  connectRemote();
               }
               // A direct CONNECT is not forwarded as a request; the client gets the "200
               // Connection established" reply instead.
               if (proxyMode == RouteType.DIRECT && request.getMethod() == HttpMethod.CONNECT) {
                  handleNewData(Direction.OUTGOING, "localhost", localSocket, getConnectedResponse());
               } else {
                  writeHeaders(getRequestLine(request, proxyMode), buildRequestHeaders(request, proxyMode, requestContext), remoteSocket);
               }
            }
            // Any body bytes that came with this piece go to the remote socket after the headers.
            if (buffer.remaining() > 0) {
               logDebug("Sending request data: %d bytes", buffer.remaining());
               handleNewData(Direction.OUTGOING, remoteAddress.getHostName(), remoteSocket, buffer);
               if (buffer.hasRemaining()) {
                  logWarn("onRequestArrived: ERROR: Could not write all response - %d remaining (out of %d)", buffer.remaining(), remaining);
               }
            }
         }
      } catch (IOException e) {
         if (buffer.hasRemaining()) {
            logWarn("onRequestArrived: ERROR: Could not write all response - %d remaining (out of %d)", buffer.remaining(), remaining);
         }
         logException(e);
         running = false;
      }
   }

   /**
    * TUNNEL_PROXY keeps the client's start line, ENDPOINT always posts to /get_http and carries
    * the real target in X-IOrg headers, and DIRECT rewrites the line to path form.
    */
   private static String getRequestLine(HttpRequest request, RouteType proxyMode) {
      switch (proxyMode) {
         case TUNNEL_PROXY:
            return request.getStartLine();
         case ENDPOINT:
            return "POST /get_http HTTP/1.0";
         case DIRECT:
            return convertToDirect(request);
      }
      throw new RuntimeException("should never reach here");
   }

   /**
    * Called by the response parser for each piece of a response; totalSize 0 marks the piece whose
    * headers must be written. For Content-Length 1000, a first call with 600 bytes is incomplete
    * and a second with totalSize 600 and 400 bytes reaches 1000 and dequeues one pending request.
    */
   @Override
   public void onData(HttpResponse response, int totalSize, ByteBuffer buffer) {

      logDebug("onResponseArrived: %s; %d (%d)", response, totalSize, buffer == null ? 0 : buffer.remaining());
      if (!running) {
         logError("onResponseArrived: Connection not valid - not handling");
         return;
      }

      assert buffer != null;
      Preconditions.checkNotNull(buffer);
      int remaining = buffer.remaining();
      boolean shouldWriteHeaders = totalSize == 0;
      try {

         // A chunked body ends with the parser's empty callback; its chunks are framed again below.
         boolean chunked = "chunked".equalsIgnoreCase(response.copyHeaders().getFirst("Transfer-Encoding"));
         // For chunked responses only the parser's empty callback counts as completion; otherwise
         // delivered plus current bytes are compared with the content length.
         boolean contentComplete = chunked ? remaining == 0 : (totalSize + buffer.remaining() >= response.getContentLength());

         if (contentComplete) {
            if (pendingRequests.isEmpty()) {
               // Not an IOException, so it is not caught below and propagates to the caller.
               throw new ProxyConnectionException();
            }
            pendingRequests.remove();
         }

         if (shouldWriteHeaders) {
            logDebug("Sending response headers: %d bytes (connected: %s; open: %s)", buffer.remaining(), localSocket.isHandshakeDone(), localSocket.isConnected());
            HeaderMap responseHeaders = response.copyHeaders();

            // When a Refresh header was turned into a redirect, the rest of this call is skipped,
            // including any body bytes in the buffer.
            if (handleRefresh(responseHeaders)) {
               return;
            }

            // Headers sent in encoded form are decoded back to real headers; otherwise the
            // response headers are filtered before reaching the client.
            if (responseHeaders.containsKey("X-IOrg-Response-Headers-Base64")) {
               responseHeaders = ResponseHeaders.decodeHeaders(responseHeaders);

            } else {
               responseHeaders = ResponseHeaders.filterHeaders(responseHeaders);
            }

            writeHeaders(response.getStartLine(), responseHeaders, localSocket);
         }

         inspectBuffer(buffer, "FOO");

         if (buffer.remaining() > 0 || chunked) {
            logDebug("Sending response data: %d bytes (connected: %s; open: %s)", buffer.remaining(), localSocket.isHandshakeDone(), localSocket.isConnected());
            // Each callback becomes one chunk: a 300-byte buffer is sent as "12c\r\n", the data,
            // then "\r\n". The final empty callback sends "0\r\n" and "\r\n", the chunked
            // terminator.
            if (chunked) {
               handleNewData(Direction.INCOMING, hostPort, localSocket, encodeReadOnly(Integer.toHexString(remaining) + "\r\n"));
            }
            handleNewData(Direction.INCOMING, hostPort, localSocket, buffer);
            if (chunked) {
               handleNewData(Direction.INCOMING, hostPort, localSocket, encodeReadOnly("\r\n"));
            }
            if (buffer.hasRemaining()) {
               logWarn("onResponseArrived: ERROR: Could not write all response - %d remaining (out of %d)", buffer.remaining(), remaining);
            }
         }
      } catch (IOException e) {
         if (buffer.hasRemaining()) {
            logWarn("onResponseArrived: ERROR: Could not write all response - %d remaining (out of %d)", buffer.remaining(), remaining);
         }
         logException(e);
         running = false;
      }
   }

   /**
    * Any locally built answer is one-shot: after writing it the session stops and run closes the
    * connection.
    */
   private void sendToLocal(ByteBuffer response) {
      handleNewData(Direction.OUTGOING, "foo", localSocket, response);
      running = false;
   }

   private static String convertToDirect(HttpRequest request) {
      log.debug("request=%s", request);
      String ret;
      if (request.getMethod() == null) {
         log.error("Bad http method=" + request.getMethod() + ", not converting to direct");
         ret = request.getStartLine();
      } else if (!request.getParsedUrl().isPresent()) {
         log.error("Bad url=" + request.getUri() + ", not converting to direct");
         ret = request.getStartLine();
      } else {
         URL url = (URL) request.getParsedUrl().get();
         StringBuilder sb = new StringBuilder(url.getPath());
         if (url.getQuery() != null) {
            sb.append("?").append(url.getQuery());
         }
         if (url.getRef() != null) {
            sb.append("#").append(url.getRef());
         }
         ret = Joiner.on(' ').join(request.getMethod(), sb.toString(), "HTTP/1.0");
         log.debug("converted_to_direct=%s", ret);
      }
      return ret;
   }

   private Optional<String> buildHostHeader(HttpRequest request) {
      Optional<String> ret;
      if (request.getHostPort().isPresent()) {
         log.debug("originalHost=%s contains port, don't change it", request.getHostHeader());
         ret = Optional.absent();
      } else if (!request.getUrlPort().isPresent()) {
         log.debug("originalHost=%s not changed, URL=%s doesn't contain a port", request.getHostHeader(), request.getUri());
         ret = Optional.absent();
      } else {
         String newHost = request.getHostHeader() + ":" + request.getUrlPort().get();
         log.debug("Added port, originalHost=%s, newHost=%s", request.getHostHeader(), newHost);
         ret = Optional.of(newHost);
      }
      return ret;
   }

   /**
    * Handlers are consulted in the order added, and the first accepting one answers the request.
    */
   public void addHandler(RequestInterceptor handler) {
      synchronized (this.handlers) {
         this.handlers.add(handler);
      }
   }

   private void logDebug(String format, Object... args) {
      // Debug output is disabled.
   }

   private void logWarn(String format, Object... args) {
      log.warn(logPrefix + format, args);
   }

   private void logError(String format, Object... args) {
      log.error(logPrefix + format, args);
   }

   /**
    * The install id is used as the X-IOrg-BSID header value.
    */
   private String getBsid() {
      return this.bsidProvider.getInstallId();
   }

   /**
    * Receives request bytes the parser passes on without parsing and sends them to the remote,
    * connecting first if needed. remoteAddress must already have been set by an earlier onContent,
    * or checkNotNull throws.
    */
   @Override
   public void onRawData(ByteBuffer buffer) {
      logDebug("onRequestRawContent: %d", buffer.remaining());
      if (buffer.remaining() > 0) {
         if (remoteSocket == null) {
            connectRemote();
         }
         handleNewData(Direction.OUTGOING, Preconditions.checkNotNull(remoteAddress).getHostName(), remoteSocket, buffer);
      }
   }

   /**
    * Response bytes the parser passes on without parsing go to the client unchanged.
    */
   @Override
   public void onLeftover(ByteBuffer buffer) {
      logDebug("onResponseRawContent: %d", buffer.remaining());
      if (buffer.remaining() > 0) {
         handleNewData(Direction.INCOMING, hostPort, localSocket, buffer);
      }
   }

   /**
    * Computed once from the first remoteAddress seen and then reused; before any address is set a
    * fixed placeholder is returned and nothing is cached.
    */
   private String getRemoteName() {

      if (this.remoteName != null) {
         return this.remoteName;
      } else if (remoteAddress != null) {
         remoteName = String.format(Locale.US, "%s:%d", remoteAddress.getHostName(), remoteAddress.getPort());
         return remoteName;
      } else {
         return "remotename-unset";
      }
   }

   /**
    * Setup order matters: the local channel must be non-blocking before it can be registered with
    * the selector, and the parsers must exist before pump feeds them. Whatever way pump ends, the
    * finally block closes both sockets and drops the buffer and parsers.
    */
   @Override
   public void run() {

      try {
         running = true;

         // Clear then flip leaves the buffer empty, with limit zero.
         Preconditions.checkNotNull(pumpBuffer).clear();
         pumpBuffer.flip();
         localSocket.setBlocking(false);

         // Create pump
         outgoingPump = new HttpRequestParser(this);
         incomingPump = new HttpResponseParser(this);

         // Open selector
         selector = Selector.open();

         // Register local connection
         localKey = localSocket.register(selector, SelectionKey.OP_READ, null);
         logDebug("run: %d: New Connection", localSocket.getSocket().getPort());
         pump();

      } catch (ClosedChannelException e) {
         logError("Channel close when configured to non-blocking.");
      } catch (Exception ex) {
         logError("Exception caught from session! remote='%s'", getRemoteName());
         logException(ex);
      } finally {
         logDebug("Closing Session..");
         closeSocket(localSocket);
         closeSocket(remoteSocket);
         // Nulling these makes any later use fail fast in the checkNotNull calls instead of
         // touching a finished session.
         pumpBuffer = null;
         outgoingPump = null;
         incomingPump = null;
         logDebug("Done!");
      }
   }

}
