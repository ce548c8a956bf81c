package com.facebook.iorg.common.zero.access;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Qualifier of the Boolean that says whether the user has free access now: a network and an
 * eligible campaign.
 */
@com.google.inject.BindingAnnotation
@Retention(RetentionPolicy.RUNTIME)
public @interface ZeroAccessEnabled {
}
