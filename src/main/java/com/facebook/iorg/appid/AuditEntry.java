/*
 * One line of an identification audit trail: the class that produced it plus a formatted message,
 * made Parcelable so it can be written to a Parcel. writeToParcel stores the class's canonical
 * name, and readFromParcel resolves it again with Class.forName.
 */
package com.facebook.iorg.appid;

import android.os.Parcel;
import android.os.Parcelable;

public class AuditEntry implements Parcelable {

  public Class clazz;
  public String message;

  public AuditEntry(Parcel in) {
    readFromParcel(in);
  }

  public AuditEntry(Class clazz, String message) {
    this.clazz = clazz;
    this.message = message;
  }

  private void readFromParcel(Parcel in) {
    Class clazz;
    try {
      // A name that does not resolve leaves clazz null instead of failing the whole read.
      clazz = Class.forName(in.readString());
    } catch (ClassNotFoundException e) {
      clazz = null;
    }
    this.clazz = clazz;
    this.message = in.readString();
  }

  public static final Parcelable.Creator<AuditEntry> CREATOR =
      new AuditEntryCreator();

  public int describeContents() {
    return 0;
  }

  /**
   * Two entries are equal when both message and class match, with null equal to null. hashCode
   * combines the same two fields, so equal entries hash alike.
   */
  @Override
  public boolean equals(Object o) {

    if (this == o) {
      return true;
    }

    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    AuditEntry that = (AuditEntry) o;

    if (message != null ? !message.equals(that.message) : that.message != null) {
      return false;
    }

    return !(clazz != null ? !clazz.equals(that.clazz) : that.clazz != null);

  }

  @Override
  public int hashCode() {
    int result = clazz != null ? clazz.hashCode() : 0;
    result = 31 * result + (message != null ? message.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // The class prefix is left out when clazz is null. For example, "class a.B: done" becomes just
    // "done".
    StringBuilder builder = new StringBuilder();
    if (clazz != null) {
      builder.append(clazz).append(": ");
    }
    builder.append(message);
    return builder.toString();
  }

  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.clazz.getCanonicalName());
    dest.writeString(this.message);
  }
}
