/*
 * Holds a report's form fields, extras and attachments exactly as given, with no copies, so later
 * changes to those maps or that list show here. BugReportUploader reads fields and extras
 * directly.
 */
package com.facebook.bugreporterlite;

import java.io.File;
import java.util.List;
import java.util.Map;

/** A filled-in bug report: its form fields, extra fields and attached files. */
public class BugReport {
  final Map<String, String> fields;
  final Map<String, String> extras;
  private final List<File> attachments;

  BugReport(Map<String, String> fields, Map<String, String> extras, List<File> attachments) {
    this.fields = fields;
    this.extras = extras;
    this.attachments = attachments;
  }

  public List<File> getAttachments() {
    return attachments;
  }
}
