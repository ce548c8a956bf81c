/*
 * Builds an internal settings screen in code for dogfood carrier options and forced UI features.
 * onCreate injects dependencies, then createContentView builds each section and starts a balance
 * fetch; each section reads its starting value from SettingsStore and keeps its widget in a field.
 * Most edits stay in those widgets and in forcedFeatures until Apply & Reset. applySettings then
 * writes them all and either submits a top-up or clears user data and restarts. The debug UX and
 * debug proxy boxes save at once through their listeners, and missing required inputs are listed
 * in a red label.
 */
package com.facebook.iorg.app.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.common.executors.BackgroundExecutorService;
import com.facebook.common.util.StringUtil;
import com.facebook.di.FeatureFlags;
import com.facebook.inject.Injector;
import com.facebook.inject.InjectorRegistry;
import com.facebook.iorg.app.activity.IorgLauncherActivity;
import com.facebook.iorg.app.lib.ServiceBaseFragment;
import com.facebook.iorg.common.AppVersionInfo;
import com.facebook.iorg.common.ApiEnvironment;
import com.facebook.iorg.common.DogfoodingBalanceApi;
import com.facebook.iorg.common.InstallIdManager;
import com.facebook.iorg.common.MainThreadExecutors;
import com.facebook.iorg.common.ServiceLocator;
import com.facebook.iorg.common.SettingsStore;
import com.facebook.iorg.common.zero.ZeroModule;
import com.facebook.iorg.common.zero.logging.ErrorLogger;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;

@SuppressLint("SetTextI18n")
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
public class IorgInternalSettingsFragment extends ServiceBaseFragment {
  private static final Random random = new Random();

  /**
   * Set by injectFields. Package-private so helpers in this package, such as the toggle listeners
   * that write settings, can reach them.
   */
  DogfoodingBalanceApi carrierInfo;
  SettingsStore settings;
  @BackgroundExecutorService
  com.google.common.util.concurrent.ListeningExecutorService executor;
  AppVersionInfo appVersionInfo;
  InstallIdManager bsidProvider;
  ErrorLogger zeroSettings;

  /**
   * With FeatureFlags.ENABLED the fields are set directly by injectFields from the context's
   * injector. Otherwise the registry injects them.
   */
  private static final void injectFromContext(Context context, IorgInternalSettingsFragment target) {
    if (FeatureFlags.ENABLED) {
      injectFields(InjectorRegistry.get(context), target);
    } else {
      InjectorRegistry.inject(IorgInternalSettingsFragment.class, target, context);
    }
  }

  private CheckBox wifiProxyCheckBox;
  private CheckBox showLocalesCheckBox;
  private CheckBox noJavascriptCheckBox;
  private CheckBox forceEligibilityCheckBox;
  private CheckBox stagingCheckBox;
  /**
   * Working copy of forced UI feature names, loaded in buildForcedFeaturesSection and changed by
   * the Add and Remove listeners. Settings see it only when applySettings copies it.
   */
  Set forcedFeatures;
  TextView balanceText;
  EditText forceFeaturesInput;
  private TextView featuresLabel;
  View balanceProgress;
  private EditText phoneNumberInput;
  private EditText carrierIdInput;
  private EditText tierInput;
  private EditText passwordInput;
  private EditText topUpInput;
  private TextView errorText;

  /**
   * Error messages keyed by input tag, so each field holds at most one message. validateInputs
   * rebuilds it and updateErrorText shows its values.
   */
  final Map<String, String> pendingErrors = new HashMap<>();

  /**
   * -1 and -2 are MATCH_PARENT and WRAP_CONTENT. The tag names the field and is its key in
   * pendingErrors.
   */
  private EditText createInputField(int inputType, String tag) {
    EditText editText = new EditText(getContext());
    editText.setTag(tag);
    editText.setInputType(inputType);
    editText.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
    return editText;
  }

  private void addValidationWatcher(EditText editText, String errorMessage) {
    editText.addTextChangedListener(new FieldTextWatcher(this, editText, errorMessage));
  }


  @Override
  protected boolean requiresSignIn() {
    return false;
  }

  @Override
  public String getLogTag() {
    return IorgInternalSettingsFragment.class.getSimpleName();
  }

  /**
   * Must run before createContentView. The build methods read settings, appVersionInfo and
   * bsidProvider, and fetchBalance submits to executor.
   */
  public static final void injectFields(Injector injector,
      IorgInternalSettingsFragment target) {
    target.carrierInfo = DogfoodingBalanceApi.getProvided(injector);
    target.settings = ServiceLocator.getSettings(injector);
    target.executor = ServiceLocator.getBackgroundExecutorService(injector);
    target.appVersionInfo = AppVersionInfo.getProvided(injector);
    target.bsidProvider = InstallIdManager.fromScope(injector);
    target.zeroSettings = ZeroModule.getErrorLogger(injector);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    injectFromContext(getContext(), this);
  }

