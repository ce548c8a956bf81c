package com.facebook.report;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Loopback server for the upload tests: keeps each request as "METHOD path\nUser-Agent\nContent-Type\nbody". */
public class UploadServer implements AutoCloseable {
  public final LinkedBlockingQueue<String> requests = new LinkedBlockingQueue<>();
  public volatile int status = 200;
  private final HttpServer server;

  public UploadServer() throws IOException {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + "\n"
          + exchange.getRequestHeaders().getFirst("User-Agent") + "\n"
          + exchange.getRequestHeaders().getFirst("Content-Type") + "\n"
          + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
      byte[] reply = "{\"success\":true}".getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(status, reply.length);
      exchange.getResponseBody().write(reply);
      exchange.close();
    });
    server.start();
  }

  public String url() {
    return "http://127.0.0.1:" + server.getAddress().getPort();
  }

  public String next(long seconds) throws InterruptedException {
    return requests.poll(seconds, TimeUnit.SECONDS);
  }

  /** The next request to a path starting with path (others, such as the app's analytics, skipped), or null after seconds. */
  public String next(String path, long seconds) throws InterruptedException {
    long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(seconds);
    for (String r; (r = requests.poll(end - System.nanoTime(), TimeUnit.NANOSECONDS)) != null; ) {
      if (r.substring(r.indexOf(' ') + 1).startsWith(path)) {
        return r;
      }
    }
    return null;
  }

  @Override
  public void close() {
    server.stop(0);
  }
}
