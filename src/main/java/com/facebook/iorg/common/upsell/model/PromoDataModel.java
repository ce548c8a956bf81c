/*
 * Serializable so UpsellDialogFragment can carry it in its fragment arguments; the dialog then
 * changes these public fields as results arrive.
 */
package com.facebook.iorg.common.upsell.model;

import java.io.Serializable;

/**
 * The promo shown by the upsell dialog; the fetched recommendation fills in its id.
 */
public class PromoDataModel implements Serializable {
  public String promoId;
  public String title;
  public String description;

  public void setTitle(String title) {
    this.title = title;
  }

  public void setDescription(String description) {
    this.description = description;
  }
}
