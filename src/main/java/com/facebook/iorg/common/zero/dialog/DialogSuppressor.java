/*
 * Holds no state, and its answer ignores the context it is given.
 */
package com.facebook.iorg.common.zero.dialog;

import com.facebook.di.BindingDispatcher;
import com.facebook.di.ComponentIds;
import com.facebook.inject.Injector;
import com.facebook.iorg.common.zero.IorgDialogDisplayContext;

/**
 * Asked before the delayed prompt is scheduled. Its only caller passes IORG_APP and expects the
 * prompt, and nothing in the code holds a context back, so no dialog is suppressed.
 */
public class DialogSuppressor {
  public static final DialogSuppressor create(Injector injector) {
    return new DialogSuppressor();
  }

  /**
   * create makes a new object on each call, while this resolves the DIALOG_SUPPRESSOR binding and
   * casts it.
   */
  public static final DialogSuppressor getFromInjector(Injector injector) {
    return (DialogSuppressor) BindingDispatcher.getBinding(ComponentIds.DIALOG_SUPPRESSOR, injector);
  }

  public boolean shouldSuppress(IorgDialogDisplayContext context) {
    // Every context, including FROM_BACKGROUND and EXTERNAL_REQUEST, gets false.
    return false;
  }
}
