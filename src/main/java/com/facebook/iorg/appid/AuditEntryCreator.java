/*
 * Recreates AuditEntry objects from a Parcel for the Parcelable machinery. The untyped interface
 * methods forward to typed helpers that call the Parcel constructor.
 */
package com.facebook.iorg.appid;

import android.os.Parcel;
import android.os.Parcelable;

final class AuditEntryCreator implements Parcelable.Creator {

  public AuditEntry readAuditEntry(Parcel parcel) {
    return new AuditEntry(parcel);
  }

  public AuditEntry[] newAuditEntryArray(int size) {
    return new AuditEntry[size];
  }

  public Object createFromParcel(Parcel parcel) {
    return readAuditEntry(parcel);
  }

  public Object[] newArray(int size) {
    return newAuditEntryArray(size);
  }

}
