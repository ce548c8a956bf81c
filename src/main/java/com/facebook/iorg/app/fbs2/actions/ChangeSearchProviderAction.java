/*
 * Web action that builds a search provider from its message and hands it to the callbacks.
 */
package com.facebook.iorg.app.fbs2.actions;

import com.facebook.inject.Injector;
import com.facebook.iorg.common.config.SearchProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeSearchProviderAction extends WebAction {
  public static final ChangeSearchProviderAction create(Injector injector) {
    return new ChangeSearchProviderAction();
  }

  @Override
  public String getKey() {
    return "change_search_provider";
  }

  @Override
  public void perform(JSONObject jsonMessage, WebActionCallbacks callbacks) throws JSONException {
    // The whole message object goes to SearchProvider.fromJson; any JSONException it throws
    // propagates.
    callbacks.changeSearchProvider(SearchProvider.fromJson(jsonMessage));
  }
}
