/*
 * Invisible activity that start() launches in a new task, with a PromptAction name as the intent
 * action. setupContent turns that action back into an enum value. It then shows either the
 * data-blocked prompt through the upsell dialog displayer or the data-allowed campaign dialog, and
 * it finishes on an action it cannot parse or handle. Every onPause goes through dismissPrompt,
 * which tells the data manager the prompt was dismissed and finishes, unless skipNextPause is set.
 */
package com.facebook.iorg.app.datamgr;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.R;
import com.facebook.common.time.Duration;
import com.facebook.inject.InjectorRegistry;
import com.facebook.inject.Injector;
import com.facebook.iorg.common.CampaignApi;
import com.facebook.iorg.common.upsell.ui.components.UpsellDialog;
import com.facebook.iorg.common.util.AppLog;
import com.facebook.iorg.common.zero.feature.ZeroFeature;
import com.facebook.iorg.app.activity.BaseIorgActivity;
import com.facebook.iorg.common.zero.IorgDialogDisplayContext;
import com.facebook.iorg.common.zero.e.ConfirmationListener;
import com.facebook.iorg.common.features.campaign.CampaignDialogManager;
import com.facebook.iorg.common.zero.e.DialogDisplayer;
import com.facebook.iorg.common.logging.IorgLogger;

/**
 * Invisible activity that is launched in one of two modes:
 * - prompting the user to allow/disallow data
 * - showing a message that data is allowed
 *
 * The activity finishes on the first pause that is not skipped.
 */
@TargetApi(9)
public class IorgDataManagerPromptActivity extends BaseIorgActivity {
  /**
   * Both modes use this shared display context, and so does the data-allowed dialog fragment.
   */
  public static final IorgDialogDisplayContext promptDisplayContext =
      IorgDialogDisplayContext.FROM_BACKGROUND;

  /**
   * Stays unset until setupContent parses the intent action.
   */
  private PromptAction action;

  IorgLogger logger;
  /**
   * Set in setupContent from an integer resource read as minutes, rather than in injectMembers.
   */
  Duration enableDuration;
  DialogDisplayer promptDialogManager;
  CampaignDialogManager campaignDialogManager;
  CampaignApi campaignManager;
  IorgDataManager dataManager;

  /**
   * The data-allowed dialog is keyed by statusEvent. The blocked prompt is keyed by promptEvent,
   * and both its showDialog and attachDialog calls must use that same key.
   */
  private final ZeroFeature statusEvent =
      ZeroFeature.IORG_BACKGROUND_EXTERNAL_URL_STATUS;

  private final ZeroFeature promptEvent =
      ZeroFeature.IORG_BACKGROUND_EXTERNAL_URL_PROMPT;

  /** Listener registered while the data-allowed message is shown. */
  private ConfirmationListener campaignListener;

  /** When set, the next pause does not finish the activity. */
  private boolean skipNextPause = false;

  /**
   * The enum's toString becomes the intent action, and setupContent parses it back with
   * PromptAction.valueOf, so the two must round-trip. For example, SHOW_DATA_ALLOWED goes out as
   * the action and comes back as the same constant.
   */
  public static void start(Context context, PromptAction action) {
    Intent intent = new Intent(context, IorgDataManagerPromptActivity.class);
    intent.setAction(action.toString());
    // NEW_TASK lets a context that is not an activity start this activity. Adding MULTIPLE_TASK
    // makes each call start a fresh task instead of reusing one.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
    context.startActivity(intent);
  }

  @Override
  public boolean isAvailable() {
    return false;
  }

  @Override
  public boolean hasAcceptedTerms() {
    return false;
  }

  @Override
  public boolean isReady() {
    return false;
  }

  @Override
  public void setupContent(Bundle savedInstanceState)
  {
    InjectorRegistry.inject(IorgDataManagerPromptActivity.class, this, this);
    // Read before the action is parsed, so the duration is set even when the activity finishes
    // early on a bad action.
    enableDuration =
        Duration.minutes(getResources().getInteger(R.integer.datamgr_prompt_data_enable_duration_minutes));

    String actionString = getIntent().getAction();
    // valueOf throws IllegalArgumentException for a name that matches no constant. That case is
    // logged and finishes the activity before any dialog work.
    try {
      action = PromptAction.valueOf(actionString);
    } catch (IllegalArgumentException e) {
      logger.warn("unsupported action: %s", actionString);
      finish();
      return;
    }

    switch (action) {
      case PROMPT_DATA_BLOCKED:
        // The blocked prompt is shown with an empty message. The listener receives this activity
        // so it can react to the user's choice.
        promptDialogManager.showDialog(
            promptEvent, "", new DataPromptDialogListener(this), promptDisplayContext, null);
        promptDialogManager.attachDialog(promptEvent, getSupportFragmentManager());
        break;

      case SHOW_DATA_ALLOWED:
        showDataAllowedDialog();
        break;

      default:
        logger.warn("unknown intent action: %s", action);
        finish();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    dismissPrompt();
  }

  final void dismissPrompt() {
    // The skip flag is consumed by a single pause. The pause after it finishes the activity and
    // reports the dismissal.
    if (skipNextPause) {
      skipNextPause = false;
    } else {
      dataManager.onPromptDismissed();

      // Finish the activity on the first pause on the top of it.
      finish();
    }
  }

  /**
   * The listener is created on every call. It is handed to campaignDialogManager only when the
   * fragment is actually shown.
   */
  final void showDataAllowedDialog() {
    campaignListener = new DataAllowedCampaignListener(this);

    // Avoid crashes in trying to display the dialog.
    android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
    // Once the state is saved, committing a fragment transaction throws IllegalStateException. In
    // that case the dialog is skipped and only a warning is logged.
    if (!fragmentManager.isStateSaved()) {
      campaignDialogManager.setListener(campaignListener);
      // The message comes from the current campaign at the moment of showing. The fragment is
      // added under the tag "iorg_data_now_allowed".
      DataAllowedDialogFragment.newInstance(
              statusEvent,
              campaignManager.getCurrentCampaign().message,
              promptDisplayContext
          ).show(fragmentManager, "iorg_data_now_allowed");
    } else {
      logger.warn("FragmentManager can't commit transactions, skipping dialog");
    }
  }

  /**
   * enableDuration is not set here; setupContent fills it from resources after injection.
   */
  static void injectMembers(Injector injector, IorgDataManagerPromptActivity activity) {
    activity.logger = AppLog.LOGGER;
    activity.promptDialogManager = UpsellDialog.create(injector);
    activity.campaignDialogManager = CampaignDialogManager.getInstance(injector);
    activity.campaignManager = CampaignApi.lookup(injector);
    activity.dataManager = IorgDataManager.getInstance(injector);
  }
}