  @Override
  public View createContentView(
      LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState) {
    LinearLayout root = new LinearLayout(getContext());
    root.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
    root.setOrientation(LinearLayout.VERTICAL);
    root.addView(buildContentView());
    // Called after buildContentView so balanceProgress and balanceText exist before the
    // main-thread callback can touch them.
    fetchBalance();
    return root;
  }

  @Override
  public String getTitle() {
    return "Internal Settings";
  }

  private LinearLayout buildRow() {
    LinearLayout row = new LinearLayout(getContext());
    row.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
    row.setOrientation(LinearLayout.HORIZONTAL);
    return row;
  }

  /**
   * Apply & Reset sits above the ScrollView so it stays in view while the sections scroll.
   * Sections appear in the order added.
   */
  private View buildContentView() {
    LinearLayout root = new LinearLayout(getContext());
    root.setContentDescription("internal_settings_fragment");
    root.setOrientation(LinearLayout.VERTICAL);
    root.setBackgroundColor(getResources().getColor(android.R.color.white));
    root.setFocusable(true);
    root.setFocusableInTouchMode(true);

    root.addView(buildApplyButton());

    ScrollView scrollView = new ScrollView(getContext());
    scrollView.setContentDescription("internal_settings_scrollview");
    LinearLayout innerRoot = new LinearLayout(getContext());
    innerRoot.setOrientation(LinearLayout.VERTICAL);
    innerRoot.addView(buildErrorView());
    innerRoot.addView(buildAppVersionView());
    innerRoot.addView(buildBsidView());
    innerRoot.addView(buildCarrierIdSection());
    innerRoot.addView(buildTierSection());
    innerRoot.addView(buildPhoneSection());
    innerRoot.addView(buildPasswordSection());

    innerRoot.addView(buildStagingCheckBox());

    innerRoot.addView(buildWifiProxyCheckBox());
    innerRoot.addView(buildDogfoodSection());
    innerRoot.addView(buildBalanceSection());
    innerRoot.addView(buildShowLocalesCheckBox());
    innerRoot.addView(buildNoJavascriptCheckBox());
    innerRoot.addView(buildForceEligibilityCheckBox());
    innerRoot.addView(buildForcedFeaturesSection());

    innerRoot.addView(buildSoftReportButton());
    innerRoot.addView(buildCrashButton());
    innerRoot.addView(buildDumpPrefsButton());

    scrollView.addView(innerRoot);
    root.addView(scrollView);
    // Runs once every section exists. validateInputs recomputes pendingErrors from the loaded
    // text, replacing whatever the watchers recorded during setText. updateErrorText then needs
    // errorText, which was built first.
    validateInputs();
    updateErrorText();
    return root;
  }

  /**
   * Like the locales and no-JavaScript boxes, this has no listener, so its state matters only when
   * applySettings reads it.
   */
  private CheckBox buildForceEligibilityCheckBox() {
    forceEligibilityCheckBox = new CheckBox(getContext());
    forceEligibilityCheckBox.setChecked(settings.isForceEligibility());
    forceEligibilityCheckBox.setText("Force Eligibility");
    return forceEligibilityCheckBox;
  }

  private CheckBox buildShowLocalesCheckBox() {
    showLocalesCheckBox = new CheckBox(getContext());
    showLocalesCheckBox.setChecked(settings.isDogfoodShowAllLocales());
    showLocalesCheckBox.setText("Show all locales");
    return showLocalesCheckBox;
  }

  private CheckBox buildNoJavascriptCheckBox() {
    noJavascriptCheckBox = new CheckBox(getContext());
    noJavascriptCheckBox.setChecked(settings.isDogfoodV2NoJs());
    noJavascriptCheckBox.setText("Force no Javascript on V2 free mode");
    return noJavascriptCheckBox;
  }

  private Button buildApplyButton() {
    Button applyButton = new Button(getContext());
    applyButton.setText("Apply & Reset");
    applyButton.setOnClickListener(new ApplyResetClickListener(this));
    return applyButton;
  }

