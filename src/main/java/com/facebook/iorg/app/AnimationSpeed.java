/*
 * Two animation speed choices, Fast and Slow, with no attached values.
 */
package com.facebook.iorg.app;

public enum AnimationSpeed {
    Fast,
    Slow
}
