/*
 * Web action that asks the callbacks to clear history, with no use of the message content.
 */
package com.facebook.iorg.app.fbs2.actions;

import com.facebook.inject.Injector;

import org.json.JSONObject;

public class ClearHistoryAction extends WebAction {
  public static final ClearHistoryAction create(Injector injector) {
    return new ClearHistoryAction();
  }

  @Override
  public String getKey() {
    return "clear_history";
  }

  @Override
  public void perform(JSONObject jsonMessage, WebActionCallbacks callbacks) {
    callbacks.clearHistory();
  }
}
