/*
 * Web action that asks the callbacks to launch v1, with no use of the message content.
 */
package com.facebook.iorg.app.fbs2.actions;

import com.facebook.inject.Injector;

import org.json.JSONObject;

public class LaunchV1Action extends WebAction {
  public static final LaunchV1Action create(Injector injector) {
    return new LaunchV1Action();
  }

  @Override
  public String getKey() {
    return "launch_v1";
  }

  @Override
  public void perform(JSONObject jsonMessage, WebActionCallbacks callbacks) {
    callbacks.launchV1();
  }
}
