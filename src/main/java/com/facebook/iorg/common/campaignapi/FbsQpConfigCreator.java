/*
 * Rebuilds FbsQPConfig objects from a Parcel for the Android framework, forwarding
 * createFromParcel and newArray to plain methods that call FbsQPConfig.readFromParcel.
 */
package com.facebook.iorg.common.campaignapi;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator for unparcelling FbsQPConfigs.
 */
final class FbsQpConfigCreator implements Parcelable.Creator<FbsQPConfig> {
 public FbsQPConfig readFromParcel(Parcel parcel) {
   return FbsQPConfig.readFromParcel(parcel);
 }

 /**
  * Every entry of the returned array is null.
  */
 public FbsQPConfig[] newArrayOfSize(int size) {
   return new FbsQPConfig[size];
 }

 @Override
 public FbsQPConfig createFromParcel(Parcel parcel) {
   return readFromParcel(parcel);
 }

 @Override
 public FbsQPConfig[] newArray(int size) {
   return newArrayOfSize(size);
 }
}
