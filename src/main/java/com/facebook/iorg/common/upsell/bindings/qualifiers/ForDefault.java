/*
 * Runtime-retained Guice binding annotation that tells two bindings of one type apart.
 */
package com.facebook.iorg.common.upsell.bindings.qualifiers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@com.google.inject.BindingAnnotation
@Retention(RetentionPolicy.RUNTIME)
public @interface ForDefault {
}
