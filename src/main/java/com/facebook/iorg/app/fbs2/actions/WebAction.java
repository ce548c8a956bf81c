package com.facebook.iorg.app.fbs2.actions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One app action. Its key must be unique across all registered actions, because the handler
 * rejects duplicate keys at construction.
 */
public abstract class WebAction {
  /**
   * Used to identify which key in the JSONObject
   * is used for this action.
   * @return The key for the action in the json object.
   */
  public abstract String getKey();

  /**
   * Handle json message dictionary.
   * The json message is the value stored under getKey() in the decoded messages.
   * @param jsonMessage message dictionary containing the json
   * @param callbacks callbacks into the application for this action
   */
  public abstract void perform(JSONObject jsonMessage, WebActionCallbacks callbacks)
      throws JSONException;
}
