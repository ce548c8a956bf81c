/*
 * Fragment that lists the current campaign's free services as rows with the remove action, for a
 * service passed in at creation. newInstance stores that service in the arguments bundle.
 * createContentView first injects the row factory and campaign API, then reads the bundle and
 * builds one REMOVE row per distinct campaign service. It then gives the service to add, plus the
 * campaign's open-platform config, to the list's item click listener. Sign-in is required before
 * the content is shown.
 */
package com.facebook.iorg.app.addservices;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.facebook.R;
import com.facebook.di.FeatureFlags;
import com.facebook.inject.Injector;
import com.facebook.inject.InjectorRegistry;
import com.facebook.iorg.app.lib.FreeServiceRow;
import com.facebook.iorg.app.lib.FreeServiceRowFactory;
import com.facebook.iorg.app.lib.ServiceAction;
import com.facebook.iorg.app.lib.ServiceBaseFragment;
import com.facebook.iorg.app.lib.ServicesAdapter;
import com.facebook.iorg.common.CampaignApi;
import com.facebook.iorg.common.campaignapi.FbsOpenPlatformConfig;
import com.facebook.iorg.common.campaignapi.IorgFreeService;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Simple Dialog to show remove services
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class RemoveServicesDialog extends ServiceBaseFragment {
  FreeServiceRowFactory dialogFactory;
  CampaignApi campaignManager;

  final AtomicBoolean dismissed = new AtomicBoolean(false);

  /**
   * The key used here must match the one read back in createContentView, or the service to add
   * comes back null.
   */
  public static RemoveServicesDialog newInstance(IorgFreeService serviceToAdd) {
    RemoveServicesDialog dialog = new RemoveServicesDialog();
    Bundle args = new Bundle();
    args.putParcelable("dialog.service.to.add.arg", serviceToAdd);
    dialog.setArguments(args);
    return dialog;
  }

  @Override
  protected boolean requiresSignIn() {
    return true;
  }

  @Override
  public String getLogTag() {
    return RemoveServicesDialog.class.getSimpleName();
  }

  @Override
  public String getTitle() {
    return getString(R.string.iorg_remove_services_title);
  }

  @Override
  public View createContentView(
    final LayoutInflater inflater,
    final ViewGroup container,
    final Bundle savedInstanceState
  ) {
    // Must run before campaignManager and dialogFactory are used below; until then both fields are
    // null.
    RemoveServicesDialog.inject(this, getContext());

    final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.iorg_free_services, container, false);
    assert root != null;
    // Fails fast with NullPointerException if the fragment was not created through newInstance or
    // otherwise given arguments.
    final Bundle args = Preconditions.checkNotNull(getArguments());

    IorgFreeService serviceToAdd = args.getParcelable("dialog.service.to.add.arg");
    // The rows are built synchronously below, so the progress bar is hidden at once.
    root.findViewById(R.id.progress_bar).setVisibility(View.GONE);
    final ListView listView = (ListView) root.findViewById(R.id.free_services_list);

    final ServicesAdapter adapter = new ServicesAdapter(getContext());

    // Copying into a HashSet drops duplicate services but loses the campaign's order, so the row
    // order can differ from the server list.
    Set<IorgFreeService> campaignServices =  new HashSet<IorgFreeService>(campaignManager.getCurrentCampaign().getCampaign().getFreeServices());
    ImmutableList.Builder convertedSetBuilder = new ImmutableList.Builder();
    for (IorgFreeService service : campaignServices) {
      convertedSetBuilder.add(dialogFactory.createRow(service, ServiceAction.REMOVE));
    }

    adapter.setItems(convertedSetBuilder.build());
    listView.setAdapter(adapter);
    FbsOpenPlatformConfig config = campaignManager.getCurrentCampaign().getOpenPlatformConfig();

    // Clicks are handled by the listener, which gets this fragment so it can act on the chosen
    // row.
    listView.setOnItemClickListener(new SwapServiceItemClickListener(this, serviceToAdd, config));

    return root;
  }

  /**
   * With FeatureFlags.ENABLED the fields are set directly by injectMembers; otherwise the registry
   * injects the class by reflection-free lookup through InjectorRegistry.
   */
  private static void inject(RemoveServicesDialog inst, Context context) {
    if (FeatureFlags.ENABLED) {
      RemoveServicesDialog.injectMembers(InjectorRegistry.get(context), inst);
    }
    else {
      InjectorRegistry.inject(RemoveServicesDialog.class, inst, context);
    }
  }

  /**
   * Sets both injected fields from the given injector; the other path must set the same two
   * fields.
   */
  public static final void injectMembers(Injector injector, RemoveServicesDialog inst) {
    inst.dialogFactory = FreeServiceRow.getFactory(injector);
    inst.campaignManager = CampaignApi.lookup(injector);
  }
}
