/*
 * Carries the HTTP status and response body when the server answers an upload with a non-2xx
 * reply.
 */
package com.facebook.bugreporterlite;

/** The server refused a bug report. */
public class BugReportUploadException extends Exception {
  BugReportUploadException(String message) {
    super(message);
  }
}
