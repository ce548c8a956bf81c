/*
 * Gathers the parts EventLogger reads straight from these fields: context, upload condition,
 * session source, app config, process info, uploader class and filter. Setters return this for
 * chaining. No setter checks its value, and logEvent uses filter, source and uploadCondition
 * directly, so these must be set before events are logged.
 */
package com.facebook.analytics2.logger;

import android.content.Context;

import com.facebook.analytics2.uploader.okhttp3.OkHttp3AnalyticsUploader;
import com.google.common.base.Predicate;

/** Builds the EventLogger. */
public class EventLoggerBuilder {
  final Context context;
  f uploadCondition;
  db source;
  g config;
  as appInfo;
  /**
   * A class, not an instance; EventLogger builds it on its upload thread.
   */
  Class<? extends OkHttp3AnalyticsUploader> uploader;
  Predicate<EventConfig> filter;

  public EventLoggerBuilder(Context context) {
    this.context = context;
  }

  public EventLoggerBuilder setUploadCondition(f uploadCondition) {
    this.uploadCondition = uploadCondition;
    return this;
  }

  public EventLoggerBuilder setSource(db source) {
    this.source = source;
    return this;
  }

  public EventLoggerBuilder setConfig(g config) {
    this.config = config;
    return this;
  }

  public EventLoggerBuilder setAppInfo(as appInfo) {
    this.appInfo = appInfo;
    return this;
  }

  public EventLoggerBuilder setUploader(Class<? extends OkHttp3AnalyticsUploader> uploader) {
    this.uploader = uploader;
    return this;
  }

  public EventLoggerBuilder setFilter(Predicate<EventConfig> filter) {
    this.filter = filter;
    return this;
  }

  public EventLogger build() {
    EventLogger logger = new EventLogger(this);
    // Links the source to the new logger so that the source's a() can flush it; a later build on
    // the same source replaces the link.
    source.logger = logger;
    return logger;
  }
}
