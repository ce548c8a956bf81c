/*
 * Carries a dialog message and its button labels across a Parcel. writeToParcel writes the message
 * and then the list, and readFromParcel reads them back in that same order, so the two must change
 * together.
 */
package com.facebook.iorg.common.campaignapi;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.ArrayList;

public class FbsDialogConfig implements Parcelable {

  public final String message;
  public final ImmutableList buttons;

  public FbsDialogConfig(String message, ImmutableList buttons) {
    this.message = message;
    this.buttons = buttons;
  }

  static FbsDialogConfig readFromParcel(Parcel in) {
    String message = in.readString();

    // readStringList fills an existing list, so an empty one is created first and then copied into
    // an ImmutableList.
    ArrayList<String> buttons = Lists.newArrayList();
    in.readStringList(buttons);
    return new FbsDialogConfig(message, ImmutableList.copyOf(buttons));
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Android finds this field by name when it rebuilds the object from a Parcel.
   */
  public static final Parcelable.Creator CREATOR = new FbsDialogConfigCreator();

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(message);
    dest.writeStringList(buttons);
  }
}
