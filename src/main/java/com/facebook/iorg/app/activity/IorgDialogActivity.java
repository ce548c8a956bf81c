/*
 * Handles a request from outside the app to show an upsell dialog for a feature. Checks run in a
 * fixed order, and the first one that fails finishes with result code 7902 and a logged reason:
 * the serialized extra must deserialize, the platform must support VPN, the protocol version must
 * be 1, the token must pass, the feature key must be known, and the VPN must be connected. Only
 * when every check passes does it show the data-limited message for that feature and attach the
 * dialog.
 */
package com.facebook.iorg.app.activity;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.R;
import com.facebook.inject.InjectorRegistry;
import com.facebook.inject.Injector;
import com.facebook.iorg.common.upsell.ui.components.UpsellDialog;
import com.facebook.iorg.common.util.AppLog;
import com.facebook.iorg.common.zero.feature.ZeroFeature;
import com.facebook.iorg.common.zero.IorgDialogDisplayContext;
import com.facebook.iorg.common.zero.e.DialogDisplayer;
import com.facebook.iorg.common.logging.IorgLogger;
import com.facebook.iorg.vpn.IorgVpnManager;

public class IorgDialogActivity extends BaseIorgActivity {

  IorgLogger logger;

  DialogDisplayer dialogManager;

  IorgVpnManager vpnManager;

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

  // Every token is accepted.
  private boolean isValidToken(
      @SuppressWarnings("unused") String token) {
    return true;
  }

  /**
   * Returns UNKNOWN when the "feature_key_string_v2" extra is absent. Otherwise it returns
   * whatever ZeroFeature.fromString gives, and setupContent rejects that result if it equals
   * UNKNOWN.
   */
  private ZeroFeature parseFeatureKey(Intent intent) {
    ZeroFeature key = ZeroFeature.UNKNOWN;
    if (intent.hasExtra("feature_key_string_v2")) {
      String featureKeyString = intent.getStringExtra("feature_key_string_v2");
      key = ZeroFeature.fromString(featureKeyString);
    }
    logger.debug("feature key = '%s', class= '%s'", key, key.getClass());
    return key;
  }

  /**
   * The result is set before finish so that the calling activity receives the code.
   */
  private void finishWithResult(int result, String debugReason) {
    logger.debug("finished with result %d: '%s'", result, debugReason);
    setResult(result);
    finish();
  }

  @Override
  protected void setupContent(Bundle savedInstanceState) {
    InjectorRegistry.inject(IorgDialogActivity.class, this, this);

    logger.debug("received outside request for showing vpn dialog");

    // Reading the extra fails on malformed serialized data
    try {
      // The returned value is discarded; only whether reading throws matters here. Any
      // RuntimeException ends the request before any other check runs.
      getIntent().getSerializableExtra("feature_key");
    } catch (RuntimeException e) {
      logger.logException(e);
      finishWithResult(7902, "Exception was thrown");
      return;
    }

    if (!IorgVpnManager.isVpnSupported()) {
      finishWithResult(7902, "platform doesn't support vpn");
      return;
    }

    // The default of -1 means a missing extra fails the same way as a wrong version. For example,
    // no extra gives -1, which is not 1, so the activity finishes with "wrong protocol version".
    if (getIntent().getIntExtra("protocol_version", -1) != 1) {
      finishWithResult(7902, "wrong protocol version");
      return;
    }

    // A null token, from a missing extra, is passed straight to isValidToken.
    String token = getIntent().getStringExtra("token");
    if (!isValidToken(token)) {
      finishWithResult(7902, "bad token");
      return;
    }

    ZeroFeature key = parseFeatureKey(getIntent());
    if (key == ZeroFeature.UNKNOWN) {
      finishWithResult(7902, "unknown feature key");
      return;
    }

    getIntent().getParcelableExtra("extras");

    // This is the last gate, so the dialog is only ever shown while vpnManager reports a
    // connection.
    if (!vpnManager.isConnected()) {
      finishWithResult(7902, "vpn is not connected");
      return;
    }

    String message = getResources().getString(R.string.iorg_data_use_is_limited);
    // showDialog registers the dialog under the feature key. attachDialog then uses the same key
    // to place it in this activity's fragment manager, so the two calls must agree on the key.
    dialogManager.showDialog(key, message, new ExternalRequestDialogListener(this),
        IorgDialogDisplayContext.EXTERNAL_REQUEST, null);

    dialogManager.attachDialog(key, getSupportFragmentManager());
  }

  /**
   * Fills the three fields that setupContent uses after InjectorRegistry.inject. The logger is the
   * shared AppLog instance, and the VPN manager is a new instance for each activity.
   */
  static void injectMembers(Injector injector, IorgDialogActivity activity) {
    activity.logger = AppLog.LOGGER;
    activity.dialogManager = UpsellDialog.create(injector);
    activity.vpnManager = new IorgVpnManager();
  }
}
