/*
 * Receives the background notification fetch result and hands any non-null batch to the alarm
 * receiver's handleResult; failures are only logged.
 */
package com.facebook.iorg.app.notifications;

import com.facebook.debug.log.DebugLog;
import com.facebook.iorg.app.notifications.api.NotificationBatch;
import com.google.common.util.concurrent.FutureCallback;

class AlarmResultCallback implements FutureCallback {
    final FbsPushNotificationAlarmReceiver receiver;

    AlarmResultCallback(FbsPushNotificationAlarmReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onFailure(Throwable thrown) {
        DebugLog.logException(getClass(), thrown, "couldn't fetch notification");
    }

    public void handleResult(NotificationBatch notifications) {
        DebugLog.log(getClass(), "got notifications results");
        // A null result is logged and then dropped.
        if (notifications != null) {
            this.receiver.handleResult(notifications);
        }
    }

    @Override
    public void onSuccess(Object result) {
        // The result is cast to NotificationBatch, so any other type throws ClassCastException
        // here.
        handleResult((NotificationBatch) result);
    }
}
