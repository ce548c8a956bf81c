/*
 * Abstract base for settings classes; it adds nothing to BaseSettings.
 */
package com.facebook.iorg.common.settings;

import com.facebook.settings.base.BaseSettings;

public abstract class SettingsBase extends BaseSettings {
}
