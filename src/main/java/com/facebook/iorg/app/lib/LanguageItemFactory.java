/*
 * Creates a language item for a locale and supplies the injector's context and CampaignApi, which
 * the item uses to get the locale's display name.
 */
package com.facebook.iorg.app.lib;

import com.facebook.inject.ContextProvider;
import com.facebook.inject.BaseComponent;
import com.facebook.inject.Injector;
import com.facebook.iorg.common.CampaignApi;

import java.util.Locale;

public class LanguageItemFactory extends BaseComponent {
    public LanguageItemFactory(Injector injector) {
        super(injector);
    }

    public LanguageItem createLanguageItem(Locale locale) {
        return new LanguageItem(ContextProvider.getContext(this), CampaignApi.lookup(this), locale);
    }
}
