/*
 * Confirmation dialog for adding a free service to the current campaign. The service and an
 * optional open-platform config travel in the fragment arguments. onCreateView turns the config's
 * next allowed operation into the title, text and confirm label, and wires the cancel and confirm
 * listeners. Confirming may call addService, which shows the spinner and hands the request future
 * to AddServiceCallback. That callback later calls swapService and dismisses. Fields are injected
 * in onCreate, which has to run before onCreateView uses them.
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
import com.facebook.iorg.common.IorgEvent;
import com.facebook.iorg.common.MetadataLogger;
import com.facebook.iorg.common.ServiceLocator;
import com.facebook.iorg.common.campaignapi.AddServicesStatus;
import com.facebook.iorg.common.campaignapi.FbsDialogConfig;
import com.facebook.iorg.common.campaignapi.FbsOpenPlatformConfig;
import com.facebook.iorg.common.campaignapi.IorgFreeService;
import com.facebook.iorg.common.IorgTextView;
import com.facebook.iorg.common.zero.IorgDialogDisplayContext;
import com.facebook.iorg.app.zero.ZeroFutureCallbacks;
import com.facebook.iorg.common.zero.interfaces.FutureCallbacks;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

public class AddServiceDialog extends AsyncConfirmationDialog {

  /**
   * Despite its name, this is the campaign API: swapService uses it for the eligibility check and
   * the current campaign.
   */
  CampaignApi serviceSwapper;

  /**
   * Produces the future for the add request; its Boolean result decides success in
   * AddServiceCallback.
   */
  ServiceSwapper serviceAdder;

  /**
   * Attaches AddServiceCallback to the add future.
   */
  FutureCallbacks addServiceExecutor;

  MetadataLogger impressionLogger;

  /**
   * The argument keys written here are the same ones read back in onCreateView. config may be
   * null, and the dialog then behaves as an ordinary add.
   */
  public static AddServiceDialog newInstance(IorgFreeService service, FbsOpenPlatformConfig config) {
    Bundle args = AsyncConfirmationDialog.createArguments(IorgDialogDisplayContext.IORG_APP);
    args.putParcelable("op.dialog.service.to.add.arg", service);
    args.putParcelable("op.dialog.op.config", config);

    AddServiceDialog fragment = new AddServiceDialog();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * FeatureFlags.ENABLED selects direct field injection from the context's injector; otherwise the
   * registry injects by class.
   */
  private static final void inject(Context context, AddServiceDialog target) {
    if (FeatureFlags.ENABLED) {
      injectFields(InjectorRegistry.get(context), target);
    } else {
      InjectorRegistry.inject(AddServiceDialog.class, target, context);
    }
  }

  public static final void injectFields(Injector injector, AddServiceDialog target) {
    target.serviceSwapper = CampaignApi.lookup(injector);
    target.serviceAdder = ServiceSwapper.fromInjector(injector);
    target.addServiceExecutor = ZeroFutureCallbacks.create(injector);
    target.impressionLogger = ServiceLocator.getMetadataLogger(injector);
  }

  /**
   * Both strings are resolved now, while the fragment is attached, because the callback may run
   * after it is gone. The callback gets the application context rather than the activity.
   */
  void addService(IorgFreeService service) {
    showSpinner();

    Context appContext = getActivity().getApplicationContext();
    String unknownFailureMessage = getString(R.string.iorg_something_went_wrong);
    String serviceAddedMessage = getString(R.string.iorg_service_added, service.name);
    addServiceExecutor.addCallback(
        serviceAdder.addService(service),
        new AddServiceCallback(this, service, serviceAddedMessage, unknownFailureMessage,
          appContext));
  }

  /**
   * Emits one ADD_SERVICE_IMPRESSION event with two parameters: the status's string form and the
   * action ("add" or "cancel").
   */
  void logImpression(AddServicesStatus status, String action) {
    ImmutableMap params = ImmutableMap.of(
        "status", status.string,
        "action", action);
    impressionLogger.logEventWithParams(IorgEvent.ADD_SERVICE_IMPRESSION, params);
  }

  /**
   * Changes the locally held campaign only when the API reports eligibility; otherwise it does
   * nothing, though the caller still shows the success toast.
   */
  void swapService(IorgFreeService service) {
    if (serviceSwapper.isEligible()) {
      serviceSwapper.getCurrentCampaign().getCampaign().addFreeService(service);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);

    // Arguments are required; a dialog built without newInstance fails here.
    Bundle args = Preconditions.checkNotNull(getArguments());
    IorgFreeService service = args.getParcelable("op.dialog.service.to.add.arg");
    FbsOpenPlatformConfig config = args.getParcelable("op.dialog.op.config");
    // A null config means plain adding is assumed, so CAN_NOT_ADD_SERVICES_ANYMORE can only come
    // from a non-null config.
    AddServicesStatus status =
        (config == null ? AddServicesStatus.CAN_ADD_SERVICES : config.nextAllowedOperation);

    // These empty defaults carry meaning. With CAN_NOT_ADD_SERVICES_ANYMORE, confirmButtonText
    // stays empty and the confirm button is hidden below. dialogText stays empty unless both cap
    // values are present. Any status not handled in the switch leaves all three empty.
    String dialogTitleText = "";
    String dialogText = "";
    String confirmButtonText = "";

    switch (status) {
      case CAN_ADD_SERVICES:
        dialogTitleText = getString(R.string.iorg_add_service_confirmation_dialog_title, service.name);
        dialogText = getString(R.string.iorg_add_service_confirmation_dialog_text, service.name);
        confirmButtonText = getString(R.string.iorg_add_button);
        break;

      case CAN_SWAP_SERVICES:
        dialogTitleText = getString(R.string.iorg_remove_service_confirmation_dialog_title, service.name);
        dialogText = getString(R.string.iorg_remove_service_confirmation_dialog_text);
        confirmButtonText = getString(R.string.iorg_remove_service_button);
        break;

      case CAN_NOT_ADD_SERVICES_ANYMORE:
        dialogTitleText = getString(R.string.iorg_no_more_adding_allowed_dialog_title);
        // Always passes, because this status is only reachable from a non-null config.
        Preconditions.checkNotNull(config);
        // For example, 2 used swaps with maxSwaps 3 and a 30-day period fill the three format
        // arguments in that order: used, max, days.
        if (config.swapCapPeriodDays.isPresent() && config.maxSwaps.isPresent()) {
          dialogText = getString(R.string.iorg_swap_service_confirmation_dialog_text, config.numberOfUsedSwaps,
              config.maxSwaps.get(), config.swapCapPeriodDays.get());
        }
        break;
    }

    // Renders the title and a single paragraph into the confirmation view's container; an empty
    // dialogText still makes one paragraph.
    DialogParagraphs.populateDialog(
        inflater,
        (LinearLayout) confirmationView.findViewById(R.id.container),
        0,
        new FbsDialogConfig(dialogTitleText, ImmutableList.of(dialogText)));

    configureSpinnerText(getString(R.string.iorg_adding_service_spinner_content, service.name));

    IorgTextView cancelButton = configureCancelButton(getString(R.string.iorg_cancel_button));
    // Cancel is wired for every status, so the dialog can always be closed with a logged "cancel"
    // impression.
    cancelButton.setOnClickListener(new CancelDialogClickListener(this, status));

    IorgTextView confirmButton = configureConfirmButton(confirmButtonText);
    // An empty label hides both the confirm button and its divider, leaving only cancel.
    if (confirmButtonText.length() == 0) {
      confirmButton.setVisibility(View.GONE);
      confirmationView.findViewById(R.id.button_divider).setVisibility(View.GONE);
    } else {
      confirmButton.setOnClickListener(new AddServiceClickListener(this, status, service));
    }

    return view;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Injection happens after super.onCreate and before any view is created, so onCreateView and
    // the click handlers see populated fields.
    inject(getContext(), this);
    setStyle(1, R.style.IorgFloatingDialog);
  }
}
