/*
 * Rebuilds IorgCategory objects from a Parcel for the Android framework, forwarding
 * createFromParcel and newArray to plain methods that call IorgCategory.readFromParcel.
 */
package com.facebook.iorg.common.campaignapi;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator for unparcelling IorgCategorys.
 */
final class IorgCategoryCreator implements Parcelable.Creator<IorgCategory> {
 public IorgCategory readFromParcel(Parcel parcel) {
   return IorgCategory.readFromParcel(parcel);
 }

 /**
  * Every entry of the returned array is null.
  */
 public IorgCategory[] newArrayOfSize(int size) {
   return new IorgCategory[size];
 }

 @Override
 public IorgCategory createFromParcel(Parcel parcel) {
   return readFromParcel(parcel);
 }

 @Override
 public IorgCategory[] newArray(int size) {
   return newArrayOfSize(size);
 }
}
