/*
 * Callback fired on a trigger, with or without a short signal value.
 */
package com.facebook.anr;

public interface SignalListener {
	void onTriggered();
	void onTriggeredWith(short signal);
}
