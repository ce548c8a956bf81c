/*
 * Abstract decorator taking a throwable and a string map, linked through a volatile next field.
 */
package com.facebook.anr;

import java.util.Map;

public abstract class ErrorDecorator {
	volatile ErrorDecorator next;

	public abstract Throwable decorate(Throwable paramThrowable, Map<String, String> paramMap);
}
