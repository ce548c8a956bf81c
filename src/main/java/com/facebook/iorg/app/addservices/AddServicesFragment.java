/*
 * Searchable, paged list of free services the user can still add. search() clears the list for
 * offset 0, adds a loading row and asks FreeServicesSearcher for 20 results. SearchResultCallback
 * then updates hasMore and offset and posts the results or the error to the UI thread. Scrolling
 * near the end calls search again at the current offset while hasMore is true. Tapping a row opens
 * AddServiceDialog, and dialogShowing blocks further taps until that dialog reports an event.
 */
package com.facebook.iorg.app.addservices;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.facebook.R;
import com.facebook.di.FeatureFlags;
import com.facebook.inject.Injector;
import com.facebook.inject.InjectorRegistry;
import com.facebook.iorg.app.lib.FreeServiceRow;
import com.facebook.iorg.app.lib.FreeServiceRowFactory;
import com.facebook.iorg.app.lib.HeaderItem;
import com.facebook.iorg.app.lib.HeaderItemFactory;
import com.facebook.iorg.app.lib.ServiceBaseFragment;
import com.facebook.iorg.app.lib.ServicesAdapter;
import com.facebook.iorg.common.CampaignApi;
import com.facebook.iorg.common.LocaleManager;
import com.facebook.iorg.common.campaignapi.IorgFreeService;
import com.facebook.iorg.common.IorgTextView;
import com.google.common.util.concurrent.Futures;

import java.util.List;

@TargetApi(9)
public class AddServicesFragment extends ServiceBaseFragment {

  FreeServiceRowFactory freeServiceSource;

  ServicesAdapter servicesAdapter;

  ListView servicesList;

  EditText searchText;

  IorgTextView noResultsView;

  CampaignApi viewerInfo;

  FreeServicesSearcher searchApi;

  /**
   * Despite its name, this only supplies the locale used to uppercase the no-results text.
   */
  LocaleManager searchInProgress;

  HeaderItemFactory headerFactory;

  /**
   * Starts true, but search() sets it to false until a result arrives. That keeps the scroll
   * listener from starting a second request while one is in flight.
   */
  boolean hasMore = true;
  /**
   * Start of the next page. search() sets it to the requested offset, and a successful result
   * advances it by the number of services returned.
   */
  int offset = 0;
  /**
   * Set when a confirmation dialog opens and cleared by ZeroDialogDismissListener; while true,
   * list taps are ignored.
   */
  boolean dialogShowing = false;

  @Override
  protected boolean requiresSignIn() {
    return true;
  }

  /**
   * Synchronized so that concurrent callers do not interleave the adapter and paging updates.
   * Offset 0 means a new query, so the old rows are dropped. For example, search("", 0) with 20
   * results leaves offset 20, and the next scroll calls search("", 20).
   */
  synchronized void search(final String query, final int offset) {
    if (offset == 0) {
      servicesAdapter.clear();
    }
    servicesAdapter.addLoadingItem();
    this.offset = offset;
    hasMore = false;
    noResultsView.setVisibility(View.GONE);
    servicesList.setVisibility(View.VISIBLE);
    // The direct executor runs the callback on whichever thread completes the future. That is why
    // results and errors are posted back with runOnUiThread.
    Futures.addCallback(searchApi.searchServices(query, offset, 20), new SearchResultCallback(this, offset,
       query), com.google.common.util.concurrent.MoreExecutors.directExecutor());
  }

  /**
   * Returns silently when detached; otherwise the toast and the loading-row removal run on the UI
   * thread.
   */
  final void onSearchFailed() {
    final FragmentActivity activity = getActivity();
    if (activity == null) {
      return;
    }

    activity.runOnUiThread(new SearchErrorRunnable(this, activity));
  }

  /**
   * page is the offset the request was made with; 0 makes the runnable replace the list instead of
   * appending to it.
   */
  void showResults(final List<IorgFreeService> services, final String query,
      final int page) {
    final FragmentActivity activity = getActivity();
    if (activity == null) {
      return;
    }

    activity.runOnUiThread(new SearchResultsRunnable(this, page, services, query));
  }

  @Override
  public String getLogTag() {
    return AddServicesFragment.class.getSimpleName();
  }

  @Override
  public String getTitle() {
    return getString(R.string.iorg_add_services_title);
  }

  private static final void inject(Context context, AddServicesFragment target) {
    if (FeatureFlags.ENABLED) {
      injectFields(InjectorRegistry.get(context), target);
    } else {
      InjectorRegistry.inject(AddServicesFragment.class, target, context);
    }
  }

  public static final void injectFields(Injector injector, AddServicesFragment target) {
    target.freeServiceSource = FreeServiceRow.getFactory(injector);
    target.viewerInfo = CampaignApi.lookup(injector);
    target.searchApi = FreeServicesSearcher.getForScope(injector);
    target.searchInProgress = LocaleManager.fromScope(injector);
    target.headerFactory = HeaderItem.getFactory(injector);
  }

  @Override
  public View createContentView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // Injection happens here instead of onCreate, so the fields are set before any search can run.
    inject(getContext(), this);
    final ViewGroup fragmentView =
        (ViewGroup) inflater.inflate(R.layout.iorg_add_services_fragment, container, false);
    assert fragmentView != null;

    fragmentView.findViewById(R.id.progress_bar).setVisibility(View.GONE);
    noResultsView = (IorgTextView) fragmentView.findViewById(R.id.iorg_no_results_textview);

    servicesList = (ListView) fragmentView.findViewById(R.id.free_services_list);
    servicesAdapter = new ServicesAdapter(getContext());
    servicesList.setAdapter(servicesAdapter);
    servicesList.setOnItemClickListener(new SearchServiceItemClickListener(this));
    // Endless scrolling with a visible threshold of 15 and start page 0. The listener reads the
    // fragment's offset rather than its own page count.
    servicesList.setOnScrollListener(new SearchEndlessScrollListener(this, 15, 0));

    searchText = (EditText) fragmentView.findViewById(R.id.search_text);
    Button searchButton = (Button) fragmentView.findViewById(R.id.search_button);
    searchButton.setOnClickListener(new SearchButtonClickListener(this));

    searchText.setOnEditorActionListener(new SearchEditorActionListener(this));

    return fragmentView;
  }

  @Override
  public void onStart() {
    super.onStart();
    searchText.setText("");
    search(null, 0);
  }
}
