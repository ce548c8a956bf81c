/*
 * Feeds raw bytes into the request and response parsers and records every content callback in one
 * string as "offset=data ". This lets the tests check how body bytes are split up and numbered
 * across reads. The raw-data and leftover callbacks throw, so any byte the parser does not assign
 * to a message fails the test.
 */
package com.facebook.iorg.http;

import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class HttpParserTest {
  private final List<HttpMessage> messages = new ArrayList<>();
  private final StringBuilder body = new StringBuilder();

  /**
   * Each call drains the buffer. The offset is the position of this piece within the body, so
   * chunks "abc" then "de" give "0=abc 3=de ".
   */
  private void content(HttpMessage message, int offset, ByteBuffer data) {
    messages.add(message);
    body.append(offset).append('=');
    while (data.hasRemaining()) {
      body.append((char) data.get());
    }
    body.append(' ');
  }

  private static ByteBuffer bytes(String s) {
    // ISO-8859-1 maps each char to a single byte, so the char casts in content give back the same
    // text.
    return ByteBuffer.wrap(s.getBytes(StandardCharsets.ISO_8859_1));
  }

  private HttpRequestParser requestParser() {
    return new HttpRequestParser(new HttpRequestListener() {
      @Override public void onRawData(ByteBuffer data) { throw new AssertionError("raw"); }
      @Override public void onContent(HttpRequest request, int offset, ByteBuffer data) {
        content(request, offset, data);
      }
    });
  }

  @Test
  public void requestWithContentLength() {
    requestParser().feed(bytes("POST /a?b=1 HTTP/1.1\r\nHost: x.test:81\r\nContent-Length: 5\r\n\r\nhello"));
    HttpRequest request = (HttpRequest) messages.get(0);
    assertEquals(HttpMethod.POST, request.getMethod());
    assertEquals("x.test:81", request.getHostHeader());
    // The header lookup ignores case, so the lowercase name finds "Content-Length".
    assertEquals("5", request.copyHeaders().getFirst("content-length"));
    assertEquals("0=hello ", body.toString());
  }

  @Test
  public void requestSplitAcrossReadsAtCrLf() {
    HttpRequestParser parser = requestParser();
    // This read ends between the CR and the LF of a header line; the parser has to join them
    // across the two feeds.
    parser.feed(bytes("GET / HTTP/1.1\r\nHost: a\r"));
    parser.feed(bytes("\nAccept: */*\r\nContent-Length: 2\r\n\r\no"));
    // The body arrives over two reads, so offsets 0 and 1 are reported separately.
    parser.feed(bytes("k"));
    HeaderMap headers = messages.get(0).copyHeaders();
    assertEquals("a", headers.getFirst("Host"));
    assertEquals("*/*", headers.getFirst("Accept"));
    assertEquals("0=o 1=k ", body.toString());
  }

  private HttpResponseParser responseParser() {
    return new HttpResponseParser(new ResponseListener() {
      @Override public void onData(HttpResponse response, int offset, ByteBuffer data) {
        content(response, offset, data);
      }
      @Override public void onLeftover(ByteBuffer data) { throw new AssertionError("raw"); }
    });
  }

  @Test
  public void chunkedResponse() {
    responseParser().feed(bytes("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n3\r\nabc\r\n2\r\nde\r\n0\r\n\r\n"));
    // The zero-size last chunk produces an empty callback at offset 5, the total body length.
    assertEquals("0=abc 3=de 5= ", body.toString());
    // The chunk framing is removed from the data, but the Transfer-Encoding header stays in the
    // message headers.
    assertEquals("chunked", messages.get(0).copyHeaders().getFirst("transfer-encoding"));
  }

  /** A chunk extension after the size is allowed and dropped. */
  @Test
  public void chunkSizeWithExtension() {
    responseParser().feed(bytes("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n3;name=x\r\nabc\r\n0\r\n\r\n"));
    // Only the hex size before ';' counts, and the extension never shows up in the data.
    assertEquals("0=abc 3= ", body.toString());
  }
}
