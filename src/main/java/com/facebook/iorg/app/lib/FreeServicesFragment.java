/*
 * Builds the row lists for the free-services screen and shows them in a ListView through a
 * ServicesAdapter. onCreate fills the fields with factories and services from the injector.
 * createContentView then inflates the layout, hides the list behind a progress bar and posts a
 * ServiceListUpdater to the UI thread. The three build methods turn services and categories into
 * immutable lists of header, category-navigation and card items, and they need the injected
 * factories to be set first.
 */
package com.facebook.iorg.app.lib;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.facebook.R;
import com.facebook.di.FeatureFlags;
import com.facebook.inject.Injector;
import com.facebook.inject.InjectorRegistry;
import com.facebook.iorg.common.campaignapi.IorgCategory;
import com.facebook.iorg.common.campaignapi.IorgFreeService;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists free services, grouped under section headers and category rows. Loading starts each time
 * the content view is created and on every call to onResume().
 */
public class FreeServicesFragment extends AbstractServiceLauncher {
    /**
     * Only showProgress touches this field, and it hides the view only when it is present;
     * createContentView resets it to null.
     */
    private View emptyView;
    ListView listView;
    ProgressBar progressBar;
    ServicesAdapter servicesAdapter;
    com.facebook.iorg.common.CampaignApi freeServicesManager;
    CategoryNavItemFactory categoryNavItemFactory;
    com.facebook.iorg.common.ServiceUsageTracker campaignUsageTracker;
    HeaderItemFactory headerItemFactory;
    FreeServiceCardFactory freeServiceCardFactory;

    public static FreeServicesFragment newInstance() {
        return new FreeServicesFragment();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        ViewGroup contentView = Preconditions.checkNotNull(
                (ViewGroup) inflater.inflate(R.layout.iorg_free_services, container, false));
        this.listView = (ListView) contentView.findViewById(R.id.free_services_list);
        this.progressBar = (ProgressBar) contentView.findViewById(R.id.progress_bar);
        this.emptyView = null;
        // The list starts invisible while the progress bar is shown.
        this.listView.setVisibility(View.INVISIBLE);
        // A new adapter is made each time the view is created, so rows from an earlier view are
        // not carried over.
        this.servicesAdapter = new ServicesAdapter(getContext());
        this.listView.setAdapter(this.servicesAdapter);
        this.listView.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.iorg_list_background)));
        showProgressAndReload();
        return contentView;
    }

    /**
     * Maps each service to one card in iteration order, passing this fragment to the card factory;
     * an empty input gives an empty list.
     */
    ImmutableList<AdapterItem> createServiceRows(Iterable<IorgFreeService> services) {
        ImmutableList.Builder<AdapterItem> builder = new ImmutableList.Builder<>();
        for (IorgFreeService service : services) {
            builder.add(this.freeServiceCardFactory.createCard(service, this));
        }
        return builder.build();
    }

    /**
     * Lays out a featured section, then a section with the rest. checkArgument throws
     * IllegalArgumentException unless both collections are non-empty and featured is no larger
     * than services. A service whose id matches a featured id is skipped in the second section:
     * for services A, B, C, D and featured B, D, the result is featured header, B, D, more header,
     * A, C. The size check compares counts only, so featured entries need not appear in services.
     */
    ImmutableList<AdapterItem> buildSections(Collection<IorgFreeService> services, Collection<IorgFreeService> featured, String featuredTitle, String moreTitle) {
        Preconditions.checkArgument(!services.isEmpty());
        Preconditions.checkArgument(!featured.isEmpty());
        Preconditions.checkArgument(featured.size() <= services.size());
        ImmutableList.Builder<AdapterItem> builder = new ImmutableList.Builder<>();
        builder.add(this.headerItemFactory.createHeaderItem(featuredTitle, null));
        // Matching is by id, so a different instance with a featured id is still skipped.
        Set<String> featuredServicesIds = new HashSet();
        for (IorgFreeService service : featured) {
            builder.add(this.freeServiceCardFactory.createCard(service, this));
            featuredServicesIds.add(service.id);
        }
        builder.add(this.headerItemFactory.createHeaderItem(moreTitle, null));
        for (IorgFreeService service : services) {
            if (!featuredServicesIds.contains(service.id)) {
                builder.add(this.freeServiceCardFactory.createCard(service, this));
            }
        }
        return builder.build();
    }

    @Override
    protected boolean requiresSignIn() {
        return true;
    }

    @Override
    public String getLogTag() {
        return FreeServicesFragment.class.getSimpleName();
    }

    @Override
    public void onResume() {
        super.onResume();
        showProgressAndReload();
    }

    @Override
    public String getTitle() {
        return getString(R.string.iorg_free_services);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        inject(getContext(), this);
    }

    private static final void inject(Context context, FreeServicesFragment fragment) {
        if (FeatureFlags.ENABLED) {
            inject(InjectorRegistry.get(context), fragment);
        } else {
            InjectorRegistry.inject(FreeServicesFragment.class, fragment, context);
        }
    }

    /**
     * Fills all five dependencies. The build methods call these factories and fail with
     * NullPointerException if this has not run.
     */
    public static final void inject(Injector injector, FreeServicesFragment fragment) {
        fragment.freeServicesManager = com.facebook.iorg.common.CampaignApi.lookup(injector);
        fragment.categoryNavItemFactory = CategoryNavItem.getFactory(injector);
        fragment.campaignUsageTracker = com.facebook.iorg.common.ServiceUsageTracker.fromScope(injector);
        fragment.headerItemFactory = HeaderItem.getFactory(injector);
        fragment.freeServiceCardFactory = FreeServiceCard.lookupFactory(injector);
    }

    /**
     * The progress bar must already be inflated here.
     */
    private void showProgress() {
        if (this.emptyView != null) {
            this.emptyView.setVisibility(View.GONE);
        }
        this.progressBar.setVisibility(View.VISIBLE);
    }

    private void showProgressAndReload() {
        showProgress();
        reloadOnUiThread();
    }

    /**
     * checkNotNull throws if no activity is attached. runOnUiThread runs the updater at once when
     * called on the UI thread and otherwise posts it.
     */
    private void reloadOnUiThread() {
        Preconditions.checkNotNull(getActivity()).runOnUiThread(new ServiceListUpdater(this));
    }

    /**
     * Adds a categories header, then one navigation row per pair of categories, then the given
     * service rows unchanged. Pairs are taken in list order: five categories give rows (0,1),
     * (2,3) and (4,null), so an odd count leaves the last right cell null. An empty category list
     * yields only the header followed by the services.
     */
    ImmutableList<AdapterItem> buildCategoryRows(List<IorgCategory> categories, List<AdapterItem> services) {
        ImmutableList.Builder<AdapterItem> builder = new ImmutableList.Builder<>();
        builder.add(this.headerItemFactory.createHeaderItem(getString(R.string.iorg_categories_title), null));
        for (int i = 0; i < categories.size(); i += 2) {
            IorgCategory left = categories.get(i);
            IorgCategory right = i + 1 < categories.size() ? categories.get(i + 1) : null;
            // The listener is the field inherited from AbstractServiceLauncher.
            builder.add(this.categoryNavItemFactory.createNavItem(this.listener, left, right));
        }
        builder.addAll(services);
        return builder.build();
    }
}
