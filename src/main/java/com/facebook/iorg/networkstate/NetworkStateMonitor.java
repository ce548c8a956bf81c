package com.facebook.iorg.networkstate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.base.Joiner;

import com.facebook.debug.log.DebugLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Monitors network connectivity changes, enables registering for status changes and granting the current state
 */
public class NetworkStateMonitor extends BroadcastReceiver {

    /** Action broadcast when mobile network become available */
    private static final String DATA_CONNECTED_ACTION = "com.onavo.android.onavoid.monitor.CONNECTED_TO_MOBILE";

    /** Action broadcast when mobile network become unavailable */
    private static final String DATA_DISCONNECTED_ACTION = "com.onavo.android.onavoid.monitor.NOT_CONNECTED_TO_MOBILE";

    /** Action broadcast when wifi network become available */
    private static final String WIFI_CONNECTED_ACTION = "com.onavo.android.onavoid.monitor.CONNECTED_TO_WIFI";

    /** Action broadcast when wifi network become unavailable */
    private static final String WIFI_DISCONNECTED_ACTION = "com.onavo.android.onavoid.monitor.NOT_CONNECTED_TO_WIFI";

    /** Action broadcast when tethering or hotspot become available */
    private static final String HOTSPOT_CONNECTED_ACTION = "com.onavo.android.onavoid.monitor.CONNECTED_TO_TETHERING_OR_HOTSPOT";

    /** Action broadcast when tethering or hotspot become unavailable */
    private static final String HOTSPOT_DISCONNECTED_ACTION = "com.onavo.android.onavoid.monitor.NOT_CONNECTED_TO_TETHERING_OR_HOTSPOT";

    /** A map between the action string and the NetworkEvent, used to easily resolve what event caused the action */
    private static Map actionMap = Maps.newHashMap();

    static {
        // Every key here is also registered by addAllActions, and dispatchAction drops any action
        // not in this map.
        actionMap.put(DATA_CONNECTED_ACTION, NetworkEvent.CONNECTED_TO_MOBILE);
        actionMap.put(WIFI_CONNECTED_ACTION, NetworkEvent.CONNECTED_TO_WIFI);
        actionMap.put(HOTSPOT_CONNECTED_ACTION, NetworkEvent.CONNECTED_TO_TETHERING_OR_HOTSPOT);
        actionMap.put(DATA_DISCONNECTED_ACTION, NetworkEvent.NOT_CONNECTED_TO_MOBILE);
        actionMap.put(WIFI_DISCONNECTED_ACTION, NetworkEvent.NOT_CONNECTED_TO_WIFI);
        actionMap.put(HOTSPOT_DISCONNECTED_ACTION, NetworkEvent.NOT_CONNECTED_TO_TETHERING_OR_HOTSPOT);
    }

    /** collection of listeners to network state changes */
    private static final List<NetworkStateListener> listeners = Lists.newArrayList();

    /**
     * Registers a listener method to be called on network states change.<br />
     * This will cause the receiver to be registered. The call must be balanced with a call to unregister().
     *
     * @param context context to use
     * @param listener listener to network state changes
     * @return an instance of the receiver registered for the listener
     */
    public static BroadcastReceiver register(final Context context, final NetworkStateListener listener) {
        DebugLog.log(NetworkStateMonitor.class, "registering listener=%s", listener);
        ListenerReceiver receiver = new ListenerReceiver(listener);
        // Uses the in-process broadcast manager, so these actions never leave the app.
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        manager.registerReceiver(receiver, addAllActions(new IntentFilter()));
        // Sent right after registration so the listener learns the current state without waiting
        // for a change; with no active network nothing is sent.
        sendInitialState(context, listener);
        return receiver;
    }

    /** Adds a listener that is notified directly of every broadcast action, starting with the current state. */
    public static void addListener(final Context context, final NetworkStateListener listener) {
        listeners.add(listener);
        sendInitialState(context, listener);
    }

