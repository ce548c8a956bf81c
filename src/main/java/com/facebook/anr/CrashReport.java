/*
 * A map of report fields kept in key order. The attachment list itself is returned, so callers add
 * files to it directly.
 */
package com.facebook.anr;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * The fields of one crash or ANR report, sent as form fields, and the files sent with it.
 */
public class CrashReport extends TreeMap<String, String> {
  private final List<File> attachments = new ArrayList<File>();

  public List<File> getAttachments() {
    return attachments;
  }
}
