package com.facebook.iorg.app;

import com.google.b.h;

/**
 * Adds no members; all behaviour comes from the superclass.
 */
final class DefaultLibraryHolder extends h {}
