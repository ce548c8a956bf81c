/*
 * Web action that builds a megaphone model from its message and passes it to onMegaphone.
 */
package com.facebook.iorg.app.fbs2.actions;

import com.facebook.inject.Injector;
import com.facebook.iorg.app.fbs2.model.MegaphoneModel;

import org.json.JSONObject;

public class ShowMegaphoneAction extends WebAction {
  public static final ShowMegaphoneAction create(Injector injector) {
    return new ShowMegaphoneAction();
  }

  @Override
  public String getKey() {
    return "show_megaphone";
  }

  @Override
  public void perform(JSONObject jsonMessage, WebActionCallbacks callbacks) {
    // Missing title, message and image are null, so their views hide. The dismiss button is shown unless allow_dismiss
    // is explicitly false.
    String title = jsonMessage.optString("title", null);
    String detail = jsonMessage.optString("message", null);
    String imageUrl = jsonMessage.optString("image_url", null);
    // Unlike title, message and image, the colors use optString without a default, so missing
    // colors become empty strings rather than null.
    String backgroundColor = jsonMessage.optString("background_color");
    String closeTextColor = jsonMessage.optString("close_color");
    boolean showDismissButton = jsonMessage.optBoolean("allow_dismiss", true);

    MegaphoneModel megaphone =
        new MegaphoneModel(title, detail, imageUrl, backgroundColor, closeTextColor, showDismissButton);
    callbacks.onMegaphone(megaphone);
  }
}
