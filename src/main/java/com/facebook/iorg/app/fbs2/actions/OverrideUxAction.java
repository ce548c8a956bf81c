/*
 * Web action that reads UX overrides from its message into a ConfigModel and passes the model to
 * onUxConfig.
 */
package com.facebook.iorg.app.fbs2.actions;

import com.facebook.inject.Injector;
import com.facebook.iorg.app.fbs2.model.ConfigModel;

import org.json.JSONObject;

public class OverrideUxAction extends WebAction {
  public static final OverrideUxAction create(Injector injector) {
    return new OverrideUxAction();
  }

  @Override
  public String getKey() {
    return "override_ux";
  }

  @Override
  public void perform(JSONObject jsonMessage, WebActionCallbacks callbacks) {
    // Absent flags default to false, and absent toggle_label or title become null, so an empty
    // message produces a config with no overrides.
    boolean hideTitlebar = jsonMessage.optBoolean("hide_title_bar", false);
    boolean hideOmnibar = jsonMessage.optBoolean("hide_omnibar", false);
    String toggleLabel = jsonMessage.optString("toggle_label", null);
    String title = jsonMessage.optString("title", null);
    boolean showBackNavigation = jsonMessage.optBoolean("show_back_button", false);
    boolean useDarkTheme = jsonMessage.optBoolean("use_dark_ux", false);
    ConfigModel config =
        new ConfigModel(hideTitlebar, hideOmnibar, toggleLabel, title, showBackNavigation, useDarkTheme);
    callbacks.onUxConfig(config);
  }
}
