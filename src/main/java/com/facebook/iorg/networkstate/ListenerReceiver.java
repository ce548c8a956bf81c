package com.facebook.iorg.networkstate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.facebook.debug.log.DebugLog;

/**
 * BroadcastReceiver implementation that forwards the broadcast pseudo-intent to the given listener.
 */
final class ListenerReceiver extends BroadcastReceiver {

    /** The listener for the receiver */
    final NetworkStateListener listener;

    /**
     * Constructs a BroadcastReceiver that forwards the events to the given listener
     */
    ListenerReceiver(final NetworkStateListener listener) {
        // Each registration wraps one listener, so unregister() needs the exact receiver returned
        // by register().
        this.listener = listener;
    }

    /**
     * {@inheritDoc}
     *
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        DebugLog.log(NetworkStateMonitor.class, "broadcast received, intent=%s", intent);
        // Logs under NetworkStateMonitor's tag; unknown actions are dropped by dispatchAction.
        NetworkStateMonitor.dispatchAction(intent.getAction(), listener);
    }
}
