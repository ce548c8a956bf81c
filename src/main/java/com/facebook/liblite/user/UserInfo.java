/*
 * Read through BugReporterConfig.getUserInfo: a user id and a username.
 */
package com.facebook.liblite.user;

/**
 * The user of the app, as reports name them.
 */
public interface UserInfo {
  String getUserId();

  String getUsername();
}
