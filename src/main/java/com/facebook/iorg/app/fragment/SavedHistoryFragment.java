/*
 * Specializes the saved pages list for browsing history. It loads pages from HistoryStore on a
 * background executor, builds a dated adapter for them, and gives the empty state a history icon
 * and text. Its own injection runs in onCreate, before the base class's createContentView calls
 * loadPages. The base class injects its own fields in createContentView.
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
import com.facebook.iorg.app.HistoryStore;
import com.facebook.iorg.app.lib.DatedAdapterFactory;
import com.facebook.iorg.app.lib.DatedServiceAdapter;
import com.facebook.iorg.app.lib.EmptyListener;
import com.facebook.iorg.app.lib.PagesAdapter;
import com.facebook.iorg.app.lib.SavedPages;
import com.facebook.iorg.common.ServiceLocator;
import com.google.common.util.concurrent.ListenableFuture;

/** Fragment to show a history of the opened URLs upon tapping the history tab. */
public class SavedHistoryFragment extends SavedPagesFragment {

  @BackgroundExecutorService com.google.common.util.concurrent.ListeningExecutorService historyLoader;
  /* package */ DatedAdapterFactory historyProvider;

  private static final void inject(
      Context context, SavedHistoryFragment instance) {
    if (FeatureFlags.ENABLED) {
      Injector injector = InjectorRegistry.get(context);
      injectMembers(injector, instance);
    } else {
      InjectorRegistry.inject(
          SavedHistoryFragment.class, instance, context);
    }
  }

  public static final void injectMembers(
      Injector injector, SavedHistoryFragment instance) {
    instance.historyLoader = ServiceLocator.getBackgroundExecutorService(injector);
    instance.historyProvider = DatedServiceAdapter.getFactory(injector);
  }

  @Override
  protected PagesAdapter createAdapter(
      SavedPages pages, EmptyListener emptyListener) {
    // The factory's adapters receive the empty listener from SavedPagesFragment.showPages, which
    // switches to the empty view when the adapter reports it is empty.
    return historyProvider.createAdapter(pages, emptyListener);
  }

  @Override
  protected void showEmptyState(TextView emptyTextView) {
    // Only a top drawable is set; the zeros leave the other sides without an image. The text is
    // also used as the content description.
    emptyTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.iorg_empty_history, 0, 0);

    String emptyText = getString(R.string.iorg_no_history);
    emptyTextView.setText(emptyText);
    emptyTextView.setContentDescription(emptyText);
  }

  @Override
  public String getTitle() {
    return getString(R.string.iorg_menu_history_button);
  }

  @Override
  public void onCreate(Bundle savedState) {
    super.onCreate(savedState);
    inject(getContext(), this);
  }


  @Override
  protected ListenableFuture loadPages() {
    // historyLoader is passed in, so this depends on the injection in onCreate() having run first.
    return HistoryStore.getHistoryStore(getContext(), historyLoader);
  }

}
