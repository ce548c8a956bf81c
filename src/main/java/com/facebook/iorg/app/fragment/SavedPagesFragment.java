/*
 * Provides the shared frame for lists of saved pages; subclasses supply the loader, the adapter
 * and the empty-state look. createContentView injects the URL matcher and provider and inflates
 * the list. It then shows already loaded pages at once, or shows a progress bar and waits for
 * LoadedPagesCallback on the main thread. showPages wires the adapter, EmptyStateCallback and
 * PageItemClickListener and chooses between the list and the empty view; onStop detaches the
 * adapter.
 */
package com.facebook.iorg.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.di.FeatureFlags;
import com.facebook.inject.Injector;
import com.facebook.inject.InjectorRegistry;
import com.facebook.inject.Provider;
import com.facebook.iorg.app.IorgAppModule;
import com.facebook.iorg.app.lib.EmptyListener;
import com.facebook.iorg.app.lib.PagesAdapter;
import com.facebook.iorg.app.lib.SavedPages;
import com.facebook.iorg.app.lib.ServiceBaseFragment;
import com.facebook.iorg.common.MainThreadExecutors;
import com.facebook.iorg.common.ZeroRatedUrlMatcher;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.UncheckedExecutionException;

import java.util.concurrent.Executor;

/** Abstract fragment frame to show a list of pages upon tapping a tab. */
public abstract class SavedPagesFragment extends ServiceBaseFragment {

  private ViewGroup rootView;
  /* package */ ListView listView;
  /* package */ TextView emptyView;
  private ProgressBar progressBar;
  /**
   * Callbacks for pending loads run through this executor, so showPages touches views on the main
   * thread.
   */
  private final Executor executor = MainThreadExecutors.getMainThreadExecutor();

  private SavedPages pages;
  private PagesAdapter pageAdapter;

  /* package */ ZeroRatedUrlMatcher campaignManager;

  /* package */ Provider pageLoader;

  @Override protected boolean requiresSignIn() {
    return false;
  }

  @Override public String getLogTag() {
    return SavedPagesFragment.class.getSimpleName();
  }

  /** Injects dependencies, directly or through the registry. */
  private static final void inject(
      Context context, SavedPagesFragment instance) {
    if (FeatureFlags.ENABLED) {
      Injector injector = InjectorRegistry.get(context);
      injectMembers(injector, instance);
    } else {
      InjectorRegistry.inject(
          SavedPagesFragment.class, instance, context);
    }
  }

  protected abstract PagesAdapter createAdapter(SavedPages pages, EmptyListener emptyListener);

  /** Sets up the view that is shown when there are no pages. */
  protected abstract void showEmptyState(TextView emptyTextView);

  @Override
  public View createContentView(LayoutInflater inflater, ViewGroup root, Bundle savedState) {
    inject(getContext(), this);

    rootView = (ViewGroup) inflater.inflate(R.layout.iorg_saved_pages_fragment, root, false);
    assert rootView != null;

    listView = (ListView) rootView.findViewById(R.id.saved_pages_list);
    emptyView = (TextView) rootView.findViewById(R.id.empty_list_icon);
    // The empty view's content is set up front, but showPages decides its visibility.
    showEmptyState(emptyView);
    progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
    // Async load the pages.
    final ListenableFuture<SavedPages> pagesFuture = loadPages();
    // A finished future is read right away without showing the progress bar. A failed one returns
    // the view with no adapter set.
    if (pagesFuture.isDone()) {
      SavedPages loadedPages;
      try {
        loadedPages = Futures.getUnchecked(pagesFuture);
      } catch (UncheckedExecutionException e) {
        // A failed load shows nothing, as LoadedPagesCallback does for a load that fails later.
        return rootView;
      }
      showPages(loadedPages);
    } else {
      progressBar.setVisibility(View.VISIBLE);
      // The callback's onSuccess calls showPages; a failure leaves the progress bar visible.
      Futures.addCallback(pagesFuture, new LoadedPagesCallback(this), executor);
    }
    return rootView;
  }

  /** Load the pages. */
  protected abstract ListenableFuture<SavedPages> loadPages();

  public static final void injectMembers(
      Injector injector, SavedPagesFragment instance) {
    instance.pageLoader = IorgAppModule.getProvider(injector);
    instance.campaignManager = ZeroRatedUrlMatcher.fromScope(injector);
  }

  /** Show the URLs based on the saved pages. */
  /* package */ void showPages(SavedPages pages) {
    // If the fragment is no longer added, the result is dropped and no views are touched.
    if (isAdded()) {
      this.pages = pages;
      // A new adapter is built on each call and replaces the one that onStop will detach.
      pageAdapter = createAdapter(this.pages, new EmptyStateCallback(this));
      listView.setAdapter(pageAdapter);
      listView.setOnItemClickListener(new PageItemClickListener(this));
      progressBar.setVisibility(View.GONE);

      // The empty case
      int size = this.pages.size();
      // Zero pages show the empty view. EmptyStateCallback makes the same switch if the adapter
      // later becomes empty.
      if (size == 0) {
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
      } else {
        listView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
      }
    }
  }

  @Override
  public void onStop() {
    // pageAdapter stays null when no pages were ever shown, as with a pending or failed load.
    if (pageAdapter != null) {
      pageAdapter.detach();
    }
    super.onStop();
  }
}
