/*
 * Rebuilds FbsOpenPlatformConfig objects from a Parcel for the Android framework. createFromParcel
 * and newArray forward to plain methods, which read through FbsOpenPlatformConfig.readFromParcel.
 */
package com.facebook.iorg.common.campaignapi;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator for unparcelling FbsOpenPlatformConfigs.
 */
final class FbsOpenPlatformConfigCreator implements Parcelable.Creator<FbsOpenPlatformConfig> {
 public FbsOpenPlatformConfig readFromParcel(Parcel parcel) {
   return FbsOpenPlatformConfig.readFromParcel(parcel);
 }

 /**
  * Every entry of the returned array is null.
  */
 public FbsOpenPlatformConfig[] newArrayOfSize(int size) {
   return new FbsOpenPlatformConfig[size];
 }

 @Override
 public FbsOpenPlatformConfig createFromParcel(Parcel parcel) {
   return readFromParcel(parcel);
 }

 @Override
 public FbsOpenPlatformConfig[] newArray(int size) {
   return newArrayOfSize(size);
 }
}
