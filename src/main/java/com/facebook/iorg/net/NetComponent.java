/*
 * Empty component type marked with ComponentScope, extending BaseComponent.
 */
package com.facebook.iorg.net;

import com.facebook.inject.BaseComponent;
import com.facebook.inject.ComponentScope;

@ComponentScope
public class NetComponent extends BaseComponent {
}
