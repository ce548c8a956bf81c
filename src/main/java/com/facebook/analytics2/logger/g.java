/*
 * Supplies app_id, app_ver and build_num for each batch, from a, b and c in turn.
 */
package com.facebook.analytics2.logger;

/** The app's identity in uploads: app id, version name, version code. */
public interface g {
  String a();

  String b();

  int c();
}
