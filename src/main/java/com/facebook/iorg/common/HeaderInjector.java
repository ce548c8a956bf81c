/*
 * Adds dogfood and test request headers to the given HttpHeaders and returns that same object.
 */
package com.facebook.iorg.common;

import com.facebook.iorg.http.HttpHeaders;

/**
 * Adds IOrg specific HTTP headers to the given headers when access is allowed.
 */
public class HeaderInjector {

    public static HttpHeaders addHeaders(AccessChecker accessChecker,
                                         SettingsStore settingsStore,
                                         HttpHeaders headers) {

        // When access is denied, the headers are returned unchanged.
        if (accessChecker.isAccessAllowed()) {

            com.google.common.base.Optional carrierId = settingsStore.getDogfoodCarrier();
            if (carrierId.isPresent()) {
                headers.set("X-IOrg-Carrier-ID", (String) carrierId.get());
            }

            com.google.common.base.Optional dogfoodPass = settingsStore.getDogfoodEnvironmentPwd();
            if (dogfoodPass.isPresent()) {
                headers.set("X-IOrg-Dogfood-Pass", (String) dogfoodPass.get());
            }

            ApiEnvironment requestClass = settingsStore.getDogfoodEnvironment();
            // DEFAULT sends no staging header, STAGING sends "1", and any other environment sends
            // "0".
            if (requestClass != ApiEnvironment.DEFAULT) {
                headers.set("X-IOrg-Staging-Env",
                        requestClass == ApiEnvironment.STAGING ? "1" : "0");
            }

            // When access is allowed, this header is always present, with an explicit "0" when
            // forcing is off.
            headers.set("X-IOrg-Force-Eligibility",
                        settingsStore.isForceEligibility() ? "1" : "0");
        }
        return headers;
    }
}
