/*
 * Web action that passes the message's "phone" value to the callbacks' showError.
 */
package com.facebook.iorg.app.fbs2.actions;

import com.facebook.inject.Injector;

import org.json.JSONObject;

public class ManualMsisdnFlowAction extends WebAction {
  public static final ManualMsisdnFlowAction create(Injector injector) {
    return new ManualMsisdnFlowAction();
  }

  @Override
  public String getKey() {
    return "manual_msisdn_flow";
  }

  @Override
  public void perform(JSONObject jsonMessage, WebActionCallbacks callbacks) {
    // optString without a default yields an empty string when "phone" is absent, so a string is
    // always passed.
    String url = jsonMessage.optString("phone");
    callbacks.showError(url);
  }
}
