/*
 * Displays the state of a load supplied through a static CallbackPair: a loading view while its
 * future runs, and one of two error layouts when it fails. onResume() and reconnect events call
 * retryLoad(), which takes a future from sharedSource. It shows the loading view unless that
 * future is already done, then hands the future to a DelayedCallback on the main thread executor.
 * The network listener is registered only from the mobile-data-off error path and is removed in
 * onStop(). Dependencies are injected and uiHandler is created in onCreate(); views are wired in
 * createContentView().
 */
package com.facebook.iorg.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.facebook.R;
import com.facebook.di.FeatureFlags;
import com.facebook.inject.Injector;
import com.facebook.inject.InjectorRegistry;
import com.facebook.iorg.app.IorgAppLoadingBar;
import com.facebook.iorg.app.lib.ServiceBaseFragment;
import com.facebook.iorg.common.MainThreadExecutors;
import com.facebook.iorg.common.MetadataLogger;
import com.facebook.iorg.common.NetworkStatusChecker;
import com.facebook.iorg.common.ServiceLocator;
import com.facebook.iorg.common.IorgTextView;
import com.facebook.iorg.common.util.MobileDataChecker;
import com.facebook.iorg.networkstate.NetworkEvent;
import com.facebook.iorg.networkstate.NetworkStateListener;
import com.facebook.iorg.networkstate.NetworkStateMonitor;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.net.UnknownHostException;

/**
 * Shows a loading view while the shared load runs and an error view when it fails.
 */
public class ConnectivityFragment extends ServiceBaseFragment implements NetworkStateListener {
  /**
   * Delay before the retry runnable is posted after showing the loading view.
   */
  static final long LOADING_DELAY = 5000L;
  /**
   * Minimum time, measured from the start of loading, that the loading view stays visible.
   */
  static final long TOTAL_LOADING_TIME_MS = 800;

  /**
   * Process-wide source of the load, changed only through setSharedSource() and
   * clearSharedSource(); retryLoad() does nothing while it is null.
   */
  static CallbackPair sharedSource;

  /**
   * Set by injectFields() from onCreate(), like the two checkers below; all three are null before
   * that.
   */
  MetadataLogger dataStore;
  /**
   * Used by classifyError() to tell a general failure from a missing connection.
   */
  NetworkStatusChecker connectionChecker;
  /**
   * Reports mobile data state as an Optional that may be absent when the state is unknown.
   */
  MobileDataChecker mobileDataMonitor;
  /**
   * Replaced by the TITLE_ARG argument when the content view is created; empty before that.
   */
  private String title = "";
  private View loadingView;
  private View errorLayout;
  private IorgTextView errorText;
  private IorgAppLoadingBar loadingBar;
  private BroadcastReceiver networkReceiver;
  private View mobileDataOffLayout;
  /** Time when loading started, used to enforce the minimum loading time. */
  private long loadStartTimeMs = 0L;
  /**
   * Cleared in onPause() and set again in onResume(); volatile so reads off the main thread see
   * the latest value.
   */
  volatile boolean active = true;
  Handler uiHandler;

  /**
   * Set by retryLoad() before it takes a future; while it is true, further retryLoad() calls
   * return at once.
   */
  boolean loadScheduled;

  /**
   * Shows the loading view at once, then posts a RetryRunnable 5000 ms later on uiHandler, which
   * exists only after onCreate() has run.
   */
  final void showLoadingDelayed() {
    showLoading();
    Preconditions.checkNotNull(uiHandler).postDelayed(new RetryRunnable(this), LOADING_DELAY);
  }

