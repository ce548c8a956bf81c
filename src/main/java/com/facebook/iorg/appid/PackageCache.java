/*
 * Caches the installed apps that hold the INTERNET permission, keyed by uid and by package name,
 * and answers uid lookups. init builds the maps once. loadInstalledApps reads PackageManager and
 * records the platform packages it finds. registerKnownApps then adds an entry for each KnownApp
 * constant. init must run before loading or non-negative uid lookups, which otherwise fail a null
 * check. Later init calls do nothing, so the cache is never refreshed.
 */
package com.facebook.iorg.appid;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import com.facebook.debug.log.DebugLog;
import com.facebook.di.BindingDispatcher;
import com.facebook.inject.ContextProvider;
import com.facebook.inject.Injector;
import com.facebook.inject.InitializationGuard;
import com.google.common.base.Preconditions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@javax.inject.Singleton
public class PackageCache {
    /**
     * Volatile so that the unsynchronized null check in getInstance sees a fully published
     * instance.
     */
    private static volatile PackageCache instance;
    private final Context context;
    private SparseArray appsByUid;
    private Map appsByPackage;
    private Map knownPackageApps;

    public PackageCache(Context context) {
        this.context = context;
    }

    /**
     * Double-checked creation: under the class lock, the instance is built only when
     * InitializationGuard.enter returns a guard. The guard is released in finally, even if
     * construction throws. Otherwise the current field value is returned, which may still be null.
     */
    public static final PackageCache getInstance(Injector injector) {
        if (instance == null) {
            synchronized (PackageCache.class) {
                InitializationGuard lock = InitializationGuard.enter(instance, injector);
                if (lock != null) {
                    try {
                        Injector injector2 = injector.getScopedInjector();
                        instance = new PackageCache(ContextProvider.getContext(injector2));
                    } finally {
                        lock.release();
                    }
                }
            }
        }
        return instance;
    }

    /**
     * Uses the first label present: the labelRes text, or the package name when that lookup
     * returns null; else ApplicationInfo.name; else processName; else packageName. An app with
     * labelRes 0, no name and processName "com.x" gets "com.x".
     */
    private String getAppLabel(ApplicationInfo appInfo) {
        String appLabel;
        if (appInfo.labelRes != 0) {
            CharSequence appLabelCS = context.getPackageManager().getText(appInfo.packageName, appInfo.labelRes, appInfo);
            appLabel = appLabelCS == null ? appInfo.packageName : appLabelCS.toString();
        } else if (appInfo.name != null) {
            appLabel = appInfo.name;
        } else {
            appLabel = appInfo.processName != null ? appInfo.processName : appInfo.packageName;
        }
        return appLabel;
    }

    public static final PackageCache getInstanceFromProvider(Injector injector) {
        return (PackageCache) BindingDispatcher.getBinding(AppIdConstants.repositoryId, injector);
    }

    /**
     * Runs after loadInstalledApps, so each KnownApp entry, keyed by its mUid and its constant
     * name, overwrites any installed app with the same uid.
     */
    private void registerKnownApps() {
        InstalledApp app;
        Preconditions.checkNotNull(appsByUid, "must call init() before using PackageCache");
        Preconditions.checkNotNull(appsByPackage, "must call init() before using PackageCache");
        KnownApp[] knownApps = KnownApp.values();
        for (KnownApp kapp : knownApps) {
            app = new InstalledApp(kapp.mUid, kapp.name(), null, kapp.name());
            appsByUid.put(app.uid, app);
            appsByPackage.put(kapp.name(), app);
        }
    }

    private void loadInstalledApps() {
        Preconditions.checkNotNull(appsByUid, "must call init() before using PackageCache");
        Preconditions.checkNotNull(appsByPackage, "must call init() before using PackageCache");
        Preconditions.checkNotNull(knownPackageApps, "must call init() before using PackageCache");
        knownPackageApps.clear();
        appsByPackage.clear();
        appsByUid.clear();
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> applicationInfos = pm.getInstalledApplications(0);
        for (ApplicationInfo appInfo : applicationInfos) {
            // Negative uids are skipped, and only packages whose INTERNET permission check returns
            // 0 are recorded.
            if (appInfo.uid >= 0) {
                int access = pm.checkPermission("android.permission.INTERNET", appInfo.packageName);
                if (access == 0) {
                    // Packages that share a uid share one InstalledApp. The first package seen
                    // creates it, using the name from getNameForUid, and every package is added to
                    // its packages list.
                    InstalledApp app = (InstalledApp) appsByUid.get(appInfo.uid);
                    if (app == null) {
                        String name = pm.getNameForUid(appInfo.uid);
                        String version = null;
                        try {
                            PackageInfo packageInfo = pm.getPackageInfo(name, 128);
                            version = packageInfo.versionName;
                        } catch (PackageManager.NameNotFoundException e) {
                        }
                        app = new InstalledApp(appInfo.uid, version, null, getAppLabel(appInfo));
                        appsByUid.put(appInfo.uid, app);
                    }
                    app.packages.add(appInfo.packageName);
                    appsByPackage.put(appInfo.packageName, app);
                }
            }
        }
        // Only platform packages found in the installed set get an entry.
        for (PlatformPackage ppkg : PlatformPackage.values()) {
            InstalledApp app2 = (InstalledApp) appsByPackage.get(ppkg.packageName);
            if (app2 != null) {
                knownPackageApps.put(ppkg, app2);
            }
        }
    }

    public InstalledApp getAppByUid(int uid) {
        InstalledApp app;
        // Negative uids are logged and answered with NOT_AVAILABLE before the init check. Unknown
        // uids also get NOT_AVAILABLE, never null.
        if (uid < 0) {
            DebugLog.log(PackageCache.class, "invalid uid: %d", Integer.valueOf(uid));
            return InstalledApp.NOT_AVAILABLE;
        }
        Preconditions.checkNotNull(appsByUid, "must call init() before using PackageCache");
        InstalledApp app2 = (InstalledApp) appsByUid.get(uid);
        if (app2 != null) {
            app = app2;
        } else {
            app = InstalledApp.NOT_AVAILABLE;
        }
        return app;
    }

    public synchronized void init() {
        // Synchronized and guarded by appsByUid, so the maps are built only once; a second call
        // only logs.
        if (appsByUid != null) {
            DebugLog.log(PackageCache.class, "Already initialized, skipping");
        } else {
            appsByUid = new SparseArray();
            appsByPackage = new HashMap();
            knownPackageApps = new HashMap();
            loadInstalledApps();
            registerKnownApps();
        }
    }
}
