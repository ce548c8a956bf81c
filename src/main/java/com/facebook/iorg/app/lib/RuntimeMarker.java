/*
 * Guice binding annotation, retained at runtime, used to qualify injected bindings.
 */
package com.facebook.iorg.app.lib;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@com.google.inject.BindingAnnotation
@Retention(RetentionPolicy.RUNTIME)
public @interface RuntimeMarker {
}
