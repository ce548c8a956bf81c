/*
 * Opens an external intent either directly or behind a confirmation dialog. launch first checks
 * whether any activity can handle the intent, then asks the injected provider whether confirmation
 * is on. If it is off, it launches at once when the intent is resolvable and stops. If it is on,
 * it gives the dialog displayer an ExternalNavigationListener to log and launch, then attaches the
 * dialog to the given fragment manager.
 */
package com.facebook.iorg.app;

import android.content.Context;
import android.content.Intent;

import com.facebook.inject.ContextProvider;
import com.facebook.inject.Injector;
import com.facebook.iorg.app.lib.CategoryDialogLauncher;
import com.facebook.iorg.app.lib.IorgToastHelper;
import com.facebook.iorg.common.MetadataLogger;
import com.facebook.iorg.common.ServiceLocator;
import com.facebook.iorg.common.zero.IorgDialogDisplayContext;
import com.facebook.iorg.common.zero.access.ZeroAccessEnabled;
import com.facebook.iorg.common.zero.feature.ZeroFeature;
import com.facebook.iorg.common.zero.e.DialogDisplayer;
import com.facebook.intent.launch.ActivityLauncher;

/** Handler to show the confirmation dialog for a external url link. */
public class IorgExternalUrlHandler implements CategoryDialogLauncher {
  private final DialogDisplayer dialogDisplayer;
  /**
   * Package-visible because ExternalNavigationListener reads this and context directly.
   */
  final MetadataLogger navigator;
  final Context context;
  private final javax.inject.Provider externalNavigationEnabled;

  private final ZeroFeature source = ZeroFeature.IORG_EXTERNAL_URL;

  public IorgExternalUrlHandler(
      DialogDisplayer dialogDisplayer,
      MetadataLogger navigator,
      Context context,
      @ZeroAccessEnabled javax.inject.Provider externalNavigationEnabled) {
    this.dialogDisplayer = dialogDisplayer;
    this.navigator = navigator;
    this.context = context;
    this.externalNavigationEnabled = externalNavigationEnabled;
  }

  @Override
  public void launch(
      android.support.v4.app.FragmentManager fragmentManager,
      Intent intent,
      String displayString,
      IorgDialogDisplayContext dialogDisplayContext,
      com.google.common.collect.ImmutableMap logParams) {
    // Defaults the feature to IORG_EXTERNAL_URL and the flags to 0.
    launch(fragmentManager, source, intent, displayString, dialogDisplayContext, logParams, 0);
  }

  @Override
  public void launch(
      android.support.v4.app.FragmentManager fragmentManager,
      ZeroFeature match,
      Intent intent,
      String displayString,
      IorgDialogDisplayContext dialogDisplayContext,
      com.google.common.collect.ImmutableMap logParams,
      Integer flags) {
    boolean launchExternal = IorgToastHelper.isIntentResolvable(intent, context.getPackageManager());

    // When the provider yields false no dialog is shown, and an unresolvable intent is dropped
    // without notice.
    if (!(Boolean) externalNavigationEnabled.get()) {
      if (launchExternal) {
        ActivityLauncher.launch(intent, context);
      }
      return;
    }

    // Show confirmation dialog to let user explicitly launch external uri.
    dialogDisplayer.showDialog(
        match,
        displayString,
        new ExternalNavigationListener(this, logParams, launchExternal, intent),
        dialogDisplayContext,
        flags);

    // Uses the same feature key that was given to showDialog.
    dialogDisplayer.attachDialog(match, fragmentManager);
  }

  /**
   * Builds the handler from the registry: dialog displayer, metadata logger, context, and the
   * provider from getOptionalProvider.
   */
  public static final IorgExternalUrlHandler create(Injector injector) {
    return new IorgExternalUrlHandler(IorgAppModule.getZeroGateway(injector),
        ServiceLocator.getMetadataLogger(injector),
        ContextProvider.getContext(injector),
        IorgAppModule.getOptionalProvider(injector));
  }
}
