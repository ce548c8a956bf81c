/*
 * Builds the HTTP user agent once per instance by combining the app's version info with the JVM's
 * http.agent property through UserAgentFactory, then caches and logs it. Instances come from the
 * injector binding or from a double-checked singleton.
 */
package com.facebook.iorg.app;

import com.facebook.di.BindingDispatcher;
import com.facebook.inject.Injector;
import com.facebook.inject.InitializationGuard;
import com.facebook.iorg.common.AppVersionInfo;
import com.facebook.iorg.common.util.AppLog;
import com.facebook.iorg.common.util.UserAgentFactory;

import javax.inject.Singleton;

@Singleton
public class UserAgentProvider {
    private static volatile UserAgentProvider instance;
    private final AppVersionInfo deviceInfo;
    /**
     * Null until the first getUserAgent call fills it.
     */
    private String userAgent = null;

    public static final UserAgentProvider getFromInjector(Injector injector) {
        return (UserAgentProvider) BindingDispatcher.getBinding(ServiceBindings.userAgentProviderService, injector);
    }

    public static final UserAgentProvider getInstance(Injector injector) {
        if (instance == null) {
            synchronized (UserAgentProvider.class) {
                // If the guard is null, no instance is built here and the field is returned as it
                // stands.
                InitializationGuard guard = InitializationGuard.enter(instance, injector);
                if (guard != null) {
                    try {
                        Injector injector2 = injector.getScopedInjector();
                        instance = new UserAgentProvider(AppVersionInfo.getProvided(injector2));
                    } finally {
                        guard.release();
                    }
                }
            }
        }
        return instance;
    }

    public UserAgentProvider(AppVersionInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    /**
     * Not synchronized, so two threads making the first call may both build and assign it. Later
     * calls return the cached string, so changes to http.agent after that point are not seen.
     */
    public String getUserAgent() {
        if (this.userAgent == null) {
            // Null if the property is unset; it is passed to the factory unchanged.
            String base = System.getProperty("http.agent");
            this.userAgent = UserAgentFactory.build(this.deviceInfo, base);
            AppLog.log("Initializing okhttp user agent to: " + this.userAgent);
        }
        return this.userAgent;
    }
}
