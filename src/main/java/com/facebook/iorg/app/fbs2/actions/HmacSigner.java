/*
 * Produces HmacSHA256 signatures keyed by the install id and packs signed action messages into
 * urls on the home uri. A message object maps an action path to its parameters. signMessages
 * base64-encodes that object's JSON text, signs the base64 string and returns an object with
 * "hmac" and "messages" fields. buildSignedUrl base64-encodes this wrapper once more and puts it
 * in the app_action query parameter. signParams runs both steps, and verify recomputes the
 * signature over a received base64 string; every signature comes from the one Mac built in the
 * constructor.
 */
package com.facebook.iorg.app.fbs2.actions;

import android.net.Uri;

import com.facebook.di.BindingDispatcher;
import com.facebook.common.util.HexUtil;
import com.facebook.inject.Injector;
import com.facebook.iorg.app.ServiceBindings;
import com.facebook.iorg.common.InstallIdManager;
import com.facebook.iorg.common.ServiceLocator;
import com.facebook.iorg.common.SettingsStore;
import com.google.common.base.Charsets;

import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs web app actions with HmacSHA256 and builds the urls that carry them.
 */
public class HmacSigner {
  private final SettingsStore config;
  private final Mac mac;

  public HmacSigner(SettingsStore config, InstallIdManager installIdManager) {
    this.config = config;

    // The key bytes are the install id's text, so the same message signs differently for installs
    // with different ids.
    SecretKeySpec keySpec = new SecretKeySpec(
        installIdManager.getInstallId().getBytes(),
        "HmacSHA256");
    try {
      mac = Mac.getInstance("HmacSHA256");
      mac.init(keySpec);
    } catch (GeneralSecurityException gse) {
      throw new RuntimeException("Unable to initialize secure mac", gse);
    }
  }

  private String sign(String input) {
    // doFinal returns the 32-byte digest and resets mac for the next input, so each call signs
    // only its own input; hex encoding gives 64 characters.
    String hash = HexUtil.encode(mac.doFinal(input.getBytes(Charsets.UTF_8)), false);
    // Lowercased so that verify's case-sensitive equals compares against a consistent form.
    return hash.toLowerCase(Locale.US);
  }

  public static String base64Encode(JSONObject data) {
    return com.google.common.io.BaseEncoding.base64().encode(data.toString().getBytes());
  }

  public String signParams(String urlPath, HashMap<String, String> params) throws JSONException {
    JSONObject signedMessages = wrapParams(urlPath, params);
    return buildSignedUrl(signedMessages);
  }

  public String buildSignedUrl(JSONObject signedMessages) {
    Uri baseUrl = Uri.parse(config.getV2Uris().getHomeUri().toString());
    String base64Msgs = base64Encode(signedMessages);
    return baseUrl.buildUpon()
        .appendQueryParameter("app_action", base64Msgs)
        .build()
        .toString();
  }

  /**
   * A null hmac gives false; any other value must exactly equal the lowercase hex of
   * sign(base64Msgs).
   */
  public boolean verify(String hmac, String base64Msgs) {
    if (hmac == null) {
      return false;
    }

    String computedHmac = sign(base64Msgs);
    return hmac.equals(computedHmac);
  }

  public JSONObject wrapParams(String urlPath, HashMap<String, String> params)
      throws JSONException {
    JSONObject param = new JSONObject();
    // For example, urlPath "override_ux" with {hide_omnibar=true} gives
    // {"override_ux":{"hide_omnibar":"true"}} before signing.
    param.put(urlPath, new JSONObject(params));
    return signMessages(param);
  }

  public JSONObject signMessages(JSONObject messages) throws JSONException {
    JSONObject signedMessages = new JSONObject();
    String base64Msgs = base64Encode(messages);
    // The signature covers the base64 text, not the raw JSON, so a checker must sign the exact
    // "messages" string it received.
    String hmac = sign(base64Msgs);
    signedMessages.put("hmac", hmac);
    signedMessages.put("messages", base64Msgs);
    return signedMessages;
  }

  public static final HmacSigner fromRegistry(Injector injector) {
    return (HmacSigner) BindingDispatcher.getBinding(ServiceBindings.HMAC_SIGNER, injector);
  }

  public static final HmacSigner create(Injector i) {
    return new HmacSigner(
        ServiceLocator.getSettings(i),
        InstallIdManager.fromScope(i));
  }
}
