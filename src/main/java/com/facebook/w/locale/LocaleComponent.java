/*
 * Declares an empty, component-scoped BaseComponent subclass with no members.
 */
package com.facebook.w.locale;

import com.facebook.inject.BaseComponent;
import com.facebook.inject.ComponentScope;

@ComponentScope
public class LocaleComponent extends BaseComponent {
}
