package com.facebook.iorg.common.zero.a;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Qualifier of the Boolean provider that says whether leaving for an external URL asks first.
 */
@com.google.inject.BindingAnnotation
@Retention(RetentionPolicy.RUNTIME)
public @interface ZeroQualifier {
}
