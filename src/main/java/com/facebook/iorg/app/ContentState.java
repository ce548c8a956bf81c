/*
 * Two content display states; ScrollAwayAnimationListener returns the layout to NORMAL.
 */
package com.facebook.iorg.app;

enum ContentState {
    NORMAL,
    EXPANDED
}
