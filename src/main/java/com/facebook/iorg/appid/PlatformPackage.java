/*
 * Platform packages, each with its package name, that PackageCache looks up among the installed
 * apps.
 */
package com.facebook.iorg.appid;

public enum PlatformPackage {
    DOWNLOAD_MANAGER("com.android.providers.downloads"),
    GOOGLE_SERVICES("com.google.android.gms");
    
    public final String packageName;

    PlatformPackage(String str) {
        this.packageName = str;
    }
}
