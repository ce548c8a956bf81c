/*
 * Binding id for SocketConnector: ComponentIds.SOCKET_CONNECTOR when FeatureFlags.ENABLED is set,
 * otherwise an id taken from its Guice Key.
 */
package com.facebook.iorg.net;

import com.facebook.di.ComponentIds;
import com.facebook.di.FeatureFlags;

public final class SocketConstants {
    public static final int TAG;

    static {
        TAG = FeatureFlags.ENABLED ? ComponentIds.SOCKET_CONNECTOR : ComponentIds.idOf(com.google.inject.Key.get(SocketConnector.class));
    }
}
