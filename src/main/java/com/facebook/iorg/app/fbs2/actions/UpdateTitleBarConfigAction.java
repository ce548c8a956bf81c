/*
 * Web action that updates title bar configs for the free and paid plan modes.
 */
package com.facebook.iorg.app.fbs2.actions;

import com.facebook.inject.Injector;
import com.facebook.iorg.common.config.PlanMode;
import com.facebook.iorg.common.config.TitleCard;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateTitleBarConfigAction extends WebAction {
  public static final UpdateTitleBarConfigAction create(Injector injector) {
    return new UpdateTitleBarConfigAction();
  }

  @Override
  public String getKey() {
    return "update_title_bar_config";
  }

  @Override
  public void perform(JSONObject jsonMessage, WebActionCallbacks callbacks) throws JSONException {
    // Each section is optional: free is applied before paid, either can be missing, and if neither
    // is present nothing is called.
    JSONObject json = jsonMessage.optJSONObject("free");
    if (json != null) {
      callbacks.handlePlanChange(PlanMode.FREE, TitleCard.fromJson(json));
    }
    json = jsonMessage.optJSONObject("paid");
    if (json != null) {
      callbacks.handlePlanChange(PlanMode.PAID, TitleCard.fromJson(json));
    }
  }
}
