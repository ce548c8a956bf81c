/*
 * Adds a debug overlay to a screen and ties a proxy status readout to it, doing nothing unless
 * access is allowed and the debug UX setting is on. attachOverlay inflates the layout into the
 * given container and keeps the container and its debug message view. It also wires the internal
 * settings button (a tap toggles internal settings, a long press toggles the message) and the web
 * app action button. bindStatus returns early while those views are null, so it must follow
 * attachOverlay; unbindStatus releases the status updater.
 */
package com.facebook.iorg.app.fbs2.debug;

import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.di.BindingDispatcher;
import com.facebook.inject.Injector;
import com.facebook.inject.Provider;
import com.facebook.iorg.app.ServiceBindings;
import com.facebook.iorg.common.AccessChecker;
import com.facebook.iorg.common.ServiceLocator;
import com.facebook.iorg.common.SettingsStore;

/**
 * Overlay for dogfooding
 * This class adds overlay buttons to open the internal settings and the web app action
 * settings, and a view that shows debug info.
 * It is only shown when access is allowed and debugging is enabled in SettingsStore.
 */
public class DogfoodOverlay {
  private AccessChecker networkInfo;
  private SettingsStore config;
  private Provider provider;
  private ViewGroup container;
  TextView debugMessage;

  public DogfoodOverlay(Injector injector) {
    networkInfo = ServiceLocator.getAccessChecker(injector);
    config = ServiceLocator.getSettings(injector);
    // Holds a provider rather than the updater; provider.get() is cast to ProxyStatusUpdater in
    // bindStatus and unbindStatus.
    provider = ProxyStatusUpdater.fromRegistry(injector);
  }

  private boolean isEnabled() {
    // Read on every call, so a settings change takes effect at the next attach, bind or unbind.
    return this.networkInfo.isAccessAllowed() &&
        this.config.isDebugUxEnabled();
  }

  public static final DogfoodOverlay fromRegistry(Injector injector) {
    return (DogfoodOverlay) BindingDispatcher.getBinding(ServiceBindings.DOGFOOD_OVERLAY, injector);
  }

  public static final DogfoodOverlay create(Injector i) {
    return new DogfoodOverlay(i);
  }

  public void bindStatus() {
    if (!isEnabled() || container == null || debugMessage == null) {
      return;
    }

    ((ProxyStatusUpdater) provider.get()).bindView(debugMessage);
  }

  public void attachOverlay(ViewGroup container, final FragmentManager fragmentManager) {
    if (!isEnabled()) {
      return;
    }

    // inflate with a root attaches the layout to that root and returns the root, so this.container
    // is the passed container, not the inflated layout.
    this.container = (ViewGroup) LayoutInflater.from(container.getContext())
        .inflate(R.layout.fbs2_dogfood_overlay, container);
    this.debugMessage = (TextView) this.container.findViewById(R.id.debug_message);

    final View internalSettingsButton = this.container
        .findViewById(R.id.internal_settings_button);
    internalSettingsButton.setVisibility(View.VISIBLE);
    internalSettingsButton.setOnClickListener(
        new InternalSettingsClickListener(this, fragmentManager));
    internalSettingsButton.setOnLongClickListener(
        new DebugMessageToggleListener(this));

    this.container.findViewById(R.id.web_app_action_button)
        .setOnClickListener(new WebAppActionClickListener(this, fragmentManager));
  }

  /**
   * Lets the click listeners act as toggles: if the top back stack entry has this name it is
   * popped and true is returned. An empty stack gives top -1 and false. For example, with entries
   * [a, internal_settings], passing "internal_settings" pops the second.
   */
  boolean popIfTopTagMatches(FragmentManager fragmentManager, String backStackTag) {
    int top = fragmentManager.getBackStackEntryCount() - 1;
    if (top >= 0 && backStackTag.equals(fragmentManager.getBackStackEntryAt(top).getName())) {
      fragmentManager.popBackStack();
      return true;
    } else {
      return false;
    }
  }

  public void unbindStatus() {
    // Checks only isEnabled, so it reaches the updater even when bindStatus returned early.
    if (!isEnabled()) {
      return;
    }

    ((ProxyStatusUpdater) provider.get()).unbind();
  }
}
