/*
 * Creator used by the Parcel machinery for FbsDialogConfig. Its two untyped interface methods
 * forward to typed helpers: one calls readFromParcel, the other allocates an empty array of the
 * requested size.
 */
package com.facebook.iorg.common.campaignapi;

import android.os.Parcel;
import android.os.Parcelable;

final class FbsDialogConfigCreator implements Parcelable.Creator {
  public FbsDialogConfig parseDialogConfig(Parcel in) {
    return FbsDialogConfig.readFromParcel(in);
  }

  public FbsDialogConfig[] newDialogConfigArray(int size) {
    return new FbsDialogConfig[size];
  }

  @Override
  public Object createFromParcel(Parcel parcel) {
    return parseDialogConfig(parcel);
  }

  @Override
  public Object[] newArray(int i) {
    return newDialogConfigArray(i);
  }
}
