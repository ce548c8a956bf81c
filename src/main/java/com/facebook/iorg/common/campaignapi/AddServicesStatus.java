package com.facebook.iorg.common.campaignapi;

import org.json.JSONException;

/**
 * Describes current state of add-services-button.
 */
public enum AddServicesStatus {
  /**
   * Matching in fromString uses these server strings, not the enum constant names.
   */
  CAN_ADD_SERVICES("ADD_SERVICE"),      //User can add more free services
  CAN_SWAP_SERVICES("SWAP_SERVICE"),    //User can exchange one of their current services for a new
  CAN_NOT_ADD_SERVICES_ANYMORE("NONE");

  public final String string;

  private AddServicesStatus(String string) {
    this.string = string;
  }

  /**
   * Case-insensitive against the server string; null or unknown input throws JSONException.
   */
  public static AddServicesStatus fromString(String strVal) throws JSONException {
    if (strVal != null) {
      for (AddServicesStatus addServicesStatus : values()) {
        if (strVal.equalsIgnoreCase(addServicesStatus.toString())) {
          return addServicesStatus;
        }
      }
    }
    throw new JSONException("Unknown AddServicesStatus: " + strVal);
  }

  @Override
  public String toString() {
    return string;
  }
}
