package com.facebook.iorg.proxy;

import com.google.b.a_2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Qualifier that selects the proxy's own executor bindings.
 */
@a_2
@Retention(RetentionPolicy.RUNTIME)
public @interface ProxyExecutor {}
