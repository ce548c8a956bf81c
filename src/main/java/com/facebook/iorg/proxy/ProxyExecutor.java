/*
 * Runtime-retained binding annotation that qualifies the proxy's executor bindings and keys.
 */
package com.facebook.iorg.proxy;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@BindingAnnotation
@Retention(RetentionPolicy.RUNTIME)
public @interface ProxyExecutor {}
