/*
 * Config provider returning empty strings for both token and secret; AppConfig creates one per
 * getProvider call.
 */
package com.facebook.iorg.app.config;

import com.facebook.liblite.config.ConfigProvider;

public class EmptyConfigProvider implements ConfigProvider {

  @Override
  public String getToken() {
    return "";
  }

  @Override
  public String getSecret() {
    return "";
  }
}
