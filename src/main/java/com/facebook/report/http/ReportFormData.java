/*
 * Joins the fields, in the map's iteration order, as key=value pairs separated by &. An empty map
 * gives an empty string.
 */
package com.facebook.report.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/** Encodes report fields as an application/x-www-form-urlencoded body. */
public class ReportFormData {
  public String encode(Map<String, String> fields) throws UnsupportedEncodingException {
    StringBuilder body = new StringBuilder();
    for (Map.Entry<String, String> field : fields.entrySet()) {
      if (body.length() > 0) {
        body.append('&');
      }
      // URLEncoder turns a space into + and escapes reserved characters, so key a b with value c&d
      // gives a+b=c%26d.
      body.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
          .append(URLEncoder.encode(field.getValue(), "UTF-8"));
    }
    return body.toString();
  }
}