  /**
   * Both values go into the argument bundle, which Android keeps across fragment re-creation;
   * createContentView() reads them back under the same keys.
   */
  public static ConnectivityFragment newInstance(String title, int loadingLayoutResourceId) {
    ConnectivityFragment fragment = new ConnectivityFragment();
    Bundle args = new Bundle();
    args.putString("TITLE_ARG", title);
    args.putInt("LOADING_LAYOUT_ID_ARG", loadingLayoutResourceId);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Chooses between field injection through injectFields() and the registry's own injection,
   * depending on FeatureFlags.ENABLED.
   */
  private static final void injectFromContext(Context context, ConnectivityFragment target) {
    if (FeatureFlags.ENABLED) {
      injectFields(InjectorRegistry.get(context), target);
    } else {
      InjectorRegistry.inject(ConnectivityFragment.class, target, context);
    }
  }

  public static final void injectFields(Injector injector, ConnectivityFragment target) {
    target.connectionChecker = NetworkStatusChecker.fromScope(injector);
    target.mobileDataMonitor = MobileDataChecker.fromScope(injector);
    target.dataStore = ServiceLocator.getMetadataLogger(injector);
  }

  public static void setSharedSource(CallbackPair callbackPair) {
    sharedSource = callbackPair;
  }

  /**
   * Compares by identity, so a caller clears only the pair it set; if another pair was set
   * meanwhile, that pair stays.
   */
  public static void clearSharedSource(CallbackPair callbackPair) {
    if (callbackPair == sharedSource) {
      sharedSource = null;
    }
  }

  @Override
  protected boolean requiresSignIn() {
    return false;
  }

  @Override
  public String getLogTag() {
    return ConnectivityFragment.class.getSimpleName();
  }

  @Override
  public void onNetworkStateChanged(NetworkEvent networkEvent) {
    // Only the three connected events start a retry; every other event is ignored.
    switch (networkEvent) {
      case CONNECTED_TO_MOBILE:
      case CONNECTED_TO_TETHERING_OR_HOTSPOT:
      case CONNECTED_TO_WIFI:
        retryLoad();
        break;
      default:
        break;
    }
  }

  /**
   * Hides the loading view and chooses the error layout from classifyError(). MOBILE_DATA_OFF gets
   * its own layout; the other two states reuse errorLayout with different text.
   */
  void showError(Throwable exception) {
    loadingView.setVisibility(View.GONE);
    ConnectionState error = classifyError(exception);
    switch (error) {
      case MOBILE_DATA_OFF:
        mobileDataOffLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);

        // Only the mobile-data-off case listens for network changes, so turning data on triggers
        // retryLoad; onStop() removes the listener.
        registerNetworkListener();

        break;
      case NO_CONNECTION:
        mobileDataOffLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        errorText.setText(R.string.iorg_no_internet);
        break;
      case UNKNOWN:
        mobileDataOffLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        errorText.setText(R.string.iorg_something_went_wrong);
        break;
      // Reached only by a ConnectionState value that no case above handles.
      default:
        throw new IllegalStateException("unknown error type: " + error);
    }
  }

  @Override
  public String getTitle() {
    return title;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Injection must come before any callback uses the checkers. The Handler binds to the looper
    // of the thread running onCreate(), the main thread, so runnables posted to it run there.
    super.onCreate(savedInstanceState);

    injectFromContext(getContext(), this);

    uiHandler = new Handler();
  }

  @Override
  public View createContentView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // Inflated without a parent, so layout parameters declared on the root in XML are not applied.
    ViewGroup rootView = (ViewGroup) inflater.inflate(
        R.layout.iorg_connectivity_view, null);
    title = getArguments().getString("TITLE_ARG");
    // The loading layout is chosen per instance: the stub takes the caller's resource id, is
    // inflated at once, and stays hidden until showLoading().
    ViewStub loadingViewStub = (ViewStub) rootView.findViewById(R.id.downloading_viewstub);
    loadingViewStub.setLayoutResource(getArguments().getInt("LOADING_LAYOUT_ID_ARG"));
    loadingView = loadingViewStub.inflate();
    loadingView.setVisibility(View.GONE);

