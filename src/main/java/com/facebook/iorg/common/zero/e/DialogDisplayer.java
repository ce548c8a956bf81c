/*
 * Declares two calls per feature: attachDialog with a FragmentManager, and showDialog with text,
 * listener, display context and flags. flags is a boxed Integer, so it may be null.
 */
package com.facebook.iorg.common.zero.e;

import android.support.v4.app.FragmentManager;

import com.facebook.iorg.common.zero.IorgDialogDisplayContext;
import com.facebook.iorg.common.zero.feature.ZeroFeature;

/**
 * Prepares the zero dialog of a feature, then shows it.
 */
public interface DialogDisplayer {
  void showDialog(ZeroFeature feature, String content, ConfirmationListener listener,
      IorgDialogDisplayContext context, Integer flags);

  void attachDialog(ZeroFeature feature, FragmentManager fragmentManager);
}
