/*
 * Guice binding annotation, kept at runtime so injection can read it.
 */
package com.facebook.iorg.app.fbs2.headers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@com.google.inject.BindingAnnotation
@Retention(RetentionPolicy.RUNTIME)
public @interface Tagged {

}
