/*
 * Empty class that declares no fields, methods or constructors.
 */
package com.facebook.iorg.app.zero;

public class ZeroPlaceholder {}
