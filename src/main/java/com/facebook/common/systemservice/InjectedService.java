/*
 * Guice binding annotation that qualifies the Integer key in SystemServiceKeys. Guice needs the
 * runtime retention to read it.
 */
package com.facebook.common.systemservice;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@com.google.inject.BindingAnnotation
@Retention(RetentionPolicy.RUNTIME)
public @interface InjectedService {
}
