/*
 * Recreates InstalledApp objects from a Parcel for the Parcelable machinery. The untyped interface
 * methods forward to typed helpers that call the Parcel constructor.
 */
package com.facebook.iorg.appid;

import android.os.Parcel;
import android.os.Parcelable;

final class InstalledAppCreator implements Parcelable.Creator {

  public InstalledApp readInstalledApp(Parcel parcel) {
    return new InstalledApp(parcel);
  }

  public InstalledApp[] newInstalledAppArray(int size) {
    return new InstalledApp[size];
  }

  public Object createFromParcel(Parcel parcel) {
    return readInstalledApp(parcel);
  }

  public Object[] newArray(int size) {
    return newInstalledAppArray(size);
  }

}
