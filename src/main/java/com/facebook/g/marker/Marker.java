package com.facebook.g.marker;

/**
 * Empty interface with no members, so implementing it needs no code.
 */
public interface Marker {
}