  /**
   * Trimmed text is stored as it stands, so an empty field is saved as an empty string, and an
   * unchecked staging box saves PRODUCTION. copyOf stores a snapshot, so later Add or Remove taps
   * don't change the saved set until the next apply. A non-blank top-up then goes to submitTopUp;
   * otherwise restartApp runs.
   */
  final void applySettings() {
    settings.setDogfoodCarrier(this.getCarrierId());
    settings.setDogfoodPhoneNumber(this.getPhoneNumber());
    settings.setDogfoodSandbox(this.getTier());
    settings.setDogfoodEnvironment(stagingCheckBox.isChecked() ? ApiEnvironment.STAGING : ApiEnvironment.PRODUCTION);
    settings.setDogfoodEnvironmentPwd(this.getPassword());
    settings.setDogfoodTreatWifiAsCellular(wifiProxyCheckBox.isChecked());
    settings.setDogfoodShowAllLocales(showLocalesCheckBox.isChecked());
    settings.setDogfoodV2NoJs(noJavascriptCheckBox.isChecked());
    settings.setForceEligibility(forceEligibilityCheckBox.isChecked());

    settings.setDogfoodForceUiFeatures(ImmutableSet.copyOf(forcedFeatures));

    balanceProgress.setVisibility(View.VISIBLE);
    if (!getTopUpText().isEmpty()) {
      submitTopUp();
    } else {
      restartApp();
    }
  }

