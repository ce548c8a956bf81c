/*
 * Encodes the fields through the given ReportFormData, takes their UTF-8 bytes and hands them to
 * the transport, which does the retrying and throws on failure.
 */
package com.facebook.report.http;

import java.io.IOException;
import java.net.URL;
import java.util.Map;

/** Posts report fields as a form. */
public class FormPoster {
  private final HttpTransport transport;

  public FormPoster(HttpTransport transport) {
    this.transport = transport;
  }

  public void post(URL url, Map<String, String> fields, ReportFormData formData, String userAgent) throws IOException {
    transport.post(url, "application/x-www-form-urlencoded", formData.encode(fields).getBytes("UTF-8"), userAgent);
  }
}
