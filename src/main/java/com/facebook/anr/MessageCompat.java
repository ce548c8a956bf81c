/*
 * Marks a message asynchronous using an API 16 call; callers check the SDK level first.
 */
package com.facebook.anr;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Message;

@TargetApi(16)
final class MessageCompat
{
  @SuppressLint({"ImprovedNewApi"})
  static void setMessageAsynchronous(Message paramMessage)
  {
    paramMessage.setAsynchronous(true);
  }
}
