/*
 * Stores each value under a HeaderName key in a LinkedListMultimap, so a repeated name keeps all
 * its values in insertion order. The String overloads convert through HeaderName.of and reuse the
 * HeaderName versions.
 */
package com.facebook.iorg.http;

import com.google.common.collect.LinkedListMultimap;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * HTTP headers, keyed by header name.
 */
public class HeaderMap {
    // Used for the values
    protected final LinkedListMultimap values;

    /**
     * Every constructor and lookup goes through HeaderName, so name matching follows HeaderName's
     * rules rather than raw string equality.
     */
    public HeaderMap() {
        values = LinkedListMultimap.create();
    }

    /**
     * Copies the source headers' values into a new multimap instead of sharing them.
     */
    public HeaderMap(final HeaderMap headers) {
        values = LinkedListMultimap.create(headers.values);
    }

    /**
     * Each map entry adds one value; a plain map cannot hold repeated names.
     */
    public HeaderMap(Map<String, String> map) {
        this.values = LinkedListMultimap.create();
        for(Map.Entry<String, String> entry : map.entrySet()) {
            // Headers follow the map's iteration order, which a HashMap leaves unspecified.
            this.values.put(HeaderName.of(entry.getKey()), entry.getValue());
        }
    }

    public List names() {
        // Despite the name, this returns the multimap's entries list: one name-value pair per
        // value, in insertion order.
        return this.values.entries();
    }

    public Set keySet() {
        // The keys are HeaderName objects, not Strings.
        return this.values.keySet();
    }

    public boolean containsKey(final HeaderName name) {
        return this.values.containsKey(name);
    }

    public boolean containsKey(final String name) {
        return this.containsKey(HeaderName.of(name));
    }

    /**
     * Returns null when the header is absent, which callers such as Content-Length parsing rely
     * on.
     */
    public String getFirst(final HeaderName name) {
        final List values = getAll(name);
        // getAll returns an empty list rather than null, so the emptiness test alone covers a
        // missing header.
        return  values.isEmpty() ? null : ((String)values.get(0));
    }

    public String getFirst(final String name) {
        return this.getFirst(HeaderName.of(name));
    }

    public List getAll(final HeaderName name) {
        // Guava returns a live view list, so values added later under this name show through it.
        return this.values.get(name);
    }

    public List getAll(final String name) {
        return this.getAll(HeaderName.of(name));
    }

    @Override
    public String toString() {
        return this.values.toString();
    }
}
