/*
 * Fixed Android uids of core system accounts, each stored in mUid.
 */
package com.facebook.iorg.appid;

/**
 * System uids that own sockets without being an installed package.
 */
enum KnownApp {
    ROOT(0),
    SYSTEM(1000),
    PHONE(1001),
    MEDIA(1013),
    SHELL(2000);

    final int mUid;

    KnownApp(int uid) {
        mUid = uid;
    }
}
