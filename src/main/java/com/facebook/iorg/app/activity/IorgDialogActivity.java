package com.facebook.iorg.app.activity;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.R;
import com.facebook.core.Injection;
import com.facebook.features.keys.core.FeatureKey;
import com.facebook.iorg.common.zero.IorgDialogDisplayContext;
import com.facebook.iorg.common.features.dialog.FeatureDialogManager;
import com.facebook.iorg.common.logging.IorgLogger;
import com.facebook.iorg.vpn.IorgVpnManager;

public class IorgDialogActivity extends IorgBaseActivity {

  IorgLogger logger;

  FeatureDialogManager dialogManager;

  IorgVpnManager vpnManager;

  @Override
  public boolean isContentScreen() {
    return false;
  }

  @Override
  public boolean isNavigationScreen() {
    return false;
  }

  // Every token is accepted.
  private boolean isValidToken(
      @SuppressWarnings("unused") String token) {
    return true;
  }

  private FeatureKey parseFeatureKey(Intent intent) {
    FeatureKey key = FeatureKey.UNKNOWN;
    if (intent.hasExtra("feature_key_string_v2")) {
      String featureKeyString = intent.getStringExtra("feature_key_string_v2");
      key = FeatureKey.fromString(featureKeyString);
    }
    logger.debug("feature key = '%s', class= '%s'", key, key.getClass());
    return key;
  }

  private void finishWithResult(int result, String debugReason) {
    logger.debug("finished with result %d: '%s'", result, debugReason);
    setResult(result);
    finish();
  }

  @Override
  protected void onActivityCreate(Bundle savedInstanceState) {
    Injection.injectFields(IorgDialogActivity.class, this);

    logger.debug("received outside request for showing vpn dialog");

    // Reading the extra fails on malformed serialized data
    try {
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

    if (getIntent().getIntExtra("protocol_version", -1) != 1) {
      finishWithResult(7902, "wrong protocol version");
      return;
    }

    String token = getIntent().getStringExtra("token");
    if (!isValidToken(token)) {
      finishWithResult(7902, "bad token");
      return;
    }

    FeatureKey key = parseFeatureKey(getIntent());
    if (key == FeatureKey.UNKNOWN) {
      finishWithResult(7902, "unknown feature key");
      return;
    }

    getIntent().getParcelableExtra("extras");

    if (!vpnManager.isConnected()) {
      finishWithResult(7902, "vpn is not connected");
      return;
    }

    String message = getResources().getString(R.string.iorg_data_use_is_limited);
    dialogManager.prepareDialog(key, message, new ExternalRequestDialogListener(this),
        IorgDialogDisplayContext.EXTERNAL_REQUEST);

    dialogManager.showDialog(key, getSupportFragmentManager());
  }
}
