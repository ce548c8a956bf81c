package com.facebook.iorg.app;

/**
 * Tells which bind method last filled a grid cell.
 */
public enum GridItemType {
    Locale,
    More_Button,
    /**
     * None is the state of a holder before any bind call.
     */
    None
}
