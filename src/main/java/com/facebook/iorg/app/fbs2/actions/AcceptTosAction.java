/*
 * Web action that asks the callbacks to accept the terms of service; the message content is
 * ignored.
 */
package com.facebook.iorg.app.fbs2.actions;

import com.facebook.inject.Injector;

import org.json.JSONObject;

public class AcceptTosAction extends WebAction {
  public static final AcceptTosAction create(Injector injector) {
    return new AcceptTosAction();
  }

  @Override
  public String getKey() {
    // Keys must be unique among registered actions, since WebAppActionHandler throws on
    // duplicates.
    return "tos_accepted";
  }

  @Override
  public void perform(JSONObject jsonMessage, WebActionCallbacks callbacks) {
    callbacks.acceptTos();
  }
}
