/*
 * Gives each injectable system type an integer id, computed once when the class initializes. When
 * FeatureFlags.ENABLED is true, each id is a ComponentIds constant. Otherwise, ComponentIds.idOf
 * turns a Guice Key for the type into the id, with some keys qualified by one of the Injected
 * binding annotations. ResourcesProvider passes these ids to BindingDispatcher, so a field and the
 * binding registered for it must use the same id.
 */
package com.facebook.common.systemservice;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.DownloadManager;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.SearchManager;
import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.hardware.SensorManager;
import android.location.Geocoder;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.renderscript.RenderScript;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;

import com.facebook.inject.Injector;
import com.facebook.di.ComponentIds;
import com.facebook.di.FeatureFlags;

public final class SystemServiceKeys {
    /**
     * Every field is a blank static final, so Java requires the static block to assign each one
     * exactly once. A new field needs its own assignment there, or the class will not compile.
     */
    public static final int WIFI_MANAGER_ID;
    public static final int ACTIVITY_MANAGER_ID;
    public static final int OBJECT_KEY;
    public static final int SENSOR_MANAGER_ID;
    public static final int CLIPBOARD_MANAGER_ID;
    public static final int CONTENT_RESOLVER_ID;
    public static final int VIBRATOR_ID;
    public static final int ACCESSIBILITY_MANAGER_ID;
    public static final int RENDER_SCRIPT_ID;
    public static final int RESOURCES_ID;
    public static final int NOTIFICATION_MANAGER_ID;
    public static final int DOWNLOAD_MANAGER_ID;
    public static final int KEYGUARD_MANAGER_ID;
    public static final int NETWORK_INFO_ID;
    public static final int DEVICE_LOCK_ID;
    public static final int APPLICATION_INFO_ID;
    public static final int STRING_ID;
    public static final int PACKAGE_INFO_ID;
    public static final int ACCOUNT_MANAGER_ID;
    public static final int MEDIA_PLAYER_ID;
    public static final int LOCATION_MANAGER_ID;
    public static final int HANDLER_ID;
    public static final int LOCAL_BROADCAST_ID;
    public static final int POWER_MANAGER_ID;
    public static final int INPUT_METHOD_MANAGER_ID;
    public static final int ALARM_MANAGER_ID;
    public static final int RUNTIME_ID;
    public static final int TELEPHONY_MANAGER_ID;
    public static final int AUDIO_MANAGER_ID;
    public static final int ANON_ID;
    public static final int INTEGER_ID;
    public static final int CONNECTIVITY_MANAGER_ID;
    public static final int WINDOW_MANAGER_ID;
    public static final int GEOCODER_ID;
    public static final int MEDIA_RECORDER_ID;
    public static final int FRAGMENT_MANAGER_ID;
    public static final int SEARCH_MANAGER_ID;
    public static final int SERVICE_ID;
    public static final int ACTIVITY_ID;
    public static final int DEVICE_POLICY_MANAGER_ID;
    public static final int PACKAGE_MANAGER_ID;
    public static final int LAYOUT_INFLATER_ID;