    /**
     * Adds the actions used for network connectivity events to the supplied IntentFilter instance
     * @param filter the filter instance to use
     * @return the supplied filter instance to allow chaining
     */
    public static IntentFilter addAllActions(final IntentFilter filter) {
        for (String action : (Set<String>) actionMap.keySet()) {
            filter.addAction(action);
        }

        return filter;
    }

    /**
     * Unregisters a listener from receiving any more network events
     *
     * @param context context to use
     * @param receiver the receiver instance for that listener that was provided as a return value from the
     *                          register() call
     */
    public static void unregister(final Context context, final BroadcastReceiver receiver) {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        manager.unregisterReceiver(receiver);
    }

    /**
     * Broadcasts the network status according to the given intent data, should be called when the <code>
     * android.net.conn.CONNECTIVITY_CHANGE </code> broadcast is received
     */
    private void handleConnectivityChange(final Context context, final Intent intent) {
        // A missing extra counts as connected.
        boolean isConnected = !intent.getBooleanExtra("noConnectivity", false);
        DebugLog.log(NetworkStateMonitor.class, "isConnected=%s", isConnected);

        NetworkInfo netStat = (NetworkInfo) intent.getParcelableExtra("networkInfo");
        // Assumes the networkInfo extra is present; a null here throws and onReceive logs and
        // swallows it.
        int networkType = netStat.getType();
        DebugLog.log(NetworkStateMonitor.class, "networkType=%s", networkType);
        if (isConnected && (networkType == ConnectivityManager.TYPE_MOBILE)) {
            broadcastAction(context, DATA_CONNECTED_ACTION);
        } else if (isConnected && (networkType == ConnectivityManager.TYPE_WIFI)) {
            broadcastAction(context, WIFI_CONNECTED_ACTION);
        } else if (!isConnected && (networkType == ConnectivityManager.TYPE_MOBILE)) {
            broadcastAction(context, DATA_DISCONNECTED_ACTION);
        } else if (!isConnected && (networkType == ConnectivityManager.TYPE_WIFI)) {
            broadcastAction(context, WIFI_DISCONNECTED_ACTION);
        } else {
            DebugLog.logInfo(NetworkStateMonitor.class, "Not handling.");
        }

        DebugLog.log(NetworkStateMonitor.class, "done");
    }

    /**
     * Broadcast the given action to any receivers registered for it
     *
     * @param context broadcast context
     * @param action action to broadcast
     */
    private static void broadcastAction(final Context context, final String action) {
        DebugLog.log(NetworkStateMonitor.class, "broadcasting action=%s", action);
        LocalBroadcastManager broadcastMgr = LocalBroadcastManager.getInstance(context);
        broadcastMgr.sendBroadcast(new Intent(action));
        // Both channels fire: the local broadcast reaches ListenerReceiver instances, and the
        // static list is notified directly.
        notifyListeners(action);
    }

    /**
     * Dispatches the action to all of the registered listeners
     * @param action string describing the action that has occured
     */
    private static void notifyListeners(final String action) {
        for (NetworkStateListener listener : listeners) {
            dispatchAction(action, listener);
        }
    }

    /**
     * Returns true if the given tethering change event has reported an active interface, otherwise
     * returns false
     *
     * @param intent Intent that broadcasted the change event
     */
    private static boolean hasActiveTethering(final Intent intent) {
        ArrayList<String> activeIfaces = intent.getStringArrayListExtra("activeArray");
        // A null or empty list both mean no tethering is active.
        return !(activeIfaces == null || activeIfaces.isEmpty());
    }

