/*
 * Wraps Message.setAsynchronous so a posted message is exempt from the looper's synchronization
 * barriers.
 */
package com.facebook.anr;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Message;

/**
 * Callers must check the SDK level first, as postTick does.
 */
@TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN)
final class MessageHelper {
    @SuppressLint("ImprovedNewApi")
    static void setAsynchronous(final Message msg) {
        msg.setAsynchronous(true);
    }
}
