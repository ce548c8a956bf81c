/*
 * Each setter stores one form field under a fixed name and turns null into an empty string, so
 * every field that is set is sent and never null. A TreeMap keeps the fields in name order. build
 * hands over the builder's own map, so setters called after build change that report too. Extras
 * and attachments stay null unless they are set.
 */
package com.facebook.bugreporterlite;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Collects the fields of a bug report. */
public class BugReportBuilder {
  private final Map<String, String> fields = new TreeMap<String, String>();
  private Map<String, String> extras;
  private List<File> attachments;

  private BugReportBuilder set(String name, String value) {
    // setUserId(null) stores "user_id" as ""; setTimestamp(1234) stores "timestamp" as "1234".
    fields.put(name, value == null ? "" : value);
    return this;
  }

  public BugReportBuilder setDescription(String value) { return set("description", value); }

  public BugReportBuilder setUserId(String value) { return set("user_id", value); }

  public BugReportBuilder setProductId(String value) { return set("product_id", value); }

  public BugReportBuilder setLocale(String value) { return set("locale", value); }

  public BugReportBuilder setTimestamp(long value) { return set("timestamp", Long.toString(value)); }

  public BugReportBuilder setVersionName(String value) { return set("version_name", value); }

  public BugReportBuilder setChannel(String value) { return set("channel", value); }

  public BugReportBuilder setSource(String value) { return set("source", value); }

  public BugReportBuilder setBuildNumber(String value) { return set("build_number", value); }

  public BugReportBuilder setDeviceId(String value) { return set("device_id", value); }

  public BugReportBuilder setBuildFlavor(String value) { return set("build_flavor", value); }

  public BugReportBuilder setExtras(Map<String, String> extras) {
    this.extras = extras;
    return this;
  }

  public BugReportBuilder setAttachments(List<File> attachments) {
    this.attachments = attachments;
    return this;
  }

  public BugReport build() {
    return new BugReport(fields, extras, attachments);
  }
}
