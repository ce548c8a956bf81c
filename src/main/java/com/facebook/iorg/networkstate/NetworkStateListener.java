/*
 * A single callback taking the NetworkEvent that describes each change.
 */
package com.facebook.iorg.networkstate;

/**
 * Listener to network state changes
 */
public interface NetworkStateListener {
    void onNetworkStateChanged(NetworkEvent networkEvent);
}
