/*
 * Confirmation dialog for replacing one free service with another. newInstance builds the title
 * and an optional swap-limit paragraph and stores both services in the arguments; onCreate injects
 * the campaign api, swapper and callback helper, and onCreateView wires the buttons and spinner
 * text. performSwap shows the spinner, starts the swap on the background executor and hands the
 * future to SwapCallback, which calls updateSwapState on success to add and remove the services in
 * the current campaign config.
 */
package com.facebook.iorg.app.addservices;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.R;
import com.facebook.di.FeatureFlags;
import com.facebook.inject.Injector;
import com.facebook.inject.InjectorRegistry;
import com.facebook.iorg.app.AsyncConfirmationDialog;
import com.facebook.iorg.app.DialogParagraphs;
import com.facebook.iorg.common.CampaignApi;
import com.facebook.iorg.common.campaignapi.FbsDialogConfig;
import com.facebook.iorg.common.campaignapi.FbsOpenPlatformConfig;
import com.facebook.iorg.common.campaignapi.IorgFreeService;
import com.facebook.iorg.common.campaignapi.ZeroCampaignConfig;
import com.facebook.iorg.common.zero.IorgDialogDisplayContext;
import com.facebook.iorg.app.zero.ZeroFutureCallbacks;
import com.facebook.iorg.common.zero.interfaces.FutureCallbacks;
import com.google.common.collect.ImmutableList;
import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.FutureCallback;

public class SwapServiceDialog extends AsyncConfirmationDialog {
  CampaignApi permissionManager;
  ServiceSwapper swapper;
  FutureCallbacks dialogContext;

  /**
   * The first service is the one removed and the second the one added: service is stored under
   * REMOVE_SERVICE_ARG and service1 under ADD_SERVICE_ARG, and the title gets their names in that
   * order.
   */
  public static SwapServiceDialog newInstance(Context context, IorgFreeService service, IorgFreeService service1, FbsOpenPlatformConfig swapMeta) {
    String swapText;
    Bundle arguments;

    Object[] objArr;

    // The limit paragraph needs both the cap period and the max swap count; if either is absent it
    // becomes an empty string. For example, 2 used swaps, a max of 3 and a 30-day period are
    // passed as the format arguments (2, 3, 30).
    if (!swapMeta.swapCapPeriodDays.isPresent() || !swapMeta.maxSwaps.isPresent()) {
      swapText = "";
    } else {
      objArr = new Object[]{Integer.valueOf(swapMeta.numberOfUsedSwaps), swapMeta.maxSwaps.get(), swapMeta.swapCapPeriodDays.get()};
      swapText = context.getString(R.string.iorg_swap_service_confirmation_dialog_text, objArr);
    }
    // objArr is reused here for the title's two format arguments.
    objArr = new Object[2];
    objArr[0] = service.name;
    objArr[1] = service1.name;
    FbsDialogConfig config =
        new FbsDialogConfig(context.getString(R.string.iorg_swap_service_confirmation_dialog_title, objArr), ImmutableList.of(swapText));
    arguments = AsyncConfirmationDialog.createArguments(IorgDialogDisplayContext.IORG_APP);
    arguments.putParcelable(REMOVE_SERVICE_ARG, service);
    arguments.putParcelable(ADD_SERVICE_ARG, service1);
    return (SwapServiceDialog) DialogParagraphs.attachConfig(
        new SwapServiceDialog(), config, arguments);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);

    // A dialog built through newInstance has arguments; without them checkNotNull throws.
    Bundle args = Preconditions.checkNotNull(getArguments());
    IorgFreeService service = (IorgFreeService) args.getParcelable(ADD_SERVICE_ARG);
    IorgFreeService service1 = (IorgFreeService) args.getParcelable(REMOVE_SERVICE_ARG);

    DialogParagraphs.populateFromFragment(this, inflater, (LinearLayout) view.findViewById(R.id.container), 0);

    configureCancelButton(getString(R.string.iorg_cancel_button)).setOnClickListener(new DialogClickListener(this));
    // The confirm listener receives the added service first, then the removed one.
    configureConfirmButton(getString(R.string.iorg_swap_service_button)).setOnClickListener(new RemoveServiceClickListener(this, service, service1));

    // The spinner text names the service being added.
    configureSpinnerText(getString(R.string.iorg_adding_service_spinner_content, service.name));

    return view;
  }

  private static final String ADD_SERVICE_ARG = "dialog.service.to.add.arg";
  private static final String REMOVE_SERVICE_ARG = "dialog.service.to.remove.arg";

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Injection runs in onCreate() so the fields are set before onCreateView builds the listeners.
    injectFromContext(getContext(), this);

    setStyle(1, R.style.IorgFloatingDialog);
  }

  private static final void injectFromContext(Context context,
                                               SwapServiceDialog dialog) {
    // With FeatureFlags.ENABLED the fields are set directly by injectMembers; otherwise the
    // registry injects them by class.
    if (FeatureFlags.ENABLED) {
      Injector injector = InjectorRegistry.get(context);
      injectMembers(injector, dialog);
    } else {
      InjectorRegistry.inject(SwapServiceDialog.class, dialog, context);
    }
  }

  void performSwap(IorgFreeService addedService, IorgFreeService removedService) {
    // The spinner is shown first, before the request is started.
    showSpinner();

    // getActivity() must be non-null, so the dialog has to be attached when this runs. The
    // callback gets the application context, not the activity, for its toasts.
    Context applicationContext = getActivity().getApplicationContext();
    // Both messages are resolved now into plain strings, so the callback needs no fragment
    // resources when the future completes.
    String failureMessage = getString(R.string.iorg_something_went_wrong);
    Object[] arguments = new Object[1];
    arguments[0] = addedService.name;
    String successMessage = getString(R.string.iorg_service_added, arguments);

    FutureCallback<Boolean> callback = new SwapCallback(this, addedService, removedService, successMessage, failureMessage, applicationContext);
    // The future from swapServices resolves to the success flag, and dialogContext attaches the
    // callback to it.
    dialogContext.addCallback(swapper.swapServices(addedService, removedService), callback);
  }

  void updateSwapState(IorgFreeService addedService, IorgFreeService removedService) {
    // Runs only when campaignApi reports eligibility; otherwise the local campaign config is left
    // as it is. The added service is put in before the removed one is taken out.
    if (permissionManager.isEligible()) {
      ZeroCampaignConfig configManager = permissionManager.getCurrentCampaign().getCampaign();
      configManager.addFreeService(addedService);
      configManager.removeFreeService(removedService);
    }
  }

  /**
   * Fills all three injected fields; injectFromContext calls it directly when the feature flag is
   * on.
   */
  public static final void injectMembers(Injector injector, SwapServiceDialog dialog) {
    dialog.permissionManager = CampaignApi.lookup(injector);
    dialog.swapper = ServiceSwapper.fromInjector(injector);
    dialog.dialogContext = ZeroFutureCallbacks.create(injector);
  }
}
