/*
 * Pairs a title with optional button text and converts the pair to and from JSON under title_text
 * and button_text.
 */
package com.facebook.iorg.common.config;

import org.json.JSONException;
import org.json.JSONObject;

public class TitleCard {
  public final String title;
  public final String buttonText;

  public TitleCard(String title, String buttonText) {
    this.title = title;
    this.buttonText = buttonText;
  }

  /**
   * title_text is required, and a missing button_text becomes an empty string rather than null. A
   * card saved with null button text therefore reads back unequal to the original.
   */
  public static TitleCard fromJson(JSONObject json) throws JSONException {
    String title = json.getString("title_text");
    String buttonText = json.optString("button_text");

    return new TitleCard(title, buttonText);
  }

  public static JSONObject toJson(TitleCard card) throws JSONException {
    JSONObject json = new JSONObject();
    json.put("title_text", card.title);

    if (card.buttonText != null) {
      json.put("button_text", card.buttonText);
    }

    return json;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    TitleCard titleCard = (TitleCard) o;

    if (title != null ? !title.equals(titleCard.title) : titleCard.title != null) return false;
    return buttonText != null ? buttonText.equals(titleCard.buttonText) : titleCard.buttonText == null;

  }

  @Override
  public int hashCode() {
    // Null fields hash as 0 and are combined with the usual 31 multiplier, so equal cards share a
    // hash.
    int result = title != null ? title.hashCode() : 0;
    result = 31 * result + (buttonText != null ? buttonText.hashCode() : 0);
    return result;
  }

}
