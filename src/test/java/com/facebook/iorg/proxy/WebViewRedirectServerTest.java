/*
 * Starts the app's WebView redirect server and points the WebView proxy manager at a fixed
 * address, then requests a wrapped URL over a raw socket. The first reply must redirect to the
 * same URL, with the standard proxy system properties set. After repeated requests the fourth one
 * must get 404. An upload server, set through uploads.base, collects the app's analytics, where
 * the proxy failure event must appear exactly once.
 */
package com.facebook.iorg.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;

import com.facebook.inject.InjectorRegistry;
import com.facebook.inject.Injector;
import com.facebook.iorg.common.WebViewProxyManager;
import com.facebook.report.UploadServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The redirect server switches the WebView to the proxy, then redirects; repeated retries get 404;
 * the failure to set the proxy (Robolectric's WebView has none) goes out in the app's analytics. */
@RunWith(RobolectricTestRunner.class)
public class WebViewRedirectServerTest {
  private String fetch(String url) throws Exception {
    // The request runs on its own thread because the server's answer needs the main Looper, which
    // Robolectric runs only when idled. The loop below idles it every 5 ms until the reply is
    // done.
    Future<String> reply = Executors.newSingleThreadExecutor().submit(() -> {
      URL u = new URL(url);
      try (Socket socket = new Socket("127.0.0.1", u.getPort())) {
        // getFile gives the path and query; the Host is always localhost.
        socket.getOutputStream().write(("GET " + u.getFile() + " HTTP/1.1\r\nHost: localhost\r\n\r\n")
            .getBytes(StandardCharsets.UTF_8));
        InputStream in = socket.getInputStream();
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        // Reads one byte at a time until the server closes the connection.
        for (int b; (b = in.read()) >= 0; ) {
          got.write(b);
        }
        return got.toString("UTF-8");
      }
    });
    while (!reply.isDone()) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(5);
    }
    return reply.get();
  }

  @Test
  public void switchesProxyThenRedirects() throws Exception {
    try (UploadServer uploads = new UploadServer()) {
      System.setProperty("uploads.base", uploads.url());
      Context context = RuntimeEnvironment.getApplication();
      Injector injector = InjectorRegistry.get(context);
      WebViewRedirectServer server = WebViewRedirectServer.fromInjector(injector);
      server.start();
      WebViewProxyManager manager = (WebViewProxyManager) WebViewProxyManager.getProxyProvider(injector).get();
      // The manager comes from a provider and may already be configured in this process, so init
      // runs only when it is not.
      if (!manager.isConfigured()) {
        manager.init(context, context.getClass());
      }
      manager.setProxyAddress("127.0.0.1", 4321);
      manager.setWebView(new WebView(context));
      String wrapped = server.wrapUrl("http://site.test/a");
      // The Location is the wrapped URL itself, so the client is sent back to the same address,
      // now with the proxy set.
      assertTrue(fetch(wrapped).contains("Location: " + wrapped + "\r\n"));
      // The proxy is set through the http and https proxy system properties.
      assertEquals("4321", System.getProperty("http.proxyPort"));
      assertEquals("127.0.0.1", System.getProperty("https.proxyHost"));
      // Two more retries; after them the fourth request is refused with 404.
      fetch(wrapped);
      fetch(wrapped);
      assertTrue(fetch(wrapped).startsWith("HTTP/1.0 404"));
      String sent = "";
      // Uploads are joined until the event name appears or next returns null.
      for (String next; !sent.contains("iorg_webview_proxy_set_failed") && (next = uploads.next(10)) != null; ) {
        sent += next;
      }
      // split with -1 keeps trailing empty pieces, so the piece count minus one is the exact
      // number of occurrences: one event despite several requests.
      assertEquals(1, sent.split("iorg_webview_proxy_set_failed", -1).length - 1);
    }
  }
}
