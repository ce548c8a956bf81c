/*
 * Supplies Android system objects to the injector in three ways. The From helpers pull an object
 * out of a Context. The Of methods get the Context from the injector and call those helpers on
 * every request. The Lazy methods return the binding registered under a SystemServiceKeys id
 * through BindingDispatcher. PackageManager and Resources also have Cached methods, which build
 * the value once into a volatile static field using double-checked locking with a lock per field.
 * activeNetworkInfoOf chains a Lazy lookup into a From helper.
 */
package com.facebook.common.systemservice;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.facebook.di.BindingDispatcher;
import com.facebook.inject.BaseComponent;
import com.facebook.inject.ComponentScope;
import com.facebook.inject.ContextProvider;
import com.facebook.inject.InitializationGuard;
import com.facebook.inject.Injector;

@ComponentScope
public class ResourcesProvider extends BaseComponent {
    /**
     * One lock per value. packageManagerCached and resourcesCached each synchronize on their own,
     * so the two initializations never wait on each other.
     */
    private static final Object packageManagerLock = new Object();
    private static final Object connectivityManagerLock = new Object();
    private static final Object notificationManagerLock = new Object();
    private static final Object resourcesLock = new Object();
    private static final Object handlerLock = new Object();
    private static final Object activityManagerLock = new Object();
    /**
     * volatile, so a thread that reads a non-null value without locking also sees the fully built
     * object.
     */
    private static volatile PackageManager packageManager;
    private static volatile Resources resources;

    static ActivityManager activityManagerFrom(Context context) {
        return (ActivityManager) context.getSystemService("activity");
    }

    public static final PackageManager packageManagerCached(Injector injector) {
        // The unlocked null check keeps the common path lock-free. Inside the lock, the value is
        // built only when InitializationGuard.enter, given the current value, returns a guard.
        // That guard is released in finally even if building throws.
        if (packageManager == null) {
            synchronized (packageManagerLock) {
                InitializationGuard guard =
                        InitializationGuard.enter(packageManager, injector);
                if (guard != null) {
                    try {
                        // Takes the context from the scoped injector, not from the injector that
                        // was passed in.
                        packageManager = packageManagerFrom(
                                ContextProvider.getContext(injector.getScopedInjector()));
                    } finally {
                        guard.release();
                    }
                }
            }
        }
        return packageManager;
    }

    static NetworkInfo activeNetworkInfoFrom(ConnectivityManager connectivityManager) {
        // A null manager gives null network info. Because connectivityManagerFrom returns null
        // when its lookup fails, this chain can end in null.
        if (connectivityManager != null) {
            return connectivityManager.getActiveNetworkInfo();
        }
        return null;
    }

    static Handler newHandler() {
        // The platform's no-argument Handler binds to the calling thread's Looper and fails on a
        // thread without one. Each call gives a new handler for the calling thread.
        return new Handler();
    }

    static NotificationManager notificationManagerFrom(Context context) {
        return (NotificationManager) context.getSystemService("notification");
    }

    public static final ConnectivityManager connectivityManagerOf(Injector injector) {
        return connectivityManagerFrom(ContextProvider.getContext(injector));
    }

    public static final NotificationManager notificationManagerOf(Injector injector) {
        return notificationManagerFrom(ContextProvider.getContext(injector));
    }

    static ConnectivityManager connectivityManagerFrom(Context context) {
        ConnectivityManager connectivityManager = null;
        try {
            // Any exception from the lookup or the cast is swallowed, and null is returned. The
            // variable is still null unless the cast succeeded.
            connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
            return connectivityManager;
        } catch (Exception e) {
            return connectivityManager;
        }
    }

    /**
     * Goes through the application context, so callers get the application's package manager
     * whatever Context they passed.
     */
    @javax.inject.Singleton
    static PackageManager packageManagerFrom(Context context) {
        return context.getApplicationContext().getPackageManager();
    }

    public static final Resources resourcesCached(Injector injector) {
        if (resources == null) {
            synchronized (resourcesLock) {
                InitializationGuard guard =
                        InitializationGuard.enter(resources, injector);
                if (guard != null) {
                    try {
                        resources = resourcesFrom(
                                ContextProvider.getContext(injector.getScopedInjector()));
                    } finally {
                        guard.release();
                    }
                }
            }
        }
        return resources;
    }

    @javax.inject.Singleton
    static Resources resourcesFrom(Context context) {
        return context.getApplicationContext().getResources();
    }

    /**
     * The injector is not used: each call builds a new Handler. handlerLazy instead returns the
     * binding registered under HANDLER_ID.
     */
    public static final Handler handlerOf(Injector injector) {
        return newHandler();
    }

    public static final NetworkInfo activeNetworkInfoOf(Injector injector) {
        // Gets the connectivity manager through its binding rather than straight from the context,
        // then reads the active network from it.
        return activeNetworkInfoFrom(connectivityManagerLazy(injector));
    }

    public static final ActivityManager activityManagerOf(Injector injector) {
        return activityManagerFrom(ContextProvider.getContext(injector));
    }

    public static final PackageManager packageManagerOf(Injector injector) {
        // Despite the Of name, this reads the PACKAGE_MANAGER_ID binding through BindingDispatcher
        // instead of calling packageManagerFrom.
        return (PackageManager) BindingDispatcher.getBinding(
                SystemServiceKeys.PACKAGE_MANAGER_ID, injector);
    }

    public static final ConnectivityManager connectivityManagerLazy(Injector injector) {
        // Each Lazy method casts whatever BindingDispatcher returns for its id, so a binding of a
        // different type fails here with ClassCastException.
        return (ConnectivityManager) BindingDispatcher.getBinding(
                SystemServiceKeys.CONNECTIVITY_MANAGER_ID, injector);
    }

    public static final NotificationManager notificationManagerLazy(Injector injector) {
        return (NotificationManager) BindingDispatcher.getBinding(
                SystemServiceKeys.NOTIFICATION_MANAGER_ID, injector);
    }

    public static final Resources resourcesLazy(Injector injector) {
        return (Resources) BindingDispatcher.getBinding(SystemServiceKeys.RESOURCES_ID, injector);
    }

    public static final Handler handlerLazy(Injector injector) {
        return (Handler) BindingDispatcher.getBinding(SystemServiceKeys.HANDLER_ID, injector);
    }

    public static final ActivityManager activityManagerLazy(Injector injector) {
        return (ActivityManager) BindingDispatcher.getBinding(
                SystemServiceKeys.ACTIVITY_MANAGER_ID, injector);
    }
}
