package com.facebook.iorg.common;

/**
 * Gates whether HeaderInjector adds any headers at all.
 */
public interface AccessChecker {
    /**
     * @return whether access is allowed
     */
    boolean isAccessAllowed();
}
