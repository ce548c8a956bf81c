/*
 * An empty component-scoped class. When feature flags are off, its injection key supplies the
 * app-id service id.
 */
package com.facebook.iorg.appid;

import com.facebook.inject.BaseComponent;
import com.facebook.inject.ComponentScope;

@ComponentScope
public class AppIdComponent extends BaseComponent{

}
