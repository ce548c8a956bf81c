package com.facebook.iorg.common;

import android.os.Parcel;
import android.os.Parcelable;

final class IorgFreeServiceCreator implements Parcelable.Creator<IorgFreeService> {
  @Override
  public IorgFreeService createFromParcel(Parcel parcel) {
    return IorgFreeService.fromParcel(parcel);
  }

  @Override
  public IorgFreeService[] newArray(int size) {
    return new IorgFreeService[size];
  }
}
