/*
 * Holds an optional title card for free mode and a required one for paid mode, and forMode picks
 * between them by PlanMode. Cards come from JSON, where "free" may be absent but "paid" must
 * exist, or from resources, which give only a paid card with a fallback title and no button text.
 * toJson writes the same shape that fromJson reads.
 */
package com.facebook.iorg.common.config;

import android.content.res.Resources;

import com.facebook.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ModeCards {
  private TitleCard freeCard;
  private TitleCard paidCard;

  public ModeCards(TitleCard freeCard, TitleCard paidCard) {
    this.freeCard = freeCard;
    this.paidCard = paidCard;
  }

  /**
   * There is no free card in this fallback, so forMode(FREE) returns null.
   */
  public static ModeCards fromResources(Resources resources) {
    return new ModeCards(
        null,
        new TitleCard(resources.getString(R.string.fallback_fbs2_paid_data), null));
  }

  /**
   * Throws JSONException when "paid" is missing, while a missing "free" just leaves the free card
   * null.
   */
  public static ModeCards fromJson(JSONObject json) throws JSONException {
    JSONObject freeCardJson = json.optJSONObject("free");
    TitleCard freeCard = freeCardJson != null ? TitleCard.fromJson(freeCardJson) : null;
    TitleCard paidCard = TitleCard.fromJson(json.getJSONObject("paid"));
    return new ModeCards(freeCard, paidCard);
  }

  /**
   * Any mode other than FREE, including null, selects the paid card.
   */
  public TitleCard forMode(PlanMode mode) {
    return mode == PlanMode.FREE ? freeCard : paidCard;
  }

  public JSONObject toJson() throws JSONException {
    JSONObject json = new JSONObject();
    if (freeCard != null) {
      json.put("free", TitleCard.toJson(freeCard));
    }
    json.put("paid", TitleCard.toJson(paidCard));

    return json;
  }

  public void setForMode(PlanMode mode, TitleCard card) {
    if (mode == PlanMode.FREE) {
      freeCard = card;
    } else {
      paidCard = card;
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    ModeCards modeCards = (ModeCards) o;

    if (freeCard != null ? !freeCard.equals(modeCards.freeCard) : modeCards.freeCard != null)
      return false;
    return paidCard != null ? paidCard.equals(modeCards.paidCard) : modeCards.paidCard == null;

  }

  @Override
  public int hashCode() {
    int result = freeCard != null ? freeCard.hashCode() : 0;
    result = 31 * result + (paidCard != null ? paidCard.hashCode() : 0);
    return result;
  }

}
