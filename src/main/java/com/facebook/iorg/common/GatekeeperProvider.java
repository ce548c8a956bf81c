package com.facebook.iorg.common;

import com.facebook.di.BindingDispatcher;
import com.facebook.inject.Injector;
import com.facebook.iorg.common.campaignapi.GatekeeperConfig;
import com.facebook.iorg.common.zero.ZeroModule;
import com.facebook.iorg.common.zero.logging.ErrorLogger;

import java.util.Map;

/**
 * Reads gatekeeper values from the cached campaign, falling back to the last known values
 * kept in the settings.
 */
public class GatekeeperProvider {

    private final String logTag;
    private final SettingsStore settings;
    private CampaignApi campaignApi;
    private final ErrorLogger logger;

    public GatekeeperProvider(CampaignApi campaignApi, SettingsStore settings, ErrorLogger logger) {
        this.logTag = GatekeeperProvider.class.getSimpleName();
        this.campaignApi = campaignApi;
        this.settings = settings;
        this.logger = logger;
    }

    public static final GatekeeperProvider create(Injector injector) {
        return new GatekeeperProvider(
            CampaignApi.lookup(injector),
            ServiceLocator.getSettings(injector),
            ZeroModule.getErrorLogger(injector)
        );
    }

    public static final GatekeeperProvider lookup(Injector injector) {
        return (GatekeeperProvider) BindingDispatcher.getBinding(ServiceIds.GATEKEEPER_PROVIDER_ID, injector);
    }

    /**
     * Returns the gatekeeper value from the campaign of the current locale if that campaign is
     * cached and contains the gatekeeper, otherwise the last known value from the settings,
     * otherwise the default value.
     *
     * @param gatekeeper The gatekeeper.
     * @param defaultValue Default value for the gatekeeper.
     * @return whether the gatekeeper is enabled.
     */
    public boolean isGatekeeperEnabled(IorgGatekeeper gatekeeper, boolean defaultValue) {
        if (campaignApi.isEligible()) {
            // The campaign cached for the current locale is read; isEligible just above guarantees
            // it is present, since getCampaign asserts that.
            com.google.common.base.Optional enabledGatekeeperSub = campaignApi.getCurrentCampaign().getGatekeepers();
            // A campaign without gatekeepers, or one lacking this key, falls through to the
            // settings instead of returning a value.
            if (enabledGatekeeperSub.isPresent()
                    && ((GatekeeperConfig) enabledGatekeeperSub.get()).enabledGatekeepers.containsKey(gatekeeper)) {
                return (Boolean) ((GatekeeperConfig) enabledGatekeeperSub.get()).enabledGatekeepers.get(gatekeeper);
            }
        }
        // Last known values come from the settings; a key missing there too leads to the logged
        // default below.
        Map<IorgGatekeeper, Boolean> lastGatekeepers = settings.getGatekeeperValues();
        if (lastGatekeepers.containsKey(gatekeeper)) {
            return lastGatekeepers.get(gatekeeper);
        }
        // Reaching here means neither source had the key, so the caller's default is used and the
        // miss is logged.
        logger.logError(logTag, "Couldn't get GK from campaign API or last known value");
        return defaultValue;
    }

}
