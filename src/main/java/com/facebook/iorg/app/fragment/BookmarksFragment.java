/*
 * Shows saved bookmarks using the SavedPagesFragment flow. loadPages gets a future from
 * BookmarksStore using the background executor, createAdapter wraps the loaded pages in a
 * PagesAdapter, and showEmptyState fills the empty view with an icon and message. The executor
 * field is filled in onCreate.
 */
package com.facebook.iorg.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.common.executors.BackgroundExecutorService;
import com.facebook.di.FeatureFlags;
import com.facebook.inject.Injector;
import com.facebook.inject.InjectorRegistry;
import com.facebook.iorg.app.BookmarksStore;
import com.facebook.iorg.app.lib.EmptyListener;
import com.facebook.iorg.app.lib.PagesAdapter;
import com.facebook.iorg.app.lib.SavedPages;
import com.facebook.iorg.common.ServiceLocator;

public class BookmarksFragment extends SavedPagesFragment {
  @BackgroundExecutorService
  com.google.common.util.concurrent.ListeningExecutorService backgroundExecutor;

  /**
   * With FeatureFlags.ENABLED the field is set directly through injectFields. Otherwise the
   * registry injects this class.
   */
  private static final void injectFromContext(Context context,
      BookmarksFragment target) {
    if (FeatureFlags.ENABLED) {
      injectFields(InjectorRegistry.get(context), target);
    } else {
      InjectorRegistry.inject(BookmarksFragment.class, target, context);
    }
  }

  /**
   * Loading runs through backgroundExecutor, so injection must have happened by the time this is called.
   */
  @Override
  protected com.google.common.util.concurrent.ListenableFuture loadPages() {
    return BookmarksStore.getBookmarksStore(getContext(), backgroundExecutor);
  }

  @Override
  protected PagesAdapter createAdapter(SavedPages savedPages, EmptyListener emptyListener) {
    return new PagesAdapter(savedPages, getContext(), emptyListener);
  }

  @Override
  protected void showEmptyState(TextView view) {
    view.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.iorg_empty_bookmarks, 0, 0);
    String text = getString(R.string.iorg_no_bookmarks);
    view.setText(text);
    // The content description repeats the visible text so accessibility services announce the same
    // message.
    view.setContentDescription(text);
  }

  @Override
  public String getTitle() {
    return getString(R.string.iorg_menu_bookmarks_button);
  }

  public static final void injectFields(Injector injector,
      BookmarksFragment target) {
    target.backgroundExecutor = ServiceLocator.getBackgroundExecutorService(injector);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Runs after super.onCreate, when the fragment is attached and getContext returns its host
    // context.
    injectFromContext(getContext(), this);
  }
}
