/*
 * Describes an installed app by uid, version, package list and display name, and can be parceled.
 * The constructor replaces null arguments with placeholders so that equals, hashCode and toString
 * can use the fields without null checks. NOT_AVAILABLE, with uid -1, is what AppIdentifier
 * returns a uid for when no owner is found.
 */
package com.facebook.iorg.appid;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.Joiner;

import java.util.LinkedList;
import java.util.List;

public class InstalledApp implements Parcelable {
  public static final InstalledApp NOT_AVAILABLE =
      new InstalledApp(-1, "<n/a>", null, "<n/a>");
  public final int uid;
  public final String version;
  public final List packages;
  public final String name;
  /**
   * Lazily computed result of getPackageName. It is not written to the Parcel, so it is recomputed
   * after unparceling.
   */
  private String packageName;

  /**
   * Reads the fields in the order writeToParcel writes them: uid, version, package list, name.
   */
  InstalledApp(Parcel in) {
    uid = in.readInt();
    version = in.readString();
    packages = new LinkedList();
    in.readStringList(packages);
    name = in.readString();
  }

  InstalledApp(int uid, String version, List packages,
      String name) {
    this.uid = uid;

    this.version = version == null ? "<n/a>" : version;

    this.packages = packages == null ? new LinkedList() : packages;

    if (name != null) {
      this.name = name;
    } else {
      // A missing name becomes a label built from the uid. For example, uid 10057 gives
      // "<N/A-10057>".
      this.name = "<N/A-" + uid + ">";
    }
  }

  public static final Parcelable.Creator<InstalledApp> CREATOR =
      new InstalledAppCreator();

  /**
   * Picks the shortest package name and caches it, with synchronized guarding the cache. Because
   * the comparison is strict, the first of equally short names in list order wins. For example,
   * ["com.a.b", "x.y"] gives "x.y". An empty list returns null and caches nothing.
   */
  public synchronized String getPackageName() {
    if (packageName != null) {
      return packageName;
    }
    if (packages.isEmpty()) {
      return null;
    }

    // Looking for the package with the shortest name.
    for (Object p : packages) {
      String pkg = (String) p;
      if (packageName == null || pkg.length() < packageName.length()) {
        packageName = pkg;
      }
    }

    return packageName;
  }

  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object o) {

    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    InstalledApp that = (InstalledApp) o;

    if (uid != that.uid || !name.equals(that.name)
        || !packages.equals(that.packages)) {
      return false;
    }

    return version.equals(that.version);

  }

  @Override
  public int hashCode() {
    int result = uid;
    result = 31 * result + version.hashCode();
    result = 31 * result + packages.hashCode();
    result = 31 * result + name.hashCode();
    return result;
  }

  @Override
  public String toString() {
    return "{InstalledApp [uid=" + uid + ", name='" + name + '\'' +
        ", version=" + version +
        ", packages=" + Joiner.on(",").join(packages)
        + ']' + '}';
  }

  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.uid);
    dest.writeString(this.version);
    dest.writeStringList(this.packages);
    dest.writeString(this.name);
  }
}
