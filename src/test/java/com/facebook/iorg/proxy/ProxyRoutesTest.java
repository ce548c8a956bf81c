package com.facebook.iorg.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.facebook.iorg.app.IorgSharedPrefsManager;
import com.facebook.iorg.common.AccessChecker;
import com.facebook.iorg.common.AppVersionInfo;
import com.facebook.iorg.common.CampaignApi;
import com.facebook.iorg.common.CompositeKey;
import com.facebook.iorg.common.GatekeeperProvider;
import com.facebook.iorg.common.InstallIdManager;
import com.facebook.iorg.common.ZeroRatedUrlMatcher;
import com.facebook.iorg.common.b.AuthTokenManager;
import com.facebook.iorg.common.campaignapi.CampaignParser;
import com.facebook.iorg.common.campaignapi.CampaignResponse;
import com.facebook.iorg.common.util.DeviceChecker;
import com.facebook.iorg.common.util.WifiInfoProvider;
import com.facebook.iorg.net.SocketConnector;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each route of the classic proxy, against stubs/upstream.py and servers on loopback. */
@RunWith(RobolectricTestRunner.class)
public class ProxyRoutesTest {
  private static Process upstream;
  private final Map<String, String> seen = new ConcurrentHashMap<>();
  private int targetPort;
  private ServerSocket tunnelProxy;
  private HttpProxyServer proxy;

  @BeforeClass
  public static void startUpstream() throws Exception {
    upstream = new ProcessBuilder("python3", "stubs/upstream.py", "0").start();
    String line = new BufferedReader(new InputStreamReader(upstream.getInputStream())).readLine();
    System.setProperty("iorg.proxy.public", line.substring(line.lastIndexOf(' ') + 1));
  }

  @AfterClass
  public static void stopUpstream() {
    upstream.destroy();
  }

  @Before
  public void setUp() throws Exception {
    HttpServer target = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    target.createContext("/", exchange -> {
      seen.put("host", exchange.getRequestHeaders().getFirst("Host"));
      seen.put("ua", exchange.getRequestHeaders().getFirst("User-Agent"));
      byte[] body = "hello".getBytes(StandardCharsets.UTF_8);
      exchange.getResponseHeaders().add("X-Target", "t");
      exchange.getResponseHeaders().add("X-Frame-Options", "DENY");
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    target.start();
    targetPort = target.getAddress().getPort();
    tunnelProxy = new ServerSocket(0, 5, java.net.InetAddress.getLoopbackAddress());

    Context context = RuntimeEnvironment.getApplication();
    AccessChecker access = () -> false;
    IorgSharedPrefsManager settings = new IorgSharedPrefsManager(context, null, access);
    settings.setAuthenticationAccessKey("token1");
    settings.setAuthenticationExpiration(new Date(System.currentTimeMillis() + 3600000));
    CampaignResponse campaign = new CampaignParser(null, settings).parse(settings, new JSONObject(
        "{'eligibility':'ineligible_but_in_country','carrier_config':{'carrier_name':'T','proxy_wifi_traffic':true},"
            + "'campaign':{'enabled_ui_features':[],'services':[{'services':[{'id':'1','name':'S','description':'d',"
            + "'url':'http://127.0.0.1/','icon':'i','urlRegexes':['^https?://127\\\\.0\\\\.0\\\\.1'],"
            + "'replaceTargetHostRegexes':{'direct\\\\.test':'127.0.0.1'}}]}]},"
            + "'fba_proxy_config':{'host':'127.0.0.1','port':" + tunnelProxy.getLocalPort()
            + ",'extra_headers':{'X-Extra':'e1'}}}"));
    CompositeKey key = new CompositeKey() {
      @Override protected String getFirstPart() { return "app"; }
      @Override protected String getSecondPart() { return "secret"; }
    };
    CampaignApi api = new CampaignApi(context, 0, key, access, null, null, null, settings, null, null, null,
        null, null, null) {
      @Override public boolean isEligible() { return true; }
      @Override public CampaignResponse getCurrentCampaign() { return campaign; }
    };
    FreeServiceManager services = new FreeServiceManager(api);
    ProxyAddressProvider addresses = new ProxyAddressProvider(null, settings, access, api,
        new GatekeeperProvider(api, settings, null));
    AuthTokenManager tokens = new AuthTokenManager(access, null, settings, null, key, null, null, null, null);
    WebViewRedirectServer redirects = new WebViewRedirectServer(null, null);
    proxy = new HttpProxyServer(new SessionFactory(null) {
      @Override
      public ProxySession createSession(SocketChannel client) {
        return new ProxySession(client, settings, services, redirects, new InstallIdManager(settings), access,
            addresses, new SocketConnector(), tokens, new DeviceChecker(new WifiInfoProvider(context), settings), new AppVersionInfo(context),
            new ZeroRatedUrlMatcher(api));
      }
    }, Executors.newCachedThreadPool());
    new ProxyService(services, proxy, redirects).start();
  }

  private String send(String request, String after) throws Exception {
    try (Socket socket = new Socket("127.0.0.1", (Integer) proxy.getLocalAddress().get())) {
      socket.setSoTimeout(10000);
      OutputStream out = socket.getOutputStream();
      out.write(request.getBytes(StandardCharsets.UTF_8));
      InputStream in = socket.getInputStream();
      ByteArrayOutputStream got = new ByteArrayOutputStream();
      byte[] buf = new byte[4096];
      for (int n; (n = in.read(buf)) > 0; ) {
        got.write(buf, 0, n);
        if (after != null && got.toString().endsWith("\r\n\r\n")) {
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
    return send("GET " + url + " HTTP/1.1\r\nHost: " + new java.net.URL(url).getAuthority()
        + "\r\nUser-Agent: " + userAgent + "\r\n\r\n", null);
  }

  /** ENDPOINT: POST /get_http to the upstream, which fetches the target; its headers come back decoded. */
  @Test
  public void endpointRelaysThroughUpstream() throws Exception {
    String reply = get("http://127.0.0.1:" + targetPort + "/page", "UA");
    assertTrue(reply, reply.startsWith("HTTP/1.0 200"));
    assertTrue(reply, reply.contains("x-target: t") && reply.endsWith("hello"));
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

  /** TUNNEL_PROXY: CONNECT goes to the campaign's proxy with the ids and extra headers, then relays. */
  @Test
  public void connectTunnelsThroughCampaignProxy() throws Exception {
    StringBuilder head = new StringBuilder();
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
    String reply = send("CONNECT 127.0.0.1:443 HTTP/1.1\r\nHost: 127.0.0.1:443\r\n\r\n", "ping tunnel\n");
    assertTrue(reply, reply.endsWith("echo ping tunnel\n"));
    assertTrue(head.toString(), head.toString().startsWith("CONNECT 127.0.0.1:443 HTTP/1.1\n"));
    assertTrue(head.toString(), head.toString().contains("x-extra: e1") && head.toString().contains("x-iorg-bsid: "));
  }

  /** BLOCK: a URL no free service allows gets 403 without leaving the device. */
  @Test
  public void blocksUrlOutsideFreeServices() throws Exception {
    assertTrue(get("http://blocked.test/", "UA").startsWith("HTTP/1.0 403 Forbidden"));
  }

  /** The health check is answered by the proxy itself. */
  @Test
  public void answersHealthCheck() throws Exception {
    assertTrue(get("http://198.51.100.17/healthcheck", "IORG_DIRECT UA").endsWith("All good"));
  }
}