    /**
     * Handles tethering state change actions (as opposed to the general connectivity changes handled by
     * <code>handleConnectivityChange</code>)
     */
    private void handleTetherStateChange(final Context context, final Intent intent) {
        DebugLog.log(NetworkStateMonitor.class, "Got a tethering state change action");
        logIntent(intent);
        boolean isTethering = hasActiveTethering(intent);

        DebugLog.log(NetworkStateMonitor.class, "isTethering=%s", isTethering);

        try {
            if (isTethering) {
                broadcastAction(context, HOTSPOT_CONNECTED_ACTION);
            } else {
                broadcastAction(context, HOTSPOT_DISCONNECTED_ACTION);
            }
        } catch (Exception e) {
            DebugLog.logException(NetworkStateMonitor.class, e, "Exception in handleTetherStateChangedAction");
        }

        DebugLog.log(NetworkStateMonitor.class, "done");
    }

    /**
     * Sends the initial network state (if any) to the given listener
     *
     * @param context context to use
     * @param listener listener to notify
     */
    public static void sendInitialState(final Context context, final NetworkStateListener listener) {
        NetworkType initialNetworkType = NetworkTypeResolver.getNetworkType(context);
        DebugLog.log(NetworkStateMonitor.class, "initialNetworkType=%s", initialNetworkType);
        // UNKNOWN is ignored, and no initial hotspot state is ever sent because the resolver does
        // not detect it.
        switch (initialNetworkType) {
            case WIFI:
                dispatchAction(WIFI_CONNECTED_ACTION, listener);
                break;
            case MOBILE:
                dispatchAction(DATA_CONNECTED_ACTION, listener);
                break;
        }
    }

    /**
     * Logs the given intent
     *
     * @param intent Intent to log
     */
    private static void logIntent(final Intent intent) {
        // Skips the joins when debug logging is off; any extra that is missing makes the join
        // throw, which is caught below.
        if (!DebugLog.isLoggable(Log.DEBUG)) {
            return;
        }

        try {
            DebugLog.log(NetworkStateMonitor.class,
                    "Bundle: %s",
                    Joiner.on(", ").join(intent.getExtras().keySet()));
            DebugLog.log(NetworkStateMonitor.class,
                    "%s: %s",
                    "availableArray",
                    Joiner.on(", ").join(intent.getStringArrayListExtra("availableArray")));
            DebugLog.log(NetworkStateMonitor.class,
                    "%s: %s",
                    "activeArray",
                    Joiner.on(", ").join(intent.getStringArrayListExtra("activeArray")));
            DebugLog.log(NetworkStateMonitor.class,
                    "%s: %s",
                    "erroredArray",
                    Joiner.on(", ").join(intent.getStringArrayListExtra("erroredArray")));
        } catch (Exception e) {
            DebugLog.log(NetworkStateMonitor.class, "Caught an exception when tried to log the intent. Will ignore it..");
        }
    }

    /**
     * dispatches a broadcast action to the given listener
     */
    static void dispatchAction(final String action, final NetworkStateListener listener) {
        DebugLog.log(NetworkStateMonitor.class, "action=%s", action);
        // Guards against foreign or null actions such as a null getAction() from ListenerReceiver.
        if (!actionMap.containsKey(action)) {
            DebugLog.log(NetworkStateMonitor.class, "Unknown action=%s", action);
            return;
        }

        listener.onNetworkStateChanged((NetworkEvent) Preconditions.checkNotNull(actionMap.get(action)));
    }

    /**
     * {@inheritDoc}
     *
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context,
     *      android.content.Intent).
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Only tether and connectivity actions are handled, all others are ignored; exceptions are
        // logged so the system receiver is never crashed.
        if (intent == null) {
            return;
        }
        try {
            String action = intent.getAction();
            DebugLog.log(NetworkStateMonitor.class, "action=%s", action);

            if ("android.net.conn.TETHER_STATE_CHANGED".equals(action)) {
                handleTetherStateChange(context, intent);
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                handleConnectivityChange(context, intent);
            }
        } catch (Exception e) {
            DebugLog.logException(NetworkStateMonitor.class, e, "Exception in onReceive");
        }
    }
}
