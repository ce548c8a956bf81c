/*
 * Abstract base for settings change values, which are event-bus Events; it adds no members.
 */
package com.facebook.iorg.common.settings;

import com.facebook.eventbus.core.Event;

public abstract class SettingsValue extends Event {
}
