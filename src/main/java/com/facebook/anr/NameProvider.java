/*
 * Supplies a name string on demand.
 */
package com.facebook.anr;

public interface NameProvider {
	public String getName();
}
