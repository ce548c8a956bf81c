/*
 * Immutable record of one saved page. uniqueId tells instances apart within the running process,
 * while isSamePage compares content.
 */
package com.facebook.iorg.app.lib;

import com.google.common.base.Strings;

public class SavedPage {

  public final String pageId;
  public final String name;
  public final String iconUrl;
  final String title;
  public final String url;
  public final boolean suppressUpsell;
  public final long timestamp;
  public final long uniqueId;

  public SavedPage(
      String pageId, String name, String iconUrl, String title, String url,
      boolean suppressUpsell, long timestamp, long uniqueId) {
    this.pageId = pageId;
    this.name = name;
    this.iconUrl = iconUrl;
    this.title = title;
    this.url = url;
    this.suppressUpsell = suppressUpsell;
    this.timestamp = timestamp;
    this.uniqueId = uniqueId;
  }

  public String getDisplayTitle() {
    // Falls back to the URL when the title is null or empty.
    return Strings.isNullOrEmpty(this.title) ? this.url : this.title;
  }


  /**
   * Two pages match when their URL, name and icon URL are equal. Page id, title, timestamp and
   * uniqueId are ignored, and a null field on this page throws NullPointerException.
   */
  public boolean isSamePage(SavedPage other) {
    return this.url.equals(other.url) &&
      this.name.equals(other.name) &&
      this.iconUrl.equals(other.iconUrl);
  }

}