    static {
        // The same conditional repeats for each field. It takes the ComponentIds constant when
        // FeatureFlags.ENABLED is set, and otherwise derives the id from Key.get on the type.
        WIFI_MANAGER_ID =
                FeatureFlags.ENABLED ? ComponentIds.WIFI_MANAGER
                        : ComponentIds.idOf(com.google.inject.Key.get(WifiManager.class));
        // activityManagerLazy reads this id to fetch the bound ActivityManager.
        ACTIVITY_MANAGER_ID =
                FeatureFlags.ENABLED ? ComponentIds.ACTIVITY_MANAGER
                        : ComponentIds.idOf(com.google.inject.Key.get(ActivityManager.class));
        // Keyed on Object qualified with InjectedComponent, so it differs from an unannotated
        // Object key. The name ends in KEY instead of ID, but the field holds the same kind of
        // int.
        OBJECT_KEY =
                FeatureFlags.ENABLED ? ComponentIds.OBJECT
                        : ComponentIds.idOf(com.google.inject.Key.get(Object.class, InjectedComponent.class));
        SENSOR_MANAGER_ID =
                FeatureFlags.ENABLED ? ComponentIds.SENSOR_MANAGER
                        : ComponentIds.idOf(com.google.inject.Key.get(SensorManager.class));
        CLIPBOARD_MANAGER_ID =
                FeatureFlags.ENABLED ? ComponentIds.CLIPBOARD_MANAGER
                        : ComponentIds.idOf(com.google.inject.Key.get(ClipboardManager.class));
        // ContentResolver is reached through a Context method rather than as a named system
        // service, yet it gets its id the same way. The id depends only on the Key.
        CONTENT_RESOLVER_ID =
                FeatureFlags.ENABLED ? ComponentIds.CONTENT_RESOLVER
                        : ComponentIds.idOf(com.google.inject.Key.get(ContentResolver.class));
        VIBRATOR_ID =
                FeatureFlags.ENABLED ? ComponentIds.VIBRATOR
                        : ComponentIds.idOf(com.google.inject.Key.get(Vibrator.class));
        ACCESSIBILITY_MANAGER_ID =
                FeatureFlags.ENABLED ? ComponentIds.ACCESSIBILITY_MANAGER
                        : ComponentIds.idOf(com.google.inject.Key.get(AccessibilityManager.class));
        RENDER_SCRIPT_ID =
                FeatureFlags.ENABLED ? ComponentIds.RENDER_SCRIPT
                        : ComponentIds.idOf(com.google.inject.Key.get(RenderScript.class));
        // resourcesLazy uses this id. resourcesCached bypasses it and builds its value from the
        // scoped context.
        RESOURCES_ID =
                FeatureFlags.ENABLED ? ComponentIds.RESOURCES
                        : ComponentIds.idOf(com.google.inject.Key.get(Resources.class));
        // notificationManagerLazy uses this id. notificationManagerOf skips the binding and asks
        // the Context directly.
        NOTIFICATION_MANAGER_ID =
                FeatureFlags.ENABLED ? ComponentIds.NOTIFICATION_MANAGER
                        : ComponentIds.idOf(com.google.inject.Key.get(NotificationManager.class));
        DOWNLOAD_MANAGER_ID =
                FeatureFlags.ENABLED ? ComponentIds.DOWNLOAD_MANAGER
                        : ComponentIds.idOf(com.google.inject.Key.get(DownloadManager.class));
        KEYGUARD_MANAGER_ID =
                FeatureFlags.ENABLED ? ComponentIds.KEYGUARD_MANAGER
                        : ComponentIds.idOf(com.google.inject.Key.get(KeyguardManager.class));
        // NetworkInfo has its own id here. activeNetworkInfoOf does not look it up, and derives
        // its value from the connectivity manager binding instead.
        NETWORK_INFO_ID =
                FeatureFlags.ENABLED ? ComponentIds.NETWORK_INFO
                        : ComponentIds.idOf(com.google.inject.Key.get(NetworkInfo.class));
        // Keyed on the DeviceLock class from this package.
        DEVICE_LOCK_ID =
                FeatureFlags.ENABLED ? ComponentIds.DEVICE_LOCK
                        : ComponentIds.idOf(com.google.inject.Key.get(DeviceLock.class));
        APPLICATION_INFO_ID =
                FeatureFlags.ENABLED ? ComponentIds.APPLICATION_INFO
                        : ComponentIds.idOf(com.google.inject.Key.get(ApplicationInfo.class));
        // String qualified with InjectedResource, so the fallback id differs from that of a plain
        // String key.
        STRING_ID =
                FeatureFlags.ENABLED ? ComponentIds.STRING
                        : ComponentIds.idOf(com.google.inject.Key.get(String.class, InjectedResource.class));
        // PackageInfo and ApplicationInfo get ids alongside PackageManager. ResourcesProvider
        // reads neither of them.
        PACKAGE_INFO_ID =
                FeatureFlags.ENABLED ? ComponentIds.PACKAGE_INFO
                        : ComponentIds.idOf(com.google.inject.Key.get(PackageInfo.class));
        ACCOUNT_MANAGER_ID =
                FeatureFlags.ENABLED ? ComponentIds.ACCOUNT_MANAGER
                        : ComponentIds.idOf(com.google.inject.Key.get(AccountManager.class));
        MEDIA_PLAYER_ID =
                FeatureFlags.ENABLED ? ComponentIds.MEDIA_PLAYER
                        : ComponentIds.idOf(com.google.inject.Key.get(MediaPlayer.class));
        LOCATION_MANAGER_ID =
                FeatureFlags.ENABLED ? ComponentIds.LOCATION_MANAGER
                        : ComponentIds.idOf(com.google.inject.Key.get(LocationManager.class));
        // handlerLazy uses this id. handlerOf ignores bindings and makes a new Handler.
        HANDLER_ID =
                FeatureFlags.ENABLED ? ComponentIds.HANDLER
                        : ComponentIds.idOf(com.google.inject.Key.get(Handler.class));
        // LocalBroadcastManager comes from the support library but is keyed like the platform
        // types.
        LOCAL_BROADCAST_ID =
                FeatureFlags.ENABLED ? ComponentIds.LOCAL_BROADCAST
                        : ComponentIds.idOf(com.google.inject.Key.get(LocalBroadcastManager.class));
        POWER_MANAGER_ID =
                FeatureFlags.ENABLED ? ComponentIds.POWER_MANAGER
                        : ComponentIds.idOf(com.google.inject.Key.get(PowerManager.class));
        INPUT_METHOD_MANAGER_ID =
                FeatureFlags.ENABLED ? ComponentIds.INPUT_METHOD_MANAGER
                        : ComponentIds.idOf(com.google.inject.Key.get(InputMethodManager.class));
        ALARM_MANAGER_ID =
                FeatureFlags.ENABLED ? ComponentIds.ALARM_MANAGER
                        : ComponentIds.idOf(com.google.inject.Key.get(AlarmManager.class));
        // java.lang.Runtime is keyed like the Android types. Only the Key's type differs.
        RUNTIME_ID =
                FeatureFlags.ENABLED ? ComponentIds.RUNTIME
                        : ComponentIds.idOf(com.google.inject.Key.get(Runtime.class));
        TELEPHONY_MANAGER_ID =
                FeatureFlags.ENABLED ? ComponentIds.TELEPHONY_MANAGER
                        : ComponentIds.idOf(com.google.inject.Key.get(TelephonyManager.class));
        AUDIO_MANAGER_ID =
                FeatureFlags.ENABLED ? ComponentIds.AUDIO_MANAGER
                        : ComponentIds.idOf(com.google.inject.Key.get(AudioManager.class));
        // The field is named ANON_ID, but it is keyed on Injector and its constant is
        // PROVIDED_COMPONENT.
        ANON_ID =
                FeatureFlags.ENABLED ? ComponentIds.PROVIDED_COMPONENT
                        : ComponentIds.idOf(com.google.inject.Key.get(Injector.class));
        // Integer qualified with InjectedService. As with STRING_ID and OBJECT_KEY, the annotation
        // is part of the Key, so the fallback id differs from that of the bare type.
        INTEGER_ID =
                FeatureFlags.ENABLED ? ComponentIds.INTEGER
                        : ComponentIds.idOf(com.google.inject.Key.get(Integer.class, InjectedService.class));
        // connectivityManagerLazy reads this id, and activeNetworkInfoOf goes through that method
        // too.
        CONNECTIVITY_MANAGER_ID =
                FeatureFlags.ENABLED ? ComponentIds.CONNECTIVITY_MANAGER
                        : ComponentIds.idOf(com.google.inject.Key.get(ConnectivityManager.class));
        WINDOW_MANAGER_ID =
                FeatureFlags.ENABLED ? ComponentIds.WINDOW_MANAGER
                        : ComponentIds.idOf(com.google.inject.Key.get(WindowManager.class));
        GEOCODER_ID =
                FeatureFlags.ENABLED ? ComponentIds.GEOCODER
                        : ComponentIds.idOf(com.google.inject.Key.get(Geocoder.class));
        MEDIA_RECORDER_ID =
                FeatureFlags.ENABLED ? ComponentIds.MEDIA_RECORDER
                        : ComponentIds.idOf(com.google.inject.Key.get(MediaRecorder.class));
        // The flagged branch uses the FRAGMENT_MANAGER constant, but the fallback key is built
        // from FragmentActivity. A lookup under this id returns whatever is bound to that key.
        FRAGMENT_MANAGER_ID =
                FeatureFlags.ENABLED ? ComponentIds.FRAGMENT_MANAGER
                        : ComponentIds.idOf(com.google.inject.Key.get(FragmentActivity.class));
        SEARCH_MANAGER_ID =
                FeatureFlags.ENABLED ? ComponentIds.SEARCH_MANAGER
                        : ComponentIds.idOf(com.google.inject.Key.get(SearchManager.class));
        // Service and Activity are component classes, not system services, yet they get ids in the
        // same way.
        SERVICE_ID =
                FeatureFlags.ENABLED ? ComponentIds.SERVICE
                        : ComponentIds.idOf(com.google.inject.Key.get(Service.class));
        ACTIVITY_ID =
                FeatureFlags.ENABLED ? ComponentIds.ACTIVITY
                        : ComponentIds.idOf(com.google.inject.Key.get(Activity.class));
        DEVICE_POLICY_MANAGER_ID =
                FeatureFlags.ENABLED ? ComponentIds.DEVICE_POLICY_MANAGER
                        : ComponentIds.idOf(com.google.inject.Key.get(DevicePolicyManager.class));
        // packageManagerOf reads this id. packageManagerCached does not use it.
        PACKAGE_MANAGER_ID =
                FeatureFlags.ENABLED ? ComponentIds.PACKAGE_MANAGER
                        : ComponentIds.idOf(com.google.inject.Key.get(PackageManager.class));
        // None of these assignments reads another field, so their order in the block does not
        // change any id.
        LAYOUT_INFLATER_ID =
                FeatureFlags.ENABLED ? ComponentIds.LAYOUT_INFLATER
                        : ComponentIds.idOf(com.google.inject.Key.get(LayoutInflater.class));
    }

}
