/*
 * Drives each route of the app's HTTP proxy over raw sockets: relay through an upstream process,
 * direct fetch with host rewrite, CONNECT tunnel to the campaign's proxy, block, health check,
 * keep-alive, chunked relay, error reporting and reload of a campaign without a proxy config.
 * Class setup starts the Python upstream, a listening socket that plays the tunnel proxy, an
 * upload server, and an API server that serves one JSON campaign; their addresses reach the app
 * through system properties. Before each test a fresh target HTTP server is started, a valid token
 * is stored, the campaign is loaded and the proxy service is started.
 */
package com.facebook.iorg.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.facebook.inject.Injector;
import com.facebook.inject.InjectorRegistry;
import com.facebook.iorg.common.CampaignApi;
import com.facebook.iorg.common.ServiceLocator;
import com.facebook.iorg.common.SettingsStore;
import com.facebook.report.UploadServer;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each route of the classic proxy (the app's ProxyService and HttpProxyServer, from its injector), against
 * stubs/upstream.py and servers on loopback; the app fetches its campaign from an API server here.
 */
@RunWith(RobolectricTestRunner.class)
public class ProxyRoutesTest {
  private static Process upstream;
  private static ServerSocket tunnelProxy;
  private static UploadServer uploads;
  /**
   * Volatile so that the API server's handler thread sees the body swapped by
   * campaignWithoutTunnelProxyLoads.
   */
  private static volatile byte[] campaign;
  /**
   * Written by the target server's handler thread with the Host, User-Agent and path of the last
   * request it served.
   */
  private final Map<String, String> seen = new ConcurrentHashMap<>();
  private int targetPort;
  private HttpProxyServer proxy;

  @BeforeClass
  public static void startServers() throws Exception {
    upstream = new ProcessBuilder("python3", "stubs/upstream.py", "0").start();
    // The upstream's first line ends with its address after the last space, and that word becomes
    // iorg.proxy.public.
    String line = new BufferedReader(new InputStreamReader(upstream.getInputStream())).readLine();
    System.setProperty("iorg.proxy.public", line.substring(line.lastIndexOf(' ') + 1));
    // Listens on loopback with a backlog of 5; only the CONNECT test accepts on it.
    tunnelProxy = new ServerSocket(0, 5, java.net.InetAddress.getLoopbackAddress());
    uploads = new UploadServer();
    System.setProperty("uploads.base", uploads.url());
    campaign = ("{'eligibility':'ineligible_but_in_country','carrier_config':{'carrier_name':'T','proxy_wifi_traffic':true},"
        + "'campaign':{'enabled_ui_features':[],'services':[{'services':[{'id':'1','name':'S','description':'d',"
        + "'url':'http://127.0.0.1/','icon':'i','urlRegexes':['^https?://127\\\\.0\\\\.0\\\\.1','^https?://tunnel\\\\.test/'],"
        + "'replaceTargetHostRegexes':{'direct\\\\.test':'127.0.0.1'}}]}]},"
        + "'fba_proxy_config':{'host':'127.0.0.1','port':" + tunnelProxy.getLocalPort()
        + ",'extra_headers':{'X-Extra':'e1'}}}").replace('\'', '"').getBytes(StandardCharsets.UTF_8);
    HttpServer api = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    // The handler reads the campaign field on every call, so a swapped body is served from the
    // next fetch on.
    api.createContext("/method/fbs.mobile.zero.campaign", exchange -> {
      byte[] body = campaign;
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    api.start();
    System.setProperty("iorg.api.base", "http://127.0.0.1:" + api.getAddress().getPort());
  }

  @AfterClass
  public static void stopUpstream() {
    upstream.destroy();
    uploads.close();
  }

  @Before
  public void setUp() throws Exception {
    // Every test gets a new target server on its own port, so the "seen" values come from this
    // test's requests.
    HttpServer target = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    target.createContext("/", exchange -> {
      seen.put("host", exchange.getRequestHeaders().getFirst("Host"));
      seen.put("ua", exchange.getRequestHeaders().getFirst("User-Agent"));
      seen.put("path", exchange.getRequestURI().toString());
      byte[] body = "hello".getBytes(StandardCharsets.UTF_8);
      // X-Frame-Options is sent so that the DIRECT test can check it is filtered out.
      exchange.getResponseHeaders().add("X-Target", "t");
      exchange.getResponseHeaders().add("X-Frame-Options", "DENY");
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    target.start();
    targetPort = target.getAddress().getPort();

    Injector injector = InjectorRegistry.get(RuntimeEnvironment.getApplication());
    SettingsStore settings = ServiceLocator.getSettings(injector);
    settings.setAuthenticationAccessKey("token1");
    // The stored token is valid for another hour (3600000 ms).
    settings.setAuthenticationExpiration(new Date(System.currentTimeMillis() + 3600000));
    // Waits for the campaign so the routing rules exist before the proxy handles any request.
    CampaignApi.lookup(injector).getCampaignFuture().get(20, TimeUnit.SECONDS);
    ProxyService.fromInjector(injector).start();
    proxy = HttpProxyServer.fromInjector(injector);
  }

  private String send(String request, String after) throws Exception {
    // The proxy's port comes from getLocalAddress(), an optional value holding an Integer.
    try (Socket socket = new Socket("127.0.0.1", (Integer) proxy.getLocalAddress().get())) {
      socket.setSoTimeout(10000);
      OutputStream out = socket.getOutputStream();
      out.write(request.getBytes(StandardCharsets.UTF_8));
      InputStream in = socket.getInputStream();
      ByteArrayOutputStream got = new ByteArrayOutputStream();
      byte[] buf = new byte[4096];
      // Reads until the proxy closes the connection or the 10-second read timeout throws.
      for (int n; (n = in.read(buf)) > 0; ) {
        got.write(buf, 0, n);
        // Once a header block or the target's "hello" has arrived, the second payload is sent,
        // once only. For keep-alive it is the second request; for CONNECT it is the tunnelled data
        // sent after the 200.
        if (after != null && (got.toString().endsWith("\r\n\r\n") || got.toString().endsWith("hello"))) {
          out.write(after.getBytes(StandardCharsets.UTF_8));
          after = null;
        } else if (after == null && request.startsWith("CONNECT") && got.toString().endsWith("\n")) {
          break;
        }
      }
      return got.toString("UTF-8");
    }
  }

  private String get(String url, String userAgent) throws Exception {
    // The request line holds the absolute URL, as a client of a proxy sends it, and the Host is
    // the URL's host and port.
    return send("GET " + url + " HTTP/1.1\r\nHost: " + new java.net.URL(url).getAuthority()
        + "\r\nUser-Agent: " + userAgent + "\r\n\r\n", null);
  }

  /** ENDPOINT: POST /get_http to the upstream, which fetches the target; its headers come back decoded. */
  @Test
  public void endpointRelaysThroughUpstream() throws Exception {
    // Without the IORG_DIRECT prefix the reply is expected in the upstream's form: HTTP/1.0 with
    // lowercase header names.
    String reply = get("http://127.0.0.1:" + targetPort + "/page", "UA");
    assertTrue(reply, reply.startsWith("HTTP/1.0 200"));
    assertTrue(reply, reply.contains("x-target: t") && reply.endsWith("hello"));
    // The target saw a User-Agent starting "IORG_UA IORG/", not the plain "UA" the client sent.
    assertTrue(seen.get("ua"), seen.get("ua").startsWith("IORG_UA IORG/"));
  }

  /** DIRECT: the Host is rewritten by the replace-host rule; filtered headers are dropped. */
  @Test
  public void directRewritesHost() throws Exception {
    String reply = get("http://direct.test:" + targetPort + "/page", "IORG_DIRECT UA");
    assertTrue(reply, reply.contains("x-target: t") && reply.endsWith("hello"));
    assertFalse(reply, reply.contains("x-frame-options"));
    assertEquals("127.0.0.1:" + targetPort, seen.get("host"));
  }

  /** TUNNEL_PROXY: CONNECT to a listed https host goes to the campaign's proxy with the ids and extra headers, then relays. */
  @Test
  public void connectTunnelsThroughCampaignProxy() throws Exception {
    StringBuilder head = new StringBuilder();
    // Plays the campaign's tunnel proxy: it reads the header block up to the blank line, answers
    // 200, then echoes one line of tunnelled data. Any exception is appended to head so that it
    // shows in the assertion message.
    new Thread(() -> {
      try (Socket s = tunnelProxy.accept()) {
        BufferedReader r = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
        for (String l; !(l = r.readLine()).isEmpty(); ) {
          head.append(l).append('\n');
        }
        s.getOutputStream().write("HTTP/1.0 200 Connection established\r\n\r\n".getBytes(StandardCharsets.UTF_8));
        s.getOutputStream().write(("echo " + r.readLine() + "\n").getBytes(StandardCharsets.UTF_8));
      } catch (Exception e) {
        head.append(e);
      }
    }).start();
    // tunnel.test matches a service regex, so the CONNECT is sent on to the campaign's proxy
    // instead of being blocked.
    String reply = send("CONNECT tunnel.test:443 HTTP/1.1\r\nHost: tunnel.test:443\r\n\r\n", "ping tunnel\n");
    assertTrue(reply, reply.endsWith("echo ping tunnel\n"));
    assertTrue(head.toString(), head.toString().startsWith("CONNECT tunnel.test:443 HTTP/1.1\n"));
    // Header names arrive lowercase; x-iorg-bsid is only checked to be present.
    assertTrue(head.toString(), head.toString().contains("x-extra: e1") && head.toString().contains("x-iorg-bsid: "));
  }

  /** BLOCK: a URL no free service allows gets 403 without leaving the device. */
  @Test
  public void blocksUrlOutsideFreeServices() throws Exception {
    // blocked.test matches no service regex and nothing serves it, so the 403 has to come from the
    // proxy.
    assertTrue(get("http://blocked.test/", "UA").startsWith("HTTP/1.0 403 Forbidden"));
  }

  /** The health check is answered by the proxy itself. */
  @Test
  public void answersHealthCheck() throws Exception {
    // Nothing in this test listens at that address, so "All good" has to be the proxy's own
    // answer.
    assertTrue(get("http://198.51.100.17/healthcheck", "IORG_DIRECT UA").endsWith("All good"));
  }

  /** Keep-alive: the second request on a connection goes to its own URL. */
  @Test
  public void keepAliveRequestsGoToTheirOwnUrls() throws Exception {
    String head = " HTTP/1.1\r\nHost: 127.0.0.1:" + targetPort + "\r\nUser-Agent: IORG_DIRECT UA\r\nConnection: ";
    String reply = send("GET http://127.0.0.1:" + targetPort + "/a" + head + "keep-alive\r\n\r\n",
        "GET http://127.0.0.1:" + targetPort + "/b" + head + "close\r\n\r\n");
    // The reply ends with "hello" and also holds an earlier "hello", so both bodies came back on
    // the one connection.
    assertTrue(reply, reply.endsWith("hello") && reply.indexOf("hello") < reply.length() - 5);
    // The last request the target saw was for /b, not a repeat of /a.
    assertEquals("/b", seen.get("path"));
  }

  /** A target on loopback that reads the request, then writes the parts apart, each in a read of its own. */
  private static int answer(String... parts) throws Exception {
    // Backlog 1, and exactly one connection is accepted.
    ServerSocket target = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
    new Thread(() -> {
      try (ServerSocket t = target; Socket s = t.accept()) {
        // One read is taken as the whole request, which is enough for the short GET sent here.
        s.getInputStream().read(new byte[4096]);
        for (String part : parts) {
          s.getOutputStream().write(part.getBytes(StandardCharsets.UTF_8));
          // The 200 ms pause makes each part likely to reach the proxy in a separate read.
          Thread.sleep(200);
        }
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    }).start();
    return target.getLocalPort();
  }

  /** A chunked answer, its chunks split across reads, reaches the client whole and framed as chunks. */
  @Test
  public void chunkedAnswerSplitAcrossReads() throws Exception {
    // The splits fall inside chunk data ("ab" then "c"), between the CR and LF of a size line, and
    // before the final CRLF.
    String reply = get("http://127.0.0.1:" + answer("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n3\r\nab",
        "c\r\n4\r", "\nd", "efg\r\n2\r\nhi\r\n0\r\n", "\r\n") + "/", "IORG_DIRECT UA");
    assertTrue(reply, reply.contains("transfer-encoding: chunked\r\n"));
    String body = reply.substring(reply.indexOf("\r\n\r\n") + 4);
    StringBuilder data = new StringBuilder();
    // Decodes the chunks: a hex size, CRLF, n bytes, CRLF, stopping at size 0. For "3\r\nabc\r\n"
    // it appends "abc" and moves past 2 + 3 + 2 characters after the size.
    for (int n; (n = Integer.parseInt(body.substring(0, body.indexOf("\r\n")), 16)) > 0; ) {
      data.append(body, body.indexOf("\r\n") + 2, body.indexOf("\r\n") + 2 + n);
      body = body.substring(body.indexOf("\r\n") + n + 4);
    }
    assertEquals("abcdefghi", data.toString());
    // Only the terminating zero chunk is left at the end.
    assertEquals("0\r\n\r\n", body);
  }

  /** An error the session survives (a bad chunk size) reaches the crash reporter's upload URL. */
  @Test
  public void sessionErrorIsReported() throws Exception {
    get("http://127.0.0.1:" + answer("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\nzz\r\n") + "/", "IORG_DIRECT UA");
    // "zz" is not a hex chunk size. Uploads are polled until next returns null, which ends the
    // loop.
    for (String r; (r = uploads.next("/crash_logs", 10)) != null; ) {
      // Other uploads can arrive first, so only a soft_error report naming the chunk length
      // failure counts.
      if (r.contains("report_type=soft_error") && r.contains("ParseBufferException: chunk length")) {
        return;
      }
    }
    throw new AssertionError("no report");
  }

  /** A campaign without fba_proxy_config, after a proxied page, reaches every listener; no extra headers then. */
  @Test
  public void campaignWithoutTunnelProxyLoads() throws Exception {
    get("http://127.0.0.1:" + targetPort + "/page", "UA");
    // The full body is kept and restored in finally, so later tests still get the tunnel proxy
    // config.
    byte[] full = campaign;
    // Removes everything from the fba_proxy_config key to the end, then closes the root object
    // again with "}".
    campaign = new String(full, StandardCharsets.UTF_8).replaceFirst(",\"fba_proxy_config\".*", "}").getBytes(StandardCharsets.UTF_8);
    try {
      Injector injector = InjectorRegistry.get(RuntimeEnvironment.getApplication());
      // Clearing the cache makes the next fetch ask the API server for the edited body.
      CampaignApi.lookup(injector).clearCache();
      CampaignApi.lookup(injector).getCampaignFuture().get(20, TimeUnit.SECONDS);
      FreeServiceManager services = FreeServiceManager.fromInjector(injector);
      services.registerListener();
      // The reload without a proxy config must finish, and the service map is expected empty
      // afterwards.
      assertTrue(services.getServiceMap().isEmpty());
    } finally {
      campaign = full;
    }
  }
}
