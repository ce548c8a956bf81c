/*
 * Uses Guava's base16 encoding. encode gives two hex digits per byte in the chosen case, so byte
 * 0x0A becomes "0A" or "0a". decode upper-cases its input first, because base16 reads only upper
 * case, and throws IllegalArgumentException on odd length or non-hex characters.
 */
package com.facebook.common.util;

import com.google.common.io.BaseEncoding;

import java.util.Locale;

/**
 * Hex strings to and from bytes.
 */
public final class HexUtil {
    private HexUtil() {}

    public static String encode(byte[] bytes, boolean upperCase) {
        BaseEncoding hex = BaseEncoding.base16();
        return (upperCase ? hex : hex.lowerCase()).encode(bytes);
    }

    /** Accepts either case. */
    public static byte[] decode(String hex) {
        return BaseEncoding.base16().decode(hex.toUpperCase(Locale.US));
    }
}
