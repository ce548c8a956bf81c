/*
 * Fragment listing the free services of one category: a header row with the category's name and
 * icon, followed by a card for each campaign service whose category id matches. newInstance stores
 * the category in the arguments. onCreate injects the campaign API and the two row factories.
 * createContentView reads the category back, builds the rows once and hands them to a
 * ServicesAdapter. Because it requires sign-in, the base class calls createContentView only after
 * the terms check passes and the user is eligible.
 */
package com.facebook.iorg.app.lib;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.facebook.R;
import com.facebook.di.FeatureFlags;
import java.util.Objects;
import com.facebook.inject.Injector;
import com.facebook.inject.InjectorRegistry;
import com.facebook.iorg.common.CampaignApi;
import com.facebook.iorg.common.campaignapi.IorgCategory;
import com.facebook.iorg.common.campaignapi.IorgFreeService;
import com.facebook.iorg.common.campaignapi.ZeroCampaignConfig;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

/**
 * Displays the free services of one category.
 */
public class ServiceListFragment extends AbstractServiceLauncher {

  /**
   * The category travels as a parcelable argument under "category_extra", so it is restored when
   * the framework recreates the fragment.
   */
  public static ServiceListFragment newInstance(IorgCategory category) {
    ServiceListFragment fragment = new ServiceListFragment();

    Bundle args = new Bundle();
    args.putParcelable("category_extra", category);
    fragment.setArguments(args);

    return fragment;
  }

  /**
   * Set from the arguments in createContentView; until then getTitle returns an empty string.
   */
  private IorgCategory category;

  CampaignApi settings;
  HeaderItemFactory rowFactory;
  FreeServiceCardFactory presenter;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs after the base class's injection, so the fields of both classes are filled before the
    // view is created.
    injectFromContext(getContext(), this);
  }

  @Override
  protected boolean requiresSignIn() {
    return true;
  }

  @Override
  public String getLogTag() {
    return ServiceListFragment.class.getSimpleName();
  }

  @Override
  public String getTitle() {
    return category != null ? category.name : "";
  }

  @Override
  protected View createContentView(
      LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState) {
    ViewGroup v =
        (ViewGroup) inflater.inflate(R.layout.iorg_free_services, container, false);
    assert (v != null);

    // Hide progress bar
    v.findViewById(R.id.progress_bar).setVisibility(View.GONE);

    // Missing arguments or a missing category throw, so this fragment must be created through
    // newInstance.
    Bundle args = Preconditions.checkNotNull(getArguments());
    category = args.getParcelable("category_extra");
    if (category == null) {
      throw new RuntimeException("Category is null");
    }

    // Rows are built from the campaign current at view creation; this code does not rebuild them
    // when the campaign changes later.
    ZeroCampaignConfig campaign =
        settings.getCurrentCampaign().getCampaign();

    ListView listView = (ListView) v.findViewById(R.id.free_services_list);
    listView.setBackgroundDrawable(
        new ColorDrawable(getResources().getColor(R.color.iorg_list_background)));

    ServicesAdapter adapter = new ServicesAdapter(getContext());
    ImmutableList.Builder<AdapterItem> rows = new ImmutableList.Builder<AdapterItem>();
    // The header row always comes first, even when no service matches the category.
    rows.add(
        rowFactory.createHeaderItem(
            category.uppercaseName,
            category.iconUrl));
    ImmutableList<IorgFreeService> allServices = campaign.getFreeServices();
    int serviceCount = allServices.size();
    IorgFreeService service;
    for (int i = 0; i < serviceCount; i++) {
      service = allServices.get(i);
      // Objects.equals treats two null ids as equal, so services without a category id match a
      // category whose id is also null.
      if (Objects.equals(service.categoryId, category.id)) {
        // This fragment, as an AbstractServiceLauncher, is passed to each card it creates.
        rows.add(presenter.createCard(service, this));
      }
    }

    adapter.setItems(rows.build());
    listView.setAdapter(adapter);

    return v;
  }

  /**
   * Same injection switch as the base class, applied to this class's fields.
   */
  private static final void injectFromContext(Context context, ServiceListFragment target) {
    if (FeatureFlags.ENABLED) {
      Injector injector = InjectorRegistry.get(context);
      injectMembers(injector, target);
    } else {
      InjectorRegistry.inject(ServiceListFragment.class, target, context);
    }
  }

  public static final void injectMembers(Injector injector, ServiceListFragment target) {
    target.settings = CampaignApi.lookup(injector);
    target.rowFactory = HeaderItem.getFactory(injector);
    target.presenter = FreeServiceCard.lookupFactory(injector);
  }
}
