/*
 * parse splits a tag on '-' or '_' into at most three parts: "pt-BR" gives language pt and country
 * BR, and "fr" gives language fr alone. localeToString joins them with underscores, as in "pt_BR".
 */
package com.facebook.common.locale;

import java.util.Locale;

/**
 * Locale tags such as "pt_BR" or "pt-BR" to and from Locale.
 */
public final class LocaleParser {
    private LocaleParser() {}

    public static Locale parse(String tag) {
        String[] parts = tag.split("[-_]", 3);
        return new Locale(parts[0], parts.length > 1 ? parts[1] : "", parts.length > 2 ? parts[2] : "");
    }

    public static String localeToString(Locale locale) {
        return locale.toString();
    }
}
