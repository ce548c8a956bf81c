package com.facebook.iorg.common;

import android.content.Context;
import android.view.View;

/**
 * A class that participates in displaying banners for the platform.
 */
public interface BannerPresenter {
    /**
     * Show a banner with the given text.
     * @param activity the context
     * @param contentView view to attach to
     * @param text content of banner
     */
    public void show(Context activity, View contentView, String text);

    /**
     * Show a banner with the given text and timeout.
     * @param activity the context
     * @param contentView view to attach to
     * @param text content of banner
     * @param timeoutMillis the timeout
     */
    public void showWithTimeout(Context activity, View contentView, String text, int timeoutMillis);
}
