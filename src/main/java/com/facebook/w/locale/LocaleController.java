/*
 * Applies an app locale and reports which locales the app can offer. Supported locales are the
 * tags in LocaleSettings that the device can show, judged against the JVM's available locales plus
 * the system asset locales. applyLocale updates the app resources' configuration and the JVM
 * default locale. resolveSupportedLocale picks a fallback and sets the layout direction. One
 * instance is built lazily through the injector and shared.
 */
package com.facebook.w.locale;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import com.facebook.common.locale.LocaleSettings;
import com.facebook.common.locale.LocaleParser;
import com.facebook.common.util.StringUtil;
import com.facebook.di.BindingDispatcher;
import com.facebook.inject.ContextProvider;
import com.facebook.inject.Injector;
import com.facebook.inject.InitializationGuard;
import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;

import java.util.Locale;
import java.util.Set;
import java.util.SortedMap;

@javax.inject.Singleton
public class LocaleController {
    /**
     * volatile, so the double-checked read in getInstance sees a fully built instance.
     */
    private static volatile LocaleController instance;
    private final Context context;
    protected final LocaleSettings localeStore;

    public LocaleController(Context context, LocaleSettings localeStore) {
        this.context = context;
        this.localeStore = localeStore;
    }

    /**
     * Built once under the class lock from the scoped injector. When InitializationGuard.enter
     * returns null, nothing is built and the field is returned as is. The guard is released even
     * if construction throws.
     */
    public static final LocaleController getInstance(Injector injector) {
        if (instance == null) {
            synchronized (LocaleController.class) {
                InitializationGuard guard = InitializationGuard.enter(instance, injector);
                if (guard != null) {
                    try {
                        injector = injector.getScopedInjector();
                        instance = new LocaleController(ContextProvider.getContext(injector), LocaleSettings.create(injector));
                    } finally {
                        guard.release();
                    }
                }
            }
        }
        return instance;
    }

    /**
     * Keeps each supported tag that the device can show. An exact match keeps the full locale. A
     * language-only match keeps a language-only locale, except zh, which keeps its full locale.
     * Language fb is always kept, and qz only when my is available. Other tags are dropped.
     */
    static ImmutableCollection matchAvailableLocales(Set availableTags, Set supportedTags) {
        SortedMap map = Maps.newTreeMap();
        for (String tag : (Set<String>) supportedTags) {
            Locale locale = LocaleParser.parse(tag);
            if (availableTags.contains(locale.toString())) {
                map.put(locale.toString(), locale);
            } else if (availableTags.contains(locale.getLanguage())) {
                if (locale.getLanguage().equals("zh")) {
                    map.put(locale.toString(), locale);
                } else {
                    // Regional tags of one language collapse into one entry because they share the
                    // language key. Example: es_MX and es_ES with only es available give a single
                    // Locale es.
                    map.put(locale.getLanguage(), new Locale(locale.getLanguage()));
                }
            } else if (locale.getLanguage().equals("fb")) {
                map.put(locale.toString(), locale);
            } else if (locale.getLanguage().equals("qz") && availableTags.contains("my")) {
                map.put(locale.toString(), locale);
            }
        }
        // TreeMap keys sort the result, and ImmutableMap.copyOf keeps that order.
        return ImmutableMap.copyOf(map).values();
    }

    /**
     * Adds both the full form and the language of every locale, so matchAvailableLocales can match
     * either one. gu and pa are skipped from the JVM list but still added when they appear in the
     * asset tags. The set drops duplicates.
     */
    static ImmutableSet collectLocales(Locale[] locales, String[] assetLocaleTags) {
        ImmutableSet.Builder builder = ImmutableSet.builder();
        for (Locale locale : locales) {
            if (!locale.getLanguage().equals("gu")) {
                if (!locale.getLanguage().equals("pa")) {
                    builder.add(locale.toString());
                    builder.add(locale.getLanguage());
                }
            }
        }
        for (String tag : assetLocaleTags) {
            Locale locale = LocaleParser.parse(tag);
            builder.add(locale.toString());
            builder.add(locale.getLanguage());
        }
        return builder.build();
    }

    /**
     * Looks the instance up through BindingDispatcher by localeControllerId rather than building
     * it.
     */
    public static final LocaleController getInstanceFromProvider(Injector injector) {
        return (LocaleController) BindingDispatcher.getBinding(LocaleConstants.localeControllerId, injector);
    }

    private static Set loadSystemLocales() {
        return collectLocales(Locale.getAvailableLocales(), Resources.getSystem().getAssets().getLocales());
    }

    /**
     * Recomputed on every call, including the system locale scan; nothing is cached.
     */
    public ImmutableCollection getSupportedLocales() {
        return matchAvailableLocales(loadSystemLocales(), this.localeStore.getLocaleTags());
    }

    public void setLocaleByTag(String tag) {
        // Nothing changes when StringUtil.isEmpty reports the tag empty.
        if (!StringUtil.isEmpty((CharSequence) tag)) {
            applyLocale(LocaleParser.parse(tag));
        }
    }

    public void applyLocale(Locale locale) {
        Resources resources = this.context.getResources();
        Configuration configuration = resources.getConfiguration();
        // Resources are updated only when the locale differs from the current configuration.
        if (!locale.equals(configuration.locale)) {
            configuration.locale = locale;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        // The result is not used. Layout direction follows the resolved locale, which may be
        // Locale.US, while Locale.setDefault gets the requested one.
        resolveSupportedLocale(locale);
        Locale.setDefault(locale);
    }

    public String getLocalizedString(int resId, Locale locale) {
        // A copy is changed, so the app's own configuration stays as it was. Each call creates a
        // new configuration context.
        Configuration configuration = new Configuration(this.context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return this.context.createConfigurationContext(configuration).getString(resId);
    }

    public Locale resolveLocale(String tag) {
        return resolveSupportedLocale(LocaleParser.parse(tag));
    }

    /**
     * Falls back to Locale.US when neither the language nor the full tag is among the stored tags,
     * or when the app lacks the RTL flag. Example: fr_FR with fr stored and the flag set stays
     * fr_FR; without the flag it becomes Locale.US.
     */
    public Locale resolveSupportedLocale(Locale locale) {
        ApplicationInfo applicationInfo = this.context.getApplicationInfo();
        // 4194304 is ApplicationInfo.FLAG_SUPPORTS_RTL.
        if (!(this.localeStore.getLocaleTags().contains(locale.getLanguage()) || this.localeStore.getLocaleTags().contains(locale.toString())) || (applicationInfo.flags & 4194304) == 0) {
            locale = Locale.US;
        }
        // setLayoutDirection exists from API 17. Below that, the locale is only returned.
        if (Build.VERSION.SDK_INT >= 17) {
            Resources resources = this.context.getResources();
            Configuration configuration = resources.getConfiguration();
            configuration.setLayoutDirection(locale);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return locale;
    }
}
