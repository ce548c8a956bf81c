/*
 * Event posted on ZeroEventBus when a QP button is clicked, carrying the config shown and the
 * button that was chosen.
 */
package com.facebook.iorg.app.qp;

import com.facebook.iorg.common.campaignapi.FbsQPConfig;
import com.facebook.iorg.common.zero.events.ZeroEvent;

public class QpSelection extends ZeroEvent {
  public final FbsQPConfig config;
  public final QpButtonType buttonType;

  public QpSelection(
          FbsQPConfig qpConfig,
          QpButtonType beenClicked) {
    this.config = qpConfig;
    this.buttonType = beenClicked;
  }
}
