package com.facebook.iorg.common.settings;

import com.facebook.settings.base.BaseValue;

/**
 * Common base type for the value objects kept in settings.
 */
public abstract class SettingsValue implements BaseValue {
}
