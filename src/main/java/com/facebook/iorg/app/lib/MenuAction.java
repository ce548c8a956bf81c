/*
 * Actions the app menu can trigger, each carrying a lowercase snake_case string form.
 */
package com.facebook.iorg.app.lib;

public enum MenuAction {
  BACK("back"),
  FORWARD("forward"),
  TOGGLE_BOOKMARK("toggle_bookmark"),
  REFRESH("refresh"),
  SHARE("share"),
  HISTORY("history"),
  ADD_SERVICES("add_services"),
  VIEW_BOOKMARKS("view_bookmarks"),
  SETTINGS("settings"),
  INTERNAL_SETTINGS("internal_settings");

  /**
   * String form of the action; for example, TOGGLE_BOOKMARK gives "toggle_bookmark".
   */
  public final String type;

  private MenuAction(String type) {
    this.type = type;
  }
}
