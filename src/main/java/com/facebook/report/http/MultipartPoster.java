/*
 * Builds the whole multipart body in memory, fields first and then each file read in full, and
 * posts it in one transport call. A random UUID boundary separates the parts.
 */
package com.facebook.report.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

/** Posts report fields and attached files as multipart/form-data, the files gzipped when compressed. */
public class MultipartPoster {
  private final HttpTransport transport;

  public MultipartPoster(HttpTransport transport) {
    this.transport = transport;
  }

  public void post(URL url, Map<String, String> fields, List<File> files, ReportFormData formData,
      String userAgent, boolean compressed) throws IOException {
    String boundary = UUID.randomUUID().toString();
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    for (Map.Entry<String, String> field : fields.entrySet()) {
      // part writes the delimiter and a header that this call ends with CRLF, and part's own CRLF
      // then leaves the blank line that comes before the value.
      part(body, boundary, "name=\"" + field.getKey() + "\"\r\n");
      body.write(field.getValue().getBytes("UTF-8"));
    }
    for (File file : files) {
      // The file name is used as both the part name and the filename, with .gz added when
      // compressed, so report.txt becomes report.txt.gz.
      part(body, boundary, "name=\"" + file.getName() + "\"; filename=\"" + file.getName()
          + (compressed ? ".gz" : "") + "\"\r\nContent-Type: application/octet-stream\r\n");
      // Each file gets its own gzip stream over the shared buffer. finish writes the gzip trailer
      // without closing the buffer, so later parts can still be written.
      OutputStream out = compressed ? new GZIPOutputStream(body) : body;
      out.write(Files.readAllBytes(file.toPath()));
      if (compressed) {
        ((GZIPOutputStream) out).finish();
      }
    }
    body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
    transport.post(url, "multipart/form-data; boundary=" + boundary, body.toByteArray(), userAgent);
  }

  private static void part(ByteArrayOutputStream body, String boundary, String disposition) throws IOException {
    body.write(("\r\n--" + boundary + "\r\nContent-Disposition: form-data; " + disposition + "\r\n").getBytes("UTF-8"));
  }
}
