/*
 * Rebuilds IorgFreeService objects from a Parcel for the Android framework, forwarding
 * createFromParcel and newArray to plain methods that call IorgFreeService.readFromParcel.
 */
package com.facebook.iorg.common.campaignapi;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator for unparcelling IorgFreeServices.
 */
final class IorgFreeServiceCreator implements Parcelable.Creator<IorgFreeService> {
 public IorgFreeService readFromParcel(Parcel parcel) {
   return IorgFreeService.readFromParcel(parcel);
 }

 /**
  * Every entry of the returned array is null.
  */
 public IorgFreeService[] newArrayOfSize(int size) {
   return new IorgFreeService[size];
 }

 @Override
 public IorgFreeService createFromParcel(Parcel parcel) {
   return readFromParcel(parcel);
 }

 @Override
 public IorgFreeService[] newArray(int size) {
   return newArrayOfSize(size);
 }
}
