package com.facebook.w.locale;

/**
 * Marker interface with no methods; LocaleManager implements it.
 */
public interface LocaleAware {
}
