/*
 * Tracks whether the proxy is running and how many free and paid usage events arrived, and shows
 * this in a bound TextView. bindView registers the usage listener, starts a timer whose poller
 * checks the proxy at once and then every 60 seconds, and posts a refresh. unbind clears the view,
 * unregisters the listener and cancels the timer. The poller and listener change running and the
 * counters and then call scheduleUpdate, which posts the refresher through the handler so the view
 * is updated on that handler's thread.
 */
package com.facebook.iorg.app.fbs2.debug;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

import com.facebook.inject.ContextProvider;
import com.facebook.inject.Injector;
import com.facebook.inject.Provider;
import com.facebook.inject.ProviderFactory;
import com.facebook.iorg.app.ServiceBindings;
import com.facebook.iorg.app.fbs2.headers.Fbs2Proxy;
import com.facebook.eventbus.core.EventSubscriber;
import com.facebook.iorg.common.settings.SettingsHolder;

import java.util.Timer;

/**
 *  Debug class that periodically checks whether the proxy is running and shows
 *  its status and usage counts in the bound view.
 */
@SuppressLint("SetTextI18n")
public class ProxyStatusUpdater {
  /**
   * Bound to the looper of the thread that constructs the updater; the refresher runs there.
   */
  private final Handler handler = new Handler();
  private final Runnable updateTask;
  private final EventSubscriber listener;
  final Fbs2Proxy proxyController;
  private final SettingsHolder proxyEvents;
  final Context context;

  TextView statusView;
  private Timer pollTimer;
  boolean running;
  /**
   * unbind does not reset the counters, so they keep growing across bind cycles.
   */
  int freeCount = 0;
  int paidCount = 0;

  public ProxyStatusUpdater(
      Fbs2Proxy proxyController,
      SettingsHolder proxyEvents,
      Context context) {
    this.proxyController = proxyController;
    this.proxyEvents = proxyEvents;
    this.context = context;

    updateTask = new StatusViewRefresher(this);
    listener = new ProxyUsageListener(this);
  }

  public static final ProxyStatusUpdater create(Injector i) {
    return new ProxyStatusUpdater(
        Fbs2Proxy.getInstance(i),
        SettingsHolder.fetchConfig(i),
        ContextProvider.getContext(i));
  }

  public static final Provider fromRegistry(Injector injector) {
    return ProviderFactory.create(ServiceBindings.PROXY_STATUS_UPDATER, injector);
  }

  final void scheduleUpdate() {
    handler.post(updateTask);
  }

  public void unbind() {
    if (statusView != null) {
      statusView.setText("");
      statusView = null;
    }

    proxyEvents.unregister(listener);

    if (pollTimer != null) {
      pollTimer.cancel();
      pollTimer = null;
    }
  }

  public void bindView(TextView statusView) {
    this.statusView = statusView;
    proxyEvents.register(listener);
    pollTimer = new Timer();
    // Poll the proxy status once a minute.
    pollTimer.schedule(new ProxyStatusPoller(this), 0L, 60000L);
    scheduleUpdate();
  }
}
