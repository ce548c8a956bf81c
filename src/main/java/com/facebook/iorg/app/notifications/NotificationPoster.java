/*
 * Turns each fetched FbsNotification into a system notification and posts it under one fixed id.
 * buildNotification picks the normal or fbs2 icons and sets big text. It adds a tap intent that
 * opens IorgLauncherActivity with the notification as an extra, and a delete intent to
 * IorgContentNotificationsService. getInstance lazily creates a shared instance from the scoped
 * injector.
 */
package com.facebook.iorg.app.notifications;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.facebook.R;
import com.facebook.common.systemservice.ResourcesProvider;
import com.facebook.debug.log.DebugLog;
import com.facebook.di.BindingDispatcher;
import com.facebook.inject.ContextProvider;
import com.facebook.inject.InitializationGuard;
import com.facebook.inject.Injector;
import com.facebook.iorg.app.ServiceBindings;
import com.facebook.iorg.app.activity.IorgLauncherActivity;
import com.facebook.iorg.app.notifications.api.FbsNotification;
import com.facebook.iorg.notifications.IorgContentNotificationsService;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Random;

import javax.inject.Singleton;

@Singleton
public class NotificationPoster {
    private static volatile NotificationPoster sInstance;
    private final Context context;
    private final NotificationManager notificationManager;

    public NotificationPoster(Context context, NotificationManager notificationManager) {
        this.context = context;
        this.notificationManager = notificationManager;
    }

    public void show(FbsNotification notification, boolean fbs2Enabled) {
        Notification platformNotification = buildNotification(notification, fbs2Enabled);
        // Every notification uses id 80, so posting replaces any notification already shown.
        this.notificationManager.notify(80, platformNotification);
    }

    @SuppressLint("BadMethodUse")
    private Notification buildNotification(FbsNotification notification, boolean fbs2Enabled) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context);
        int icon = R.drawable.ic_launcher_iorg;
        int largeIcon = icon;
        // fbs2 swaps both the small and the large icon.
        if (fbs2Enabled) {
            largeIcon = R.drawable.fbs2_logo_large;
            icon = R.drawable.fbs2_logo;
        }
        // Priority 2 is PRIORITY_MAX, and auto-cancel removes the notification when it is tapped.
        builder.setSmallIcon(icon).setLargeIcon(BitmapFactory.decodeResource(this.context.getResources(), largeIcon)).setWhen(0L).setTicker(notification.title).setContentTitle((CharSequence) notification.title).setContentText(notification.message).setStyle(new NotificationCompat.BigTextStyle().bigText(notification.message)).setContentIntent(createContentIntent(notification)).setPriority(2).setAutoCancel(true);
        // When an image URL is present, the image is downloaded synchronously on the calling
        // thread and replaces the large icon set above. If the download throws IOException or
        // decoding yields null, the large icon is set to null.
        if (notification.imageUrl.isPresent()) {
            Bitmap image = null;
            try {
                image = BitmapFactory.decodeStream((InputStream) new URL(notification.imageUrl.get()).getContent());
            } catch (IOException e) {
                DebugLog.logException(getClass(), e, "Couldn't fetch notification image");
            }
            builder.setLargeIcon(image);
        }
        builder.setDeleteIntent(createDeleteIntent(notification));
        Notification platformNotification = builder.build();
        // This assignment replaces every flag the builder set with 16 alone, which is
        // FLAG_AUTO_CANCEL.
        platformNotification.flags = 16;
        return platformNotification;
    }

    private PendingIntent createContentIntent(FbsNotification notification) {
        Intent activityIntent = new Intent(this.context, IorgLauncherActivity.class);
        activityIntent.putExtras(createExtras(notification));
        // 603979776 is FLAG_ACTIVITY_CLEAR_TOP combined with FLAG_ACTIVITY_SINGLE_TOP.
        activityIntent.setFlags(603979776);
        // A random request code keeps each notification's PendingIntent separate, so
        // FLAG_UPDATE_CURRENT does not overwrite another notification's extras unless the codes
        // collide.
        return PendingIntent.getActivity(this.context, new Random().nextInt(), activityIntent, 134217728);
    }

    /**
     * A dismissal reaches IorgContentNotificationsService with the notification's id. Only the last
     * notification stays under id 80, so one request code with FLAG_UPDATE_CURRENT carries its id.
     */
    private PendingIntent createDeleteIntent(FbsNotification notification) {
        Intent serviceIntent = new Intent(this.context, IorgContentNotificationsService.class);
        serviceIntent.setAction("com.facebook.iorg.notifications.action_dismiss");
        serviceIntent.putExtra("com.facebook.iorg.notifications.extra_notification_id", notification.id);
        return PendingIntent.getService(this.context, 0, serviceIntent, 134217728);
    }

    /**
     * Packs the notification as a Parcelable under source_notification; createContentIntent puts
     * this bundle on the launcher intent.
     */
    public static Bundle createExtras(FbsNotification notification) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("source_notification", notification);
        return bundle;
    }

    /**
     * Returns the binding from ServiceBindings, while getInstance builds the shared instance
     * itself.
     */
    public static final NotificationPoster get(Injector injector) {
        return (NotificationPoster) BindingDispatcher.getBinding(ServiceBindings.notificationPoster, injector);
    }

    /**
     * Double-checked creation: the volatile field is read without a lock and then set inside the
     * class lock. If InitializationGuard.enter returns null, nothing is created and the current
     * value, possibly null, is returned. The guard is released even if construction throws.
     */
    public static final NotificationPoster getInstance(Injector injector) {
        if (sInstance == null) {
            synchronized (NotificationPoster.class) {
                InitializationGuard guard = InitializationGuard.enter(sInstance, injector);
                if (guard != null) {
                    try {
                        Injector i = injector.getScopedInjector();
                        sInstance = new NotificationPoster(ContextProvider.getContext(i), ResourcesProvider.notificationManagerLazy(i));
                    } finally {
                        guard.release();
                    }
                }
            }
        }
        return sInstance;
    }
}
