package com.facebook.iorg.common.zero.dialog;

import com.facebook.di.BindingDispatcher;
import com.facebook.di.ComponentIds;
import com.facebook.inject.Injector;
import com.facebook.iorg.common.zero.IorgDialogDisplayContext;

/**
 * Holds back the app's own prompts when the app is not in front.
 */
public class DialogSuppressor {
  public static final DialogSuppressor create(Injector injector) {
    return new DialogSuppressor();
  }

  public static final DialogSuppressor getFromInjector(Injector injector) {
    return (DialogSuppressor) BindingDispatcher.getBinding(ComponentIds.DIALOG_SUPPRESSOR, injector);
  }

  public boolean shouldSuppress(IorgDialogDisplayContext context) {
    return context != IorgDialogDisplayContext.IORG_APP;
  }
}
