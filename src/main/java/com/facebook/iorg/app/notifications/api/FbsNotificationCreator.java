/*
 * Rebuilds FbsNotification objects from a Parcel for Android's Parcelable machinery. The untyped
 * createFromParcel and newArray forward to typed helpers that call FbsNotification.fromParcel.
 */
package com.facebook.iorg.app.notifications.api;

import android.os.Parcel;
import android.os.Parcelable;

final class FbsNotificationCreator implements Parcelable.Creator {

  public FbsNotification readNotification(Parcel parcel) {
    return FbsNotification.fromParcel(parcel);
  }

  public FbsNotification[] newNotificationArray(int size) {
    return new FbsNotification[size];
  }

  public Object createFromParcel(Parcel parcel) {
    return readNotification(parcel);
  }

  public Object[] newArray(int size) {
    return newNotificationArray(size);
  }

}
