/*
 * Declares a package-private subclass of Guice's TypeLiteral with no members.
 */
package com.facebook.iorg.app;

import com.google.inject.TypeLiteral;

final class DefaultLibraryHolder extends TypeLiteral {}
