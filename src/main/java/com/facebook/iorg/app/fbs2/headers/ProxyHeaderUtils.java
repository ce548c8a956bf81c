/*
 * Helpers that link a local NanoHTTPD server to OkHttp header sets. They pick a local port,
 * rebuild the absolute target URI, read a bounded request body, answer a CONNECT and turn the
 * connection into the TLS server end, and move headers between the two libraries. Request headers
 * go upstream as a Base64 UTF-8 JSON array of [name, value] pairs. Responses may carry the same
 * packing, which copyResponseHeaders can unpack. Every header written to a NanoHTTPD response
 * passes through addHeader, so repeated Set-Cookie values are merged rather than overwritten.
 */
package com.facebook.iorg.app.fbs2.headers;

import okhttp3.Headers;

import android.net.Uri;

import com.facebook.iorg.common.util.AppLog;
import com.facebook.iorg.http.HeaderMap;
import com.facebook.iorg.http.HeaderName;
import com.facebook.iorg.http.HttpHeaders;
import com.google.common.base.Preconditions;
import com.google.common.base.Charsets;
import com.google.common.collect.Sets;
import com.google.common.io.BaseEncoding;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import fi.iki.elonen.NanoHTTPD;
import org.json.JSONArray;
import org.json.JSONException;

public class ProxyHeaderUtils {
  /**
   * These headers are taken from the upstream set itself even when the packed list is used.
   * HashSet iteration order is unspecified.
   */
  private static final Set<String> PASS_THROUGH_HEADERS =
      Sets.newHashSet("Content-Encoding",
           "Content-Length");

  /**
   * Tries bindEphemeralPort up to three times. After the third IOException it logs and returns the
   * fixed port 57979, so callers never see the IOException.
   */
  public static int findFreePort() {
    final int attemptsAllowed = 3;
    int attempts = 0;
    while (true) {
      try {
        return bindEphemeralPort();
      } catch (IOException e) {
        attempts++;
        if (attempts == attemptsAllowed) {
          final int backupPort = 57979;
          AppLog.logError(e, "Could not find a free local port, sending back fallback port: " + backupPort);
          return backupPort;
        }
      }
    }
  }

  public static Uri buildUri(final NanoHTTPD.IHTTPSession request) {
    String targetPath = request.getUri();

    if (targetPath.indexOf("http://") != 0 && targetPath.indexOf("https://") != 0) {
      targetPath =
          // A relative target only comes inside a CONNECT tunnel, which is TLS.
          "https://" +
              request.getHeaders().get("host") +
              targetPath;
    }
    if (request.getQueryParameterString() != null) {
      targetPath += "?" + request.getQueryParameterString();
    }

    return Uri.parse(targetPath);
  }

  /**
   * The packed header must be present, or checkNotNull throws. Bad Base64 throws
   * IllegalArgumentException, and bad JSON becomes an IOException. A pair whose length is not 2
   * fails checkState with IllegalStateException.
   */
  private static void decodeAndAddHeaders(final Headers response, final NanoHTTPD.Response headers) throws IOException {
    final String headersStrBase64 = response.get("X-IOrg-Response-Headers-Base64");
    Preconditions.checkNotNull(headersStrBase64);
    final String headersStr = new String(BaseEncoding.base64().decode(headersStrBase64), Charsets.UTF_8);
    try {
      final JSONArray jsonArray = new JSONArray(headersStr);
      for (int i = 0; i < jsonArray.length(); i++) {
        final JSONArray jsonArrayPair = jsonArray.getJSONArray(i);
        Preconditions.checkState(jsonArrayPair.length() == 2);
        addHeader(headers, jsonArrayPair.getString(0), jsonArrayPair.getString(1));
      }
    } catch (JSONException jsonException) {
      throw new IOException("Failed to parse the original response headers", jsonException);
    }

    for (final String passThroughHeader : PASS_THROUGH_HEADERS) {
      final String headerValue = response.get(passThroughHeader);
      if (headerValue != null) {
        addHeader(headers, passThroughHeader, headerValue);
      }
    }
  }

  /**
   * The packed list is used only when removeCors is true and the header exists. Otherwise every
   * upstream header, the packed one included, is copied as is.
   */
  public static void copyResponseHeaders(
      final Headers response,
      final NanoHTTPD.Response headers,
      final boolean removeCors)
      throws IOException {
    final String headersStrBase64 = response.get("X-IOrg-Response-Headers-Base64");
    if (removeCors && headersStrBase64 != null) {
      decodeAndAddHeaders(response, headers);
    } else {
      copyRawHeaders(response, headers);
    }
  }

