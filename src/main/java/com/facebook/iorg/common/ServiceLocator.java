package com.facebook.iorg.common;

import android.content.res.Resources;

import com.facebook.R;
import com.facebook.common.systemservice.ResourcesProvider;
import com.facebook.di.BindingDispatcher;
import com.facebook.inject.BaseComponent;
import com.facebook.inject.ComponentScope;
import com.facebook.inject.InitializationGuard;
import com.facebook.inject.Injector;
import com.facebook.iorg.common.a.ForWorkerThread;

import javax.inject.Singleton;

/**
 * Provides the common iorg components bound in the injector.
 */

@ComponentScope
public class ServiceLocator extends BaseComponent {
    /**
     * Volatile so the lazy double-checked initialization in getIconSize publishes the computed
     * value.
     */
    private static volatile Integer cachedIconSize;

    @Singleton
    @ForWorkerThread
    static Integer computeIconSize(Resources resources) {
        return resources.getDimensionPixelSize(
            R.dimen.iorg_services_list_icon_size);
    }

    /**
     * Get the services list icon size, computed once.
     * @param injector the injector
     * @return an Integer
     */
    public static final Integer getIconSize(Injector injector) {
        if (cachedIconSize == null) {
            // The lock is the shared Integer class object, so any other code locking on it
            // contends with this initialization.
            synchronized (Integer.class) {
                // A null guard skips computation, so the return can still be null.
                InitializationGuard ignored = InitializationGuard.enter(cachedIconSize, injector);
                if (ignored != null) {
                    try {
                        // Computed from resources of the scoped injector, once per process.
                        cachedIconSize = computeIconSize(
                            ResourcesProvider.resourcesLazy(injector.getScopedInjector()));
                    } finally {
                        ignored.release();
                    }
                }
            }
        }
        return cachedIconSize;
    }

    /**
     * @param injector the injector
     * @return a CompositeKey object
     */
    public static final CompositeKey getCompositeKey(Injector injector) {
        return (CompositeKey) BindingDispatcher.getBinding(ServiceIds.COMPOSITE_KEY_ID, injector);
    }

    /**
     * @param injector the injector
     * @return the executor service bound with the BackgroundExecutorService qualifier
     */
    public static final com.google.common.util.concurrent.ListeningExecutorService getBackgroundExecutorService(Injector injector) {
        // CampaignApi runs its fetches on this executor.
        return (com.google.common.util.concurrent.ListeningExecutorService) BindingDispatcher.getBinding(
                ServiceIds.BACKGROUND_EXECUTOR_SERVICE_ID,
                injector);
    }

    /**
     * @param injector the injector
     * @return an object that implements the AccessChecker interface
     * @see AccessChecker
     */
    public static final AccessChecker getAccessChecker(Injector injector) {
        return (AccessChecker) BindingDispatcher.getBinding(ServiceIds.ACCESS_CHECKER_ID, injector);
    }

    /**
     * @param injector the injector
     * @return the executor bound with the ForBackgroundExecutor qualifier
     */
    public static final com.google.common.util.concurrent.ListeningScheduledExecutorService getFutureExecutor(Injector injector) {
        return (com.google.common.util.concurrent.ListeningScheduledExecutorService) BindingDispatcher.getBinding(
                ServiceIds.FUTURE_EXECUTOR_ID,
                injector);
    }

    /**
     * @param injector the injector
     * @return the Integer bound with the ForWorkerThread qualifier (the services list icon size)
     */
    public static final Integer getIntegerSetting(Injector injector) {
        // The same ForWorkerThread Integer that CampaignApi takes as its icon size.
        return (Integer) BindingDispatcher.getBinding(ServiceIds.INTEGER_SETTING_ID, injector);
    }

    /**
     * Returns the RequestSender object which handles network communication.
     * @param injector the injector
     * @return an object implementing the RequestSender interface
     * @see RequestSender
     */
    public static final RequestSender getRequestSender(Injector injector) {
        return (RequestSender) BindingDispatcher.getBinding(ServiceIds.REQUEST_SENDER_ID, injector);
    }

    /**
     * @param injector the injector
     * @return the Boolean bound with the ForIoThread qualifier
     */
    public static final Boolean getBooleanFlag(Injector injector) {
        return (Boolean) BindingDispatcher.getBinding(ServiceIds.BOOLEAN_FLAG_ID, injector);
    }

    /**
     * Returns the MetadataLogger object which logs events and metadata.
     * @param injector the injector
     * @return a MetadataLogger object
     * @see MetadataLogger
     */
    public static final MetadataLogger getMetadataLogger(Injector injector) {
        return (MetadataLogger) BindingDispatcher.getBinding(ServiceIds.METADATA_LOGGER_ID, injector);
    }

    /**
     * Returns the SettingsStore object.
     * @param injector the injector
     * @return a SettingsStore object
     * @see SettingsStore
     */
    public static final SettingsStore getSettings(Injector injector) {
        return (SettingsStore) BindingDispatcher.getBinding(ServiceIds.SETTINGS_ID, injector);
    }

    /**
     * @param injector the injector
     * @return a BannerPresenter object
     * @see BannerPresenter
     */
    public static final BannerPresenter getBannerPresenter(Injector injector) {
        return (BannerPresenter) BindingDispatcher.getBinding(ServiceIds.BANNER_PRESENTER_ID, injector);
    }

}