  /**
   * User data is cleared first, even when the fragment is detached, and the restart is scheduled
   * only with an activity. The one-shot alarm opens the launcher about 400 ms later on the
   * elapsed-realtime clock, while the process exits after about 300 ms, so the launcher starts in
   * a new process. Request code 123456 with FLAG_UPDATE_CURRENT updates a matching existing
   * pending intent.
   */
  final void restartApp() {
    settings.clearUserData();
    android.support.v4.app.FragmentActivity activity = getActivity();
    if (activity != null) {
      Intent intent = new Intent(activity, IorgLauncherActivity.class);
      PendingIntent pendingIntent =
          PendingIntent.getActivity(activity,
              123456,
              intent,
              PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
      AlarmManager alm = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
      alm.set(AlarmManager.ELAPSED_REALTIME,
          SystemClock.elapsedRealtime() + 400,
          pendingIntent);
      Toast.makeText(activity, "Restarting app", Toast.LENGTH_LONG).show();
      // The Handler uses the calling thread's Looper, so the caller must be on a Looper thread
      // such as the main thread, as the Apply click is.
      new Handler().postDelayed(new ExitAppRunnable(this), 300);
    }
  }

  /**
   * The install id is read once here and passed to the click listener, so the listener gets the
   * same value the label shows.
   */
  private View buildBsidView() {
    String bsid = bsidProvider.getInstallId();
    TextView textView = createLabel("BSID: " + bsid);
    textView.setBackgroundDrawable(
        new ColorDrawable(Color.LTGRAY));
    textView.setOnClickListener(new BsidCopyClickListener(this, bsid));
    return textView;
  }

  /**
   * Starts empty; updateErrorText sets its visibility and text.
   */
  private View buildErrorView() {
    errorText = createLabel("");
    errorText.setTextColor(Color.RED);
    return errorText;
  }

  private View buildAppVersionView() {
    TextView textView = createLabel("App version: " +
        appVersionInfo.versionName + ", " +
        "Version code: " + appVersionInfo.versionCode);
    textView.setBackgroundDrawable(new ColorDrawable(Color.LTGRAY));
    return textView;
  }

  private Button buildDumpPrefsButton() {
    Button button = new Button(getContext());
    button.setText("Dump Shared Pref");
    button.setOnClickListener(new ShareDebugInfoListener(this));
    return button;
  }

  /**
   * Views start visible, so the spinner shows during the first balance fetch. applySettings makes
   * it visible again.
   */
  private View buildBalanceProgressBar() {
    ProgressBar progressBar = new ProgressBar(getContext());
    progressBar.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
    return progressBar;
  }

  private Button buildCrashButton() {
    Button button = new Button(getContext());
    button.setText("Crash the app");
    button.setOnClickListener(new CrashClickListener(this));
    return button;
  }

  private Button buildSoftReportButton() {
    Button button = new Button(getContext());
    button.setText("Send Soft Report");
    button.setOnClickListener(new DebugClickListener(this));
    return button;
  }

  /**
   * Input type 1 is TYPE_CLASS_TEXT. This field has no watcher and no validateInputs check, so it
   * may be left empty.
   */
  private View buildPhoneSection() {
    LinearLayout row = buildRow();
    row.addView(createLabel("MSISDN: "));
    phoneNumberInput = createInputField(1, "phone_number");
    com.google.common.base.Optional phoneNumber = settings.getDogfoodPhoneNumber();
    if (phoneNumber.isPresent()) {
      phoneNumberInput.setText((CharSequence) phoneNumber.get());
    }
    row.addView(phoneNumberInput);
    return row;
  }

  private View buildBalanceSection() {
    LinearLayout container = new LinearLayout(getContext());
    container.setOrientation(LinearLayout.VERTICAL);

    TextView tv = new TextView(getContext());
    tv.setText("--- Dogfooding Balance ---");
    container.addView(tv);

    balanceProgress = buildBalanceProgressBar();
    container.addView(balanceProgress);

    balanceText = new TextView(getContext());
    balanceText.setText("Not fetched yet");
    container.addView(balanceText);

    LinearLayout topUpRow = buildRow();
    TextView label = new TextView(getContext());
    label.setText("Top Up: ");
    topUpRow.addView(label);
    // Built without createInputField, so it has no tag and never enters pendingErrors. Its value
    // is read through getTopUpText.
    topUpInput = new EditText(getContext());
    topUpInput.setContentDescription("top_up_description");
    topUpInput.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
    topUpRow.addView(topUpInput);
    container.addView(topUpRow);

    return container;
  }

  /**
   * The callable runs on the background executor and BalanceFetchCallback on the main-thread
   * executor, so the callback can update views. Only errors from submit or addCallback reach the
   * catch, rethrown unchecked. Failures inside the callable go to the callback.
   */
  private void fetchBalance() {
    try {
      com.google.common.util.concurrent.Futures.addCallback(
          executor.submit(new BalanceFetchCallable(this)),
              new BalanceFetchCallback(this),
              MainThreadExecutors.getMainThreadExecutor());
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Same threading as fetchBalance, with the top-up callable and callback.
   */
  private void submitTopUp() {
    try {
      com.google.common.util.concurrent.Futures.addCallback(
          executor.submit(new TopUpCallable(this)),
              new TopUpCallback(this),
              MainThreadExecutors.getMainThreadExecutor());
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Trimmed, so input of only spaces counts as no top-up, and applySettings restarts instead.
   */
  final String getTopUpText() {
    return topUpInput.getText().toString().trim();
  }

  private View buildForcedFeaturesSection() {
    LinearLayout container = new LinearLayout(getContext());
    container.setOrientation(LinearLayout.VERTICAL);

    TextView tv = createLabel("");
    // Copied into a mutable HashSet so Add and Remove can edit it. It and featuresLabel must both
    // be assigned before updateFeatureLabel reads them.
    forcedFeatures = Sets.newHashSet(settings.getDogfoodForceUiFeatures());
    featuresLabel = tv;
    updateFeatureLabel();

    container.addView(featuresLabel);

    forceFeaturesInput = createInputField(InputType.TYPE_CLASS_TEXT, "force_features");
    container.addView(forceFeaturesInput);

    LinearLayout buttons = new LinearLayout(getContext());
    buttons.setOrientation(LinearLayout.HORIZONTAL);
    Button addFeature = new Button(getContext());
    addFeature.setText("Add");
    addFeature.setOnClickListener(new AddFeatureClickListener(this));
    buttons.addView(addFeature);

    Button removeFeature = new Button(getContext());
    removeFeature.setText("Remove");
    removeFeature.setOnClickListener(new RemoveFeatureClickListener(this));
    buttons.addView(removeFeature);

    container.addView(buttons);

    return container;
  }

  private View buildDogfoodSection() {
    LinearLayout container = new LinearLayout(getContext());
    container.setOrientation(LinearLayout.VERTICAL);
    container.addView(createLabel("--- FBS2 Dogfood Settings ---"));
    // Each box gets its stored state before its listener is attached, so loading does not trigger
    // a save. After that, every change is written immediately, unlike the other options.
    container.addView(buildDebugUxCheckBox());
    container.addView(buildCharlesProxyCheckBox());

    return container;
  }

  private View buildDebugUxCheckBox() {
    CheckBox checkBox = new CheckBox(getContext());
    checkBox.setChecked(settings.isDebugUxEnabled());
    checkBox.setText("Show FBS2 Debug UX");
    checkBox.setOnCheckedChangeListener(new DebugUxToggleListener(this));
    return checkBox;
  }

  private View buildCharlesProxyCheckBox() {
    CheckBox checkBox = new CheckBox(getContext());
    checkBox.setChecked(settings.isGenymotionDebugProxyEnabled());
    checkBox.setText("Set FBS2 Charles Proxy Debugger");
    checkBox.setOnCheckedChangeListener(new DebugProxyToggleListener(this));
    return checkBox;
  }

  private View buildCarrierIdSection() {
    LinearLayout row = buildRow();
    row.addView(createLabel("Carrier ID: "));
    com.google.common.base.Optional carrierId = settings.getDogfoodCarrier();
    carrierIdInput = createInputField(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS,
        "carrier_id");
    addValidationWatcher(carrierIdInput, "Carrier ID is missing - dogfooding won't work.");
    if (carrierId.isPresent()) {
      carrierIdInput.setText((CharSequence) carrierId.get());
    }
    row.addView(carrierIdInput);
    return row;
  }

  private String getCarrierId() {
    return carrierIdInput.getText().toString().trim();
  }

  private View buildTierSection() {
    LinearLayout row = buildRow();
    row.addView(createLabel("Tier (optional): "));
    tierInput = createInputField(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS, "tier");
    com.google.common.base.Optional tier = settings.getDogfoodSandbox();
    if (tier.isPresent()) {
      tierInput.setText((CharSequence) tier.get());
    }
    row.addView(tierInput);
    return row;
  }

  private String getTier() {
    return tierInput.getText().toString().trim();
  }

  private View buildPasswordSection() {
    com.google.common.base.Optional password = settings.getDogfoodEnvironmentPwd();
    LinearLayout row = buildRow();
    row.addView(createLabel("Password: "));
    passwordInput = createInputField(
        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, "password");
    addValidationWatcher(passwordInput,
        "Password is missing - will not work outside of lighthouse, or for HTTPS.");
    if (password.isPresent()) {
      passwordInput.setText((CharSequence) password.get());
    }
    row.addView(passwordInput);
    return row;
  }

  private String getPassword() {
    return passwordInput.getText().toString().trim();
  }



  private CheckBox buildWifiProxyCheckBox() {
    wifiProxyCheckBox = new CheckBox(getContext());
    wifiProxyCheckBox.setChecked(settings.isDogfoodTreatWifiAsCellular(true));
    wifiProxyCheckBox.setText("Treat wifi as carrier data - proxy");
    return wifiProxyCheckBox;
  }

  private View buildStagingCheckBox() {
    LinearLayout layout = new LinearLayout(getContext());
    layout.setOrientation(LinearLayout.VERTICAL);
    // Only STAGING checks the box. applySettings saves PRODUCTION when it is unchecked, so any
    // other stored environment becomes PRODUCTION after an apply.
    ApiEnvironment currentEnvironment = settings.getDogfoodEnvironment();
    stagingCheckBox = new CheckBox(getContext());
    stagingCheckBox.setChecked(currentEnvironment == ApiEnvironment.STAGING);
    stagingCheckBox.setText("Use Staging settings/env");
    return stagingCheckBox;
  }

  /**
   * Each message becomes its own line with a leading space, in HashMap order. With both fields
   * missing, two lines show; with none, the label is set to GONE and takes no space.
   */
  final void updateErrorText() {
    StringBuilder stringBuilder = new StringBuilder();
    for (String errorMessage : pendingErrors.values()) {
      stringBuilder.append(" ").append(errorMessage).append("\n");
    }

    if (stringBuilder.length() == 0) {
      errorText.setVisibility(View.GONE);
    } else {
      errorText.setVisibility(View.VISIBLE);
      errorText.setText(stringBuilder);
    }
  }

  /**
   * Checks the raw untrimmed text, so a value of only spaces passes here, even though
   * applySettings would store it trimmed to empty.
   */
  private void validateInputs() {
    pendingErrors.clear();

    if (carrierIdInput.getText().toString().isEmpty()) {
      pendingErrors.put(carrierIdInput.getTag().toString(), "Carrier ID is missing - dogfooding won't work.");
    }

    if (passwordInput.getText().toString().isEmpty()) {
      pendingErrors.put(passwordInput.getTag().toString(), "Password is missing - will not work outside of lighthouse, or for HTTPS.");
    }
  }

  private TextView createLabel(String text) {
    TextView textView = new TextView(getContext());
    textView.setText(text);
    return textView;
  }

  private String getPhoneNumber() {
    return phoneNumberInput.getText().toString().trim();
  }

  /**
   * Example: with {"a", "b"} the label reads "Current UI features:" followed by lines "  * a" and
   * "  * b", in HashSet order. An empty set shows "Force UI feature".
   */
  final void updateFeatureLabel() {
    String message = "Force UI feature";
    if (forcedFeatures.size() > 0) {
      message = "Current UI features: \n  * " + StringUtil.join("\n  * ", forcedFeatures);
    }

    featuresLabel.setText(message);
  }
}