  /**
   * Each entry becomes a [name, value] pair in list order. With no headers nothing is set, rather
   * than an encoded empty array.
   */
  public static void encodeRequestHeaders(
      final HttpHeaders builder,
      final HeaderMap clientRequest) {
    final JSONArray arr = new JSONArray();
    for (final Map.Entry header : (List<Map.Entry>) clientRequest.names()) {
      final JSONArray headerKVPair = new JSONArray();
      headerKVPair.put(((HeaderName) header.getKey()).toString());
      headerKVPair.put(header.getValue());
      arr.put(headerKVPair);
      if (((HeaderName) header.getKey()).equals("User-Agent")) {
        builder.set("User-Agent", (String) header.getValue());
      }
    }
    if (arr.length() != 0) {
      builder.set(
          "X-IOrg-Request-Headers-Base64",
          BaseEncoding.base64().encode(arr.toString().getBytes(Charsets.UTF_8)));
    }
  }

  /**
   * NanoHTTPD 2.3.1 keeps one value per header name, so each further Set-Cookie is added to that
   * value as a header line of its own, and each cookie value stays a separate entry.
   */
  private static void addHeader(NanoHTTPD.Response headers, String name, String value) {
    // Example: cookies a=1 then b=2 leave the single value "a=1\r\nSet-Cookie: b=2". The name
    // match ignores case, but the merged value is stored under "Set-Cookie".
    if ("Set-Cookie".equalsIgnoreCase(name)) {
      final String earlier = headers.getHeader("Set-Cookie");
      headers.addHeader("Set-Cookie", earlier == null ? value : earlier + "\r\nSet-Cookie: " + value);
    } else {
      headers.addHeader(name, value);
    }
  }

  /**
   * Port 0 lets the OS choose a free port. The socket is closed in finally so the caller can bind
   * the returned number, and close failures are dropped.
   */
  private static int bindEphemeralPort() throws IOException {
    ServerSocket socket = null;
    try {
      socket = new ServerSocket(0);
      socket.setReuseAddress(true);
      return socket.getLocalPort();
    } catch (IOException e) {
      throw new IOException(e);
    } finally {
      if (socket != null) {
        try {
          socket.close();
        } catch (IOException e) {
          // Failures while closing are ignored.
        }
      }
    }
  }

  /**
   * Reads the request body named by its Content-Length; a body over maxSize is left unread.
   */
  public static byte[] readBody(final NanoHTTPD.IHTTPSession request, final long maxSize)
      throws IOException, NanoHTTPD.ResponseException {
    // A missing Content-Length gives size 0 and an empty array, and a non-numeric one makes
    // parseLong throw. readFully blocks for the whole body and throws EOFException if the stream
    // ends first.
    final String length = request.getHeaders().get("content-length");
    final long size = length == null ? 0 : Long.parseLong(length);
    if (size > maxSize) {
      throw new NanoHTTPD.ResponseException(NanoHTTPD.Response.Status.PAYLOAD_TOO_LARGE, "Request body too large");
    }
    final byte[] body = new byte[(int) size];
    new DataInputStream(request.getInputStream()).readFully(body);
    return body;
  }

  /**
   * Answers a CONNECT that opens the connection and returns the connection as the TLS server end,
   * with the proxy's certificate; null when the connection starts with any other request.
   */
  static Socket acceptTunnel(Socket socket, InputStream in, SSLSocketFactory ssl)
      throws IOException {
    // mark/reset peeks without consuming, so a non-CONNECT request stays readable by the caller. A
    // first read shorter than eight bytes also returns null.
    byte[] start = new byte[8];
    in.mark(start.length);
    int read = in.read(start);
    in.reset();
    if (read < start.length || !new String(start, Charsets.US_ASCII).equals("CONNECT ")) {
      return null;
    }
    // Consumes the request line and headers. last holds the four most recent bytes, each new byte
    // shifting the oldest out, so the loop stops right after the blank line, when they equal CR LF
    // CR LF (0x0d0a0d0a).
    for (int last = 0; last != 0x0d0a0d0a; ) {
      int c = in.read();
      if (c < 0) {
        throw new EOFException();
      }
      last = last << 8 | c;
    }
    socket.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(Charsets.US_ASCII));
    // autoClose true makes closing the TLS socket close the plain one. Server mode makes this side
    // answer the handshake.
    SSLSocket tls = (SSLSocket) ssl.createSocket(socket, null, socket.getPort(), true);
    tls.setUseClientMode(false);
    return tls;
  }

  private static void copyRawHeaders(final Headers response, final NanoHTTPD.Response headers) {
    for (int i = 0; i < response.size(); i++) {
      addHeader(headers, response.name(i), response.value(i));
    }
  }
}
