/*
 * Singleton holding one private constant Duration built from 500.
 */
package com.facebook.iorg.appid;

@javax.inject.Singleton
public class AppIdTimeouts {
    private static final com.facebook.common.time.Duration timeout = com.facebook.common.time.Duration.of(500L);
}
