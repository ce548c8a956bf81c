/*
 * Copies each element, in order, into an immutable list through getString, which turns non-string
 * values such as numbers into text. A missing index cannot occur, because the loop stops at
 * length(). An empty array gives an empty list.
 */
package com.facebook.common.util;

import com.google.common.collect.ImmutableList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Reads a JSON array of strings.
 */
public final class JsonArrayConverter {
    private JsonArrayConverter() {}

    public static ImmutableList<String> toStringList(JSONArray array) throws JSONException {
        ImmutableList.Builder<String> list = ImmutableList.builder();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getString(i));
        }
        return list.build();
    }
}
