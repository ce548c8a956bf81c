/*
 * Click handler for a QP button: it opens the button's URL when one is present, then posts a
 * QpSelection with the config and button type on the fragment's event bus, and logs
 * USER_CHOOSE_QP_ACTION with the button name.
 */
package com.facebook.iorg.app.qp;

import android.view.View;

import com.facebook.iorg.app.lib.UrlOpener;
import com.facebook.iorg.common.IorgEvent;
import com.facebook.iorg.common.campaignapi.FbsQPConfig;
import com.google.common.collect.ImmutableMap;
import com.google.common.base.Optional;

class QpButtonClickListener implements View.OnClickListener {
  final QpDialogFragment fragment;
  final FbsQPConfig config;
  final Optional optional;
  final QpButtonType buttonType;

  QpButtonClickListener(
      QpDialogFragment qpDialogFragment,
      Optional uri,
      FbsQPConfig qpConfig,
      QpButtonType qpButtonType) {
    this.fragment = qpDialogFragment;
    this.optional = uri;
    this.config = qpConfig;
    this.buttonType = qpButtonType;
  }

  @Override
  public void onClick(View view) {
    if (optional.isPresent()) {
      UrlOpener.open(fragment.getContext(), (String) optional.get());
    }
    // The fragment's injected fields are read at click time, so createContentView must already
    // have injected them.
    fragment.zeroManager.post(new QpSelection(config, buttonType));
    fragment.logger.logEventWithParams(
        IorgEvent.USER_CHOOSE_QP_ACTION,
        ImmutableMap.of("button", buttonType.name()));
  }
}