    errorLayout = rootView.findViewById(R.id.connectivity_error_view_layout);
    errorLayout.setOnClickListener(new RetryClickListener(this));
    errorLayout.setVisibility(View.GONE);
    errorText = (IorgTextView) rootView.findViewById(R.id.connectivity_error_text);
    // The loading bar belongs to the hosting activity, not this layout, so findViewById may return
    // null; showLoading() and hideLoadingBar() check for that.
    android.support.v4.app.FragmentActivity activity = Preconditions.checkNotNull(getActivity());
    loadingBar = (IorgAppLoadingBar) activity.findViewById(R.id.iorg_loading_bar);
    mobileDataOffLayout = rootView.findViewById(R.id.mobile_data_is_off_layout);
    mobileDataOffLayout.setVisibility(View.GONE);
    rootView.findViewById(R.id.turn_on_data_button).setOnClickListener(
        new TurnOnDataClickListener(this));
    return rootView;
  }

  @Override
  public void onResume() {
    super.onResume();

    // Each resume tries a load; retryLoad() ignores the call if a load is already scheduled or no
    // source is set.
    active = true;
    retryLoad();
  }

  @Override
  public void onPause() {
    super.onPause();
    // Stops the activity-wide loading bar when the fragment leaves the foreground, then marks the
    // fragment inactive.
    hideLoadingBar();
    active = false;
  }

  @Override
  public void onStop() {
    super.onStop();
    // Removes the receiver that showError() may have registered in the mobile-data-off case.
    unregisterNetworkListener();
  }

  private void showLoading() {
    // Recorded so remainingLoadingDelay() can keep the loading view up for at least
    // TOTAL_LOADING_TIME_MS.
    loadStartTimeMs = SystemClock.elapsedRealtime();
    errorLayout.setVisibility(View.GONE);
    mobileDataOffLayout.setVisibility(View.GONE);
    loadingView.setVisibility(View.VISIBLE);
    if (loadingBar != null) {
      loadingBar.start();
    }
  }

  /**
   * Synchronized and null-checked, so repeated mobile-data-off errors register at most one
   * receiver.
   */
  private synchronized void registerNetworkListener() {
    if (networkReceiver == null) {
      networkReceiver = NetworkStateMonitor.register(getContext(), this);
    }
  }

  private synchronized void unregisterNetworkListener() {
    if (networkReceiver != null) {
      NetworkStateMonitor.unregister(getContext(), networkReceiver);
      networkReceiver = null;
    }
  }

  final void hideLoadingBar() {
    if (loadingBar != null) {
      loadingBar.stop();
    }
  }

  /**
   * Synchronized so concurrent network events and onResume() schedule at most one load.
   */
  final synchronized void retryLoad() {
    if (!loadScheduled && sharedSource != null) {
      loadScheduled = true;
      // The supplier may return a future that is already complete. In that case the loading view
      // is skipped, and the wasDone flag passed below records it.
      ListenableFuture future = (ListenableFuture) sharedSource.supplier.get();
      boolean wasDone = future.isDone();
      if (!wasDone) {
        showLoading();
      }
      // The callback runs on the main thread executor, so it may update views directly.
      Futures.addCallback(future, new DelayedCallback(this, wasDone), MainThreadExecutors.getMainThreadExecutor());
    }
  }

  /**
   * Example: loading started 300 ms ago gives 800 - 300 = 500 ms, and after 1000 ms the result is
   * 0, never negative. If showLoading() never ran, the start is 0, the elapsed time since boot is
   * large, and the result is 0.
   */
  final long remainingLoadingDelay() {
    long timeSinceStartMs = SystemClock.elapsedRealtime() - loadStartTimeMs;
    return Math.max(0L, TOTAL_LOADING_TIME_MS - timeSinceStartMs);
  }

  /**
   * An UnknownHostException as the cause counts as no connection even when the checker reports a
   * network; a null cause does not match. Without a connection, only a present Optional holding
   * false gives MOBILE_DATA_OFF, and an absent value or true gives NO_CONNECTION. Example:
   * UnknownHostException cause with mobile data disabled gives MOBILE_DATA_OFF.
   */
  private ConnectionState classifyError(Throwable exception) {
    ConnectionState result;
    boolean connected =
        !(exception.getCause() instanceof UnknownHostException) && connectionChecker.isNetworkAvailable();
    if (connected) {
      result = ConnectionState.UNKNOWN;
    } else {
      Optional mobileDataEnabled = mobileDataMonitor.getMobileDataEnabled();
      result = mobileDataEnabled.isPresent() && !((Boolean) mobileDataEnabled.get()) ? ConnectionState.MOBILE_DATA_OFF
          : ConnectionState.NO_CONNECTION;
    }
    return result;
  }
}
