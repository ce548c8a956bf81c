package com.facebook.iorg.app.lib;

/**
 * This enum is used to pass options about how the service should be launched.
 */
public enum ServiceLaunchOption {
  /**
   * This option is used to suppress upsell notifications for a particular service launch.
   */
  SUPPRESS_UPSELL,

  /**
   * This option adds the direct prefix to the webview's User-Agent so that its traffic is
   * passed through the proxy.
   */
  FORCE_PROXY_PASSTHROUGH,

  /**
   * This option will enable browser functionality of webview while
   * this service is launched in IorgWebFragment
   */
  ENABLE_BROWSER_FUNCTIONALITY,
}
