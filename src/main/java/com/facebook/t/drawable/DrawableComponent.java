/*
 * Declares an empty, component-scoped BaseComponent subclass with no members.
 */
package com.facebook.t.drawable;

import com.facebook.inject.BaseComponent;
import com.facebook.inject.ComponentScope;

@ComponentScope
public class DrawableComponent extends BaseComponent {
}
