package com.facebook.settings.base;

/**
 * Root of the settings classes.
 */
public abstract class BaseSettings {
}
