package com.facebook.iorg.app.lib;

import com.facebook.inject.ContextProvider;
import com.facebook.inject.InjectedFactory;
import com.facebook.inject.Injector;
import com.facebook.iorg.common.ServiceLocator;

/**
 * Creates header rows bound to the injector's context and banner presenter.
 */
public class HeaderItemFactory extends InjectedFactory {
    public HeaderItemFactory(Injector injector) {
        super(injector);
    }

    public HeaderItem createHeaderItem(String title, String imageUrl) {
        return new HeaderItem(ContextProvider.getContext(this), ServiceLocator.getBannerPresenter(this), title, imageUrl);
    }
}
