/*
 * Sends raw HTTP requests to the app's Fbs2Proxy on its loopback port and checks each routing
 * choice: relaying through stubs/upstream.py, a CONNECT tunnel, the direct paid route, refusal, an
 * https redirect, a dropped body, action handoff and failure. A local HttpServer stands in for the
 * target site and records what reached it in seen, while a dynamic WebActionCallbacks proxy
 * records which callbacks fire in calls. Each setUp clears the campaign cache and gatekeepers,
 * sets free mode and the upstream relay before the proxy is fetched, and starts it only if it is
 * not already running.
 */
package com.facebook.iorg.app.fbs2.headers;

import static org.junit.Assert.*;

import android.net.Uri;

import com.facebook.inject.Injector;
import com.facebook.inject.InjectorRegistry;
import com.facebook.iorg.app.fbs2.*;
import com.facebook.iorg.app.fbs2.actions.*;
import com.facebook.iorg.common.*;
import com.facebook.iorg.common.config.*;
import com.google.common.collect.ImmutableMap;
import com.google.common.io.BaseEncoding;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.*;

import javax.net.ssl.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each route of Fbs2Proxy (from the app's injector) against stubs/upstream.py and a local server. */
@RunWith(RobolectricTestRunner.class)
public class Fbs2ProxyTest {
  private static Process upstream;
  private static String upstreamUrl;
  /**
   * Lower-cased request header names mapped to their first value, plus "path" (method and URI) and
   * "body" (byte count of the request body).
   */
  private final Map<String, String> seen = new ConcurrentHashMap<>();
  /**
   * Names of the WebActionCallbacks methods the proxy called, in order.
   */
  private final List<String> calls = new CopyOnWriteArrayList<>();
  private String server;
  /**
   * When set, the base64 action the target site adds to its answer as X-IOrg-App-Action.
   */
  private String action;
  private Fbs2Proxy proxy;
  private Injector injector;
  private SettingsStore settings;

  @BeforeClass
  public static void startUpstream() throws Exception {
    upstream = new ProcessBuilder("python3", "stubs/upstream.py", "0").start();
    String line = new BufferedReader(new InputStreamReader(upstream.getInputStream())).readLine();
    // The upstream stub's first output line ends with its host:port after the last space.
    upstreamUrl = "http://" + line.substring(line.lastIndexOf(' ') + 1) + "/";
  }

  @AfterClass
  public static void stopUpstream() {
    upstream.destroy();
  }

  @Before
  public void setUp() throws Exception {
    HttpServer target = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    target.createContext("/", exchange -> {
      exchange.getRequestHeaders().forEach((k, v) -> seen.put(k.toLowerCase(), v.get(0)));
      seen.put("path", exchange.getRequestMethod() + " " + exchange.getRequestURI());
      // Only the length of the body is kept, so a dropped body shows as "0".
      seen.put("body", String.valueOf(exchange.getRequestBody().readAllBytes().length));
      if (action != null) {
        exchange.getResponseHeaders().add("X-IOrg-App-Action", action);
      }
      exchange.getResponseHeaders().add("X-Target", "t");
      // Two Set-Cookie headers check that the proxy keeps both instead of merging them.
      exchange.getResponseHeaders().add("Set-Cookie", "a=1");
      exchange.getResponseHeaders().add("Set-Cookie", "b=2");
      // The declared length of 5 matches "hello", which is also the marker read() waits for.
      exchange.sendResponseHeaders(200, 5);
      exchange.getResponseBody().write("hello".getBytes());
      exchange.close();
    });
    target.start();
    server = "http://127.0.0.1:" + target.getAddress().getPort() + "/";
    injector = InjectorRegistry.get(RuntimeEnvironment.getApplication());
    settings = ServiceLocator.getSettings(injector);
    // Settings, gatekeepers and mode are reset each time because the injector and its stores
    // outlive a single test.
    CampaignApi.lookup(injector).clearCache();
    settings.setGatekeeperValues(ImmutableMap.of());
    OmnibarSettings.getFromInjector(injector).setState(PlanMode.FREE);
    // By default every v2 URI points at the upstream stub; tests that go straight to the target
    // call relayTo(server).
    relayTo(upstreamUrl);
    proxy = Fbs2Proxy.getInstance(injector);
    proxy.setActionCallback((WebActionCallbacks) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class[] {WebActionCallbacks.class}, (p, m, a) -> calls.add(m.getName()) ? null : null));
    // The proxy is taken from the injector and may already be running from an earlier test, so it
    // is started only once.
    if (!proxy.isAlive()) {
      proxy.start();
    }
  }

  private void relayTo(String url) {
    Uri u = Uri.parse(url);
    // The first URI is null and the other four are all set to the same target.
    settings.setV2Uris(new ServiceUris(null, u, u, u, u));
  }

  private static String read(Socket s, String request, String end) throws Exception {
    // A nine-second timeout makes a stalled proxy fail the read instead of hanging the test.
    s.setSoTimeout(9000);
    s.getOutputStream().write(request.getBytes(StandardCharsets.UTF_8));
    InputStream in = s.getInputStream();
    StringBuilder got = new StringBuilder();
    // Reads one byte at a time until the text so far ends with the marker or the stream ends, so
    // nothing after the marker is consumed.
    for (int c; !got.toString().endsWith(end) && (c = in.read()) >= 0; ) {
      got.append((char) c);
    }
    return got.toString();
  }

  private String send(String request) throws Exception {
    try (Socket s = new Socket("127.0.0.1", proxy.getListeningPort())) {
      // Callers leave off the final line break, so this adds Connection: close and the blank line
      // that ends the headers.
      return read(s, request + "\r\nConnection: close\r\n\r\n", "hello");
    }
  }

  /** Relay: POST to the v2 proxy URI (upstream.py), headers packed under the gatekeeper; answer decoded, each cookie kept. */
  @Test
  public void relaysThroughUpstream() throws Exception {
    settings.setGatekeeperValues(ImmutableMap.of(IorgGatekeeper.FBSA2_ENCODE_REQUEST_HEADERS, true));
    String reply = send("GET " + server + "page?q=1 HTTP/1.1\r\nHost: x\r\nX-Mine: m");
    assertTrue(reply, reply.startsWith("HTTP/1.1 200 OK") && reply.contains("X-target: t") && reply.endsWith("hello"));
    assertTrue(reply, reply.contains("Set-Cookie: a=1\r\nSet-Cookie: b=2\r\n"));
    // The target receives the path and query, not the absolute URI the client sent to the proxy.
    assertEquals("GET /page?q=1", seen.get("path"));
    assertEquals("m", seen.get("x-mine"));
  }

  /** https: CONNECT, then TLS with the app's certificate; relayed with the X-IOrg-* headers. */
  @Test
  public void relaysTunnelledRequestWithIorgHeaders() throws Exception {
    relayTo(server);
    try (Socket s = new Socket("127.0.0.1", proxy.getListeningPort())) {
      // The CONNECT answer is read only up to its blank line, leaving the socket ready for the TLS
      // handshake.
      assertTrue(read(s, "CONNECT tunnel.test:443 HTTP/1.1\r\n\r\n", "\r\n\r\n").startsWith("HTTP/1.1 200"));
      SSLContext tls = SSLContext.getInstance("TLS");
      TrustManagerFactory trust = TrustManagerFactory.getInstance("X509");
      // Trusting only the app's key store means the handshake succeeds only if the proxy presents
      // the app's certificate.
      trust.init(com.facebook.security.ssl.SslFactory.loadKeyStore(RuntimeEnvironment.getApplication()));
      tls.init(null, trust.getTrustManagers(), null);
      String reply = read(tls.getSocketFactory().createSocket(s, "tunnel.test", 443, true),
          "GET /p HTTP/1.1\r\nHost: tunnel.test\r\nConnection: close\r\n\r\n", "hello");
      assertTrue(reply, reply.startsWith("HTTP/1.1 200 OK") && reply.endsWith("hello"));
    }
    assertEquals("https://tunnel.test/p", seen.get("x-iorg-target-url"));
    assertEquals("tunnel.test", seen.get("x-iorg-original-host"));
    assertTrue(seen.containsKey("x-iorg-bsid"));
  }

  /** Paid mode: direct, through the tagged OkHttp client. */
  @Test
  public void paidModeGoesDirect() throws Exception {
    OmnibarSettings.getFromInjector(injector).setState(PlanMode.PAID);
    String reply = send("GET " + server + "direct HTTP/1.1\r\nHost: x");
    assertTrue(reply, reply.contains("X-target: t") && reply.endsWith("hello"));
    assertEquals("GET /direct", seen.get("path"));
    assertNull(seen.get("x-iorg-target-url"));
  }

  /** Same-app gatekeeper on: another caller gets 403. */
  @Test
  public void refusesOtherCaller() throws Exception {
    settings.setGatekeeperValues(ImmutableMap.of(IorgGatekeeper.FBSA2_ENFORCE_SAME_APP_PROXY_REQUESTS, true));
    assertTrue(send("GET " + server + " HTTP/1.1\r\nHost: x").startsWith("HTTP/1.1 403"));
    // A refused request never reaches the target, so nothing is recorded.
    assertNull(seen.get("path"));
  }

  /** http to the service's hosts: local redirect to https. */
  @Test
  public void redirectsServiceHostToHttps() throws Exception {
    // The host comes from the home URI built from the same settings, with a listener that does
    // nothing.
    String host = ServiceUris.fromPreferences((t, m, c) -> { }, settings).getHomeUri().getHost();
    String reply = send("GET http://" + host + "/a HTTP/1.1\r\nHost: " + host);
    assertTrue(reply, reply.startsWith("HTTP/1.1 307") && reply.contains("Location: https://" + host + "/a"));
  }

  /** A body over the free plan's 1 MB is dropped, the error shown. */
  @Test
  public void dropsBodyOverFreeLimit() throws Exception {
    // 1048577 is one byte over 1 MB (1,048,576); no body bytes are actually sent, and the proxy
    // forwards the request with an empty body.
    send("POST " + server + "up HTTP/1.1\r\nHost: x\r\nContent-Length: 1048577");
    assertEquals("POST /up", seen.get("path"));
    assertEquals("0", seen.get("body"));
    assertTrue(calls.toString(), calls.contains("showWarning"));
  }

  /** A signed X-IOrg-App-Action on the answer reaches WebAppActionHandler. */
  @Test
  public void handsAppActionOn() throws Exception {
    relayTo(server);
    // The action header is the base64 of the signed clear_history wrapper, as the target site
    // sends it.
    action = BaseEncoding.base64().encode(HmacSigner.fromRegistry(injector)
        .wrapParams("clear_history", new HashMap<>()).toString().getBytes());
    send("GET http://page.test/ HTTP/1.1\r\nHost: page.test");
    assertTrue(calls.toString(), calls.contains("clearHistory"));
  }

  /** A failed relay of the current page raises the interstitial. */
  @Test
  public void failureRaisesInterstitial() throws Exception {
    // Port 1 on loopback refuses the connection, so the relay fails.
    relayTo("http://127.0.0.1:1/");
    // Marking this URL as the current page is what makes its failure raise the panel instead of
    // only returning an error.
    Fbs2CurrentPageManager.fromInjector(injector).setUrl("http://page.test/");
    assertTrue(send("GET http://page.test/ HTTP/1.1\r\nHost: page.test").startsWith("HTTP/1.1 500"));
    assertTrue(calls.toString(), calls.contains("onPanel"));
  }
}
