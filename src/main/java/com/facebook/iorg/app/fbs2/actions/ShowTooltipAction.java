/*
 * Web action that builds a tooltip from its message and passes it to onTooltip.
 */
package com.facebook.iorg.app.fbs2.actions;

import com.facebook.inject.Injector;
import com.facebook.iorg.app.fbs2.model.TooltipModel;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowTooltipAction extends WebAction {
  public static final ShowTooltipAction create(Injector injector) {
    return new ShowTooltipAction();
  }

  @Override
  public String getKey() {
    return "show_tooltip";
  }

  @Override
  public void perform(JSONObject jsonMessage, WebActionCallbacks callbacks) throws JSONException {
    String title = jsonMessage.optString("title");
    String message = jsonMessage.optString("message");
    // Title and message default to empty strings, but a missing "anchor" throws JSONException and
    // no tooltip is sent.
    String target = jsonMessage.getString("anchor");
    TooltipModel tooltip =
        new TooltipModel(title, message, target);
    callbacks.onTooltip(tooltip);
  }
}
