/*
 * Web action that changes the app locale to the language string named in its message.
 */
package com.facebook.iorg.app.fbs2.actions;

import com.facebook.inject.Injector;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeLanguageAction extends WebAction {
  public static final ChangeLanguageAction create(Injector injector) {
    return new ChangeLanguageAction();
  }

  @Override
  public String getKey() {
    return "change_language";
  }

  @Override
  public void perform(JSONObject jsonMessage, WebActionCallbacks callbacks) throws JSONException {
    // A missing "language" key throws JSONException to the caller.
    callbacks.changeLocale(jsonMessage.getString("language"));
  }
}
