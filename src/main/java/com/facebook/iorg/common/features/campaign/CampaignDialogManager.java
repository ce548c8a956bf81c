/*
 * Process-wide holder of one ConfirmationListener; getInstance lazily builds the single instance
 * with double-checked locking on a volatile field and does not use the injector.
 */
package com.facebook.iorg.common.features.campaign;

import com.facebook.inject.Injector;
import com.facebook.iorg.common.zero.e.ConfirmationListener;

/**
 * Holds the listener of the campaign's dialogs until the dialog is built.
 */
public class CampaignDialogManager {
  private static volatile CampaignDialogManager instance;
  /**
   * Public and not synchronized: the last setListener wins, and a reader sees null until one is
   * set.
   */
  public ConfirmationListener listener;

  public static final CampaignDialogManager getInstance(Injector injector) {
    if (instance == null) {
      synchronized (CampaignDialogManager.class) {
        if (instance == null) {
          instance = new CampaignDialogManager();
        }
      }
    }
    return instance;
  }

  public void setListener(ConfirmationListener listener) {
    this.listener = listener;
  }
}
