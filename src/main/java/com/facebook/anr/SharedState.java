/*
 * Holds one process-wide AnrReport in a static final field.
 */
package com.facebook.anr;

class SharedState {

    public static final AnrReport sharedState = new AnrReport();

}
