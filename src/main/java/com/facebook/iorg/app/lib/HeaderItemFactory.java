/*
 * Creates header items and supplies the injector's context and BannerPresenter, so callers pass
 * only a title and an optional image URL.
 */
package com.facebook.iorg.app.lib;

import com.facebook.inject.ContextProvider;
import com.facebook.inject.BaseComponent;
import com.facebook.inject.Injector;
import com.facebook.iorg.common.ServiceLocator;

public class HeaderItemFactory extends BaseComponent {
    public HeaderItemFactory(Injector injector) {
        super(injector);
    }

    public HeaderItem createHeaderItem(String title, String imageUrl) {
        return new HeaderItem(ContextProvider.getContext(this), ServiceLocator.getBannerPresenter(this), title, imageUrl);
    }
}
