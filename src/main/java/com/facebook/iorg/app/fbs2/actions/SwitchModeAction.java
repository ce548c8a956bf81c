/*
 * Web action that switches the plan mode and URL named in its message through handlePlanUrl.
 */
package com.facebook.iorg.app.fbs2.actions;

import com.facebook.inject.Injector;
import com.facebook.iorg.common.config.PlanMode;
import com.facebook.iorg.common.zero.ZeroModule;
import com.facebook.iorg.common.zero.logging.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class SwitchModeAction extends WebAction {
  /**
   * Records mode names that cannot be parsed.
   */
  private final ErrorLogger sender;

  public SwitchModeAction(ErrorLogger sender) {
    this.sender = sender;
  }

  public static final SwitchModeAction create(Injector injector) {
    return new SwitchModeAction(ZeroModule.getErrorLogger(injector));
  }

  @Override
  public String getKey() {
    return "switch_mode";
  }

  @Override
  public void perform(JSONObject jsonMessage, WebActionCallbacks callbacks) throws JSONException {
    String modeString = jsonMessage.getString("mode");
    String url = jsonMessage.getString("url");
    PlanMode mode = PlanMode.fromMode(modeString);
    // Both "mode" and "url" must be present or JSONException is thrown; an unknown mode string
    // only logs an error and skips the callback.
    if (mode == null) {
      sender.logError("Fbs2SwitchModeAction", "Invalid Fbs2Mode type: " + modeString);
    } else {
      callbacks.handlePlanUrl(mode, url);
    }
  }
}
