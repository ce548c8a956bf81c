/*
 * Opens a tapped saved page. Pages whose URL the zero-rated matcher allows open in an in-app web
 * fragment through the fragment's listener. Other pages go through a category dialog launcher,
 * which gets an ACTION_VIEW intent for the URL and the campaign's leaving interstitial text.
 */
package com.facebook.iorg.app.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.facebook.iorg.app.lib.CategoryDialogLauncher;
import com.facebook.iorg.app.lib.IorgWebFragment;
import com.facebook.iorg.app.lib.SavedPage;
import com.facebook.iorg.app.lib.ServiceLaunchOption;
import com.facebook.iorg.common.campaignapi.CampaignResponse;
import com.facebook.iorg.common.zero.IorgDialogDisplayContext;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;

import java.util.EnumSet;

/** Listener for clicks on the items in the list of pages
 *
 * @see SavedPagesFragment
 */
/* package */ class PageItemClickListener implements AdapterView.OnItemClickListener {

  final SavedPagesFragment fragment;

  /* package */ PageItemClickListener(SavedPagesFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    SavedPage thisPage = (SavedPage) parent.getItemAtPosition(position);
    // Allowed pages always get browser functionality; upsell is suppressed only for pages flagged
    // for it.
    if (fragment.campaignManager.isAllowed(thisPage.url)) {
      EnumSet<ServiceLaunchOption> options = EnumSet.of(
          ServiceLaunchOption.ENABLE_BROWSER_FUNCTIONALITY);
      if (thisPage.suppressUpsell) {
        options.add(ServiceLaunchOption.SUPPRESS_UPSELL);
      }
      Preconditions.checkNotNull(fragment.listener).onFragmentSelected(
          IorgWebFragment.newInstance(
          thisPage.url, thisPage.pageId, thisPage.name, thisPage.iconUrl, false, options));
    } else {
        CampaignResponse campaign = fragment.getPrefs().getCurrentCampaign();
        // The provider's value is cast, so it must yield a CategoryDialogLauncher. The URL and
        // service name go with the app display context as log params.
        CategoryDialogLauncher launcher = (CategoryDialogLauncher) fragment.pageLoader.get();
        launcher.launch(
            fragment.getFragmentManager(),
            new Intent(Intent.ACTION_VIEW, Uri.parse(thisPage.url)),
            campaign.getLocalizedStrings().getLeavingInterstitialText(),
            IorgDialogDisplayContext.IORG_APP,
            ImmutableMap.of("url", thisPage.url,"service", thisPage.name));
    }
  }
}
