/*
 * Lists analytics events, each with its event name and an EventConfig built when the constant is
 * created. Every constant uses one of the two shorter constructors, which chain into the
 * three-argument one with a null analyticsTag. The boolean marks columnar notification events, and
 * only the install, launch and NUX constants pass true.
 */
package com.facebook.iorg.common;

import com.facebook.analytics2.logger.EventConfig;
import com.facebook.analytics2.logger.EventType;

public enum IorgEvent {
  // Core Android iOrg events
  INSTALLED("iorg_installed", true),
  /**
   * The string, not the constant name, goes into EventConfig, so editing it changes the config's
   * event name while renaming the constant does not.
   */
  LAUNCHED("iorg_launched", true),
  INELIGIBLE_BUT_IN_COUNTRY("iorg_fbs_ineligible_but_in_country"),
  NO_FBS_IN_COUNTRY("iorg_no_fbs_in_country"),
  PAUSED("iorg_paused"),
  RESUMED("iorg_resumed"),
  MAC_ADDRESS("iorg_mac_address"),
  TURN_ON_DATA_PRESSED("iorg_turn_on_data_pressed"),

  // NUX Events
  NUX_SHOW("iorg_nux_show", true),
  NUX_CONFIRMED("iorg_nux_confirmed", true),
  NUX_CANCELLED("iorg_nux_cancelled", true),

  // Service List Events
  SERVICE_LIST_LAUNCHING_WEBSITE("iorg_service_list_launching_website"),
  SERVICE_LIST_LAUNCHING_EXTERNAL_WEBSITE("iorg_service_list_launching_external_website"),
  SERVICE_LIST_LAUNCHING_APP("iorg_service_list_launching_app"),
  SERVICE_LIST_LAUNCHING_GOOGLE_PLAY("iorg_service_list_launching_google_play"),
  SERVICE_LIST_LAUNCHING_ZR_INSTALL("iorg_service_list_launching_zr_install"),
  SERVICE_LIST_FROM_WEBVIEW("iorg_service_list_from_webview"),

  // Iorg Webview Events
  WEBVIEW_LOADED_URL("iorg_webview_loaded_url"),
  WEBVIEW_LOADED_DIRECT_URL("iorg_webview_loaded_direct_url"),
  WEBVIEW_LAUNCHED_EXTERNAL_URL_WIFI("iorg_webview_launched_external_url_wifi"),
  WEBVIEW_BLOCKED_URL("iorg_webview_blocked_url"),
  WEBVIEW_BLOCKED_RESOURCE("iorg_webview_blocked_resource"),
  WEBVIEW_PROXY_SET_FAILED("iorg_webview_proxy_set_failed"),

  // Extra Charges Events
  EXTRA_CHARGES_DIALOG_CONFIRM_EXTERNAL_NAVIGATION(
      "iorg_extra_charges_dialog_confirm_external_navigation"),
  EXTRA_CHARGES_DIALOG_CANCEL_EXTERNAL_NAVIGATION(
      "iorg_extra_charges_dialog_cancel_external_navigation"),

  // Internal Star rating events
  INTERNAL_STAR_RATING_FEEDBACK_SENT("iorg_internal_star_rating_feedback_sent"),
  INTERNAL_STAR_RATING_DECLINED("iorg_internal_star_rating_declined"),

  // MenuBar Events
  FBS_DISABLED_WITH_OVERRIDE_TEXT("fbs_disabled_with_override_text"),
  MENU_SHOW("iorg_menu_show"),
  MENU_HIDE("iorg_menu_hide"),
  MENU_ITEM_PRESSED("iorg_menu_item_pressed"),

  // FBS ServiceId Mismatch Event
  SERVICE_ID_MISMATCH("iorg_service_id_mismatch"),

  // Locale Events
  USER_CHANGED_LANGUAGE("iorg_app_locale_switched"),

  // Carrier Config Events
  USER_ENTERED_CHANGED_LANGUAGE_SCREEN("iorg_app_user_entered_language_selection_screen"),
  ADD_SERVICE_IMPRESSION("iorg_add_service_impression"),
  USER_CHOOSE_QP_ACTION("iorg_app_user_choose_qp_action"),
  USER_OPENED_CARRIER_TAB("iorg_app_user_opened_carrier_tab"),

  // Misc
  FRAGMENT_SHOWN("iorg_fragment_shown"),

  FBS2_UNAUTHORIZED_PROXY_ACCESS("iorg_fbsa2_unauthorized_proxy_access"),
  FBS2_MENU_SHOW("iorg_omnibar_menu_show"),
  FBS2_MENU_HIDE("iorg_omnibar_menu_hide"),
  FBS2_HOME_BUTTON_PRESSED("iorg_home_button_pressed"),
  FBS2_SETTINGS_BUTTON_PRESSED("iorg_settings_button_pressed"),
  FBS2_WEB_FORWARD_BUTTON_PRESSED("iorg_web_forward_button_pressed"),
  FBS2_WEB_BACK_BUTTON_PRESSED("iorg_web_back_button_pressed"),
  FBS2_STOP_BUTTON_PRESSED("iorg_stop_button_pressed"),
  FBS2_REFRESH_BUTTON_PRESSED("iorg_refresh_button_pressed"),
  FBS2_UPLOAD_FILE_TOO_BIG("iorg_upload_file_too_big"),
  FBS2_TOGGLE_BUTTON_PRESSED("iorg_toggle_button_pressed"),
  FBS2_MODE_CHANGED_TO_PAID("iorg_mode_changed_to_paid"),
  FBS2_MODE_CHANGED_TO_FREE("iorg_mode_changed_to_free"),
  FBS2_OMNIBAR_FOCUSSED("iorg_omnibar_focussed"),
  FBS2_OMNIBAR_CLEARED("iorg_omnibar_cleared"),
  FBS2_SEARCH("iorg_search"),
  FBS2_PULL_TO_REFRESH("iorg_pull_to_refresh"),
  /**
   * The last constant has no trailing comma, and the semicolon on the next line closes the list;
   * new constants go before that semicolon, with a comma added here.
   */
  FBS2_WEBVIEW_MAIN_PAGE_LOAD("iorg_webview_main_page_load")
  ;

  public final String eventName;
  /**
   * Null for every constant, since none uses the three-argument constructor.
   */
  public final String analyticsTag;
  /**
   * Built once per constant in the constructor from the fields above.
   */
  public final EventConfig config;

  IorgEvent(String eventName) {
    // The one-argument form is never a columnar notification event.
    this(eventName, false);
  }

  IorgEvent(String eventName, boolean columnarNotificationEvent) {
    this(eventName, null, columnarNotificationEvent);
  }

  IorgEvent(String eventName, String analyticsTag, boolean columnarNotificationEvent) {
    this.eventName = eventName;
    this.analyticsTag = analyticsTag;
    // A null tag is passed on as null rather than dereferenced; the third argument is always false
    // and the type is always CLIENT_EVENT.
    this.config = EventConfig.create(
        (analyticsTag == null) ? null : analyticsTag.toString(),
        eventName, false, EventType.CLIENT_EVENT, columnarNotificationEvent);
  }
}
