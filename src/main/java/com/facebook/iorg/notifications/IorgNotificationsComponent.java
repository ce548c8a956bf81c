/*
 * Empty component class with component scope that adds nothing to BaseComponent.
 */
package com.facebook.iorg.notifications;

import com.facebook.inject.BaseComponent;
import com.facebook.inject.ComponentScope;

@ComponentScope
public class IorgNotificationsComponent extends BaseComponent {

}
