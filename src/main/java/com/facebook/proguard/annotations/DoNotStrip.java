package com.facebook.proguard.annotations;

/**
 * Marks a member that is reached by reflection or from JavaScript, so shrinkers keep it.
 */
public @interface DoNotStrip {
}
