package com.facebook.iorg.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;

import com.facebook.inject.InjectorRegistry;
import com.facebook.iorg.common.IorgEvent;
import com.facebook.iorg.common.MetadataLogger;
import com.facebook.iorg.common.WebViewProxyManager;
import com.google.common.collect.ImmutableList;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The redirect server switches the WebView to the proxy, then redirects; repeated retries get 404. */
@RunWith(RobolectricTestRunner.class)
public class WebViewRedirectServerTest {
  private String fetch(String url) throws Exception {
    Future<String> reply = Executors.newSingleThreadExecutor().submit(() -> {
      URL u = new URL(url);
      try (Socket socket = new Socket("127.0.0.1", u.getPort())) {
        socket.getOutputStream().write(("GET " + u.getFile() + " HTTP/1.1\r\nHost: localhost\r\n\r\n")
            .getBytes(StandardCharsets.UTF_8));
        InputStream in = socket.getInputStream();
        ByteArrayOutputStream got = new ByteArrayOutputStream();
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
    Context context = RuntimeEnvironment.getApplication();
    WebViewProxyManager manager =
        WebViewProxyManager.getInstance(InjectorRegistry.create(context, ImmutableList.of()));
    if (!manager.isConfigured()) {
      manager.init(context, context.getClass());
    }
    manager.setWebView(new WebView(context));
    manager.setProxyAddress("127.0.0.1", 4321);
    List<IorgEvent> events = new ArrayList<>();
    WebViewRedirectServer server = new WebViewRedirectServer(new MetadataLogger() {
      @Override public void logEventWithParams(IorgEvent event, Map<String, String> params) {
        events.add(event);
      }
    }, () -> manager);
    server.start();
    String wrapped = server.wrapUrl("http://site.test/a");
    assertTrue(fetch(wrapped).contains("Location: " + wrapped + "\r\n"));
    assertEquals("4321", System.getProperty("http.proxyPort"));
    assertEquals("127.0.0.1", System.getProperty("https.proxyHost"));
    fetch(wrapped);
    fetch(wrapped);
    assertTrue(fetch(wrapped).startsWith("HTTP/1.0 404"));
    assertEquals(ImmutableList.of(IorgEvent.WEBVIEW_PROXY_SET_FAILED), events);
  }
}
