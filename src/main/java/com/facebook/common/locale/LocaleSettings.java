/*
 * Reads the locale tags the asset manager reports when the object is built and stores them with
 * hyphens turned into underscores, so "pt-BR" is kept as "pt_BR". getLocaleTags returns the
 * internal set itself. create takes its Context from the injector.
 */
package com.facebook.common.locale;

import android.content.Context;

import com.facebook.inject.ContextProvider;
import com.facebook.inject.Injector;

import java.util.HashSet;
import java.util.Set;

/**
 * The locale tags ("pt_BR", "fr") that the app's resources carry.
 */
public class LocaleSettings {
    private final Set<String> localeTags = new HashSet<>();

    public LocaleSettings(Context context) {
        for (String tag : context.getAssets().getLocales()) {
            localeTags.add(tag.replace('-', '_'));
        }
    }

    public static LocaleSettings create(Injector injector) {
        return new LocaleSettings(ContextProvider.getContext(injector));
    }

    public Set<String> getLocaleTags() {
        return localeTags;
    }
}
