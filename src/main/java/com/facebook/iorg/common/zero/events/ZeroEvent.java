package com.facebook.iorg.common.zero.events;

import com.facebook.eventbus.core.Event;

/**
 * Base of the events posted on the ZeroEventBus.
 */
public abstract class ZeroEvent extends Event {
}
