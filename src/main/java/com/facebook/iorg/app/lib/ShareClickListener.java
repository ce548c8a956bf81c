/*
 * Shares the page currently loaded in the menu. With no loaded URL, a tap only reports SHARE to
 * the host. Otherwise it builds a plain-text send intent with a subject and the URL, and wraps it
 * in a system chooser. It hands the chooser, the current campaign's leaving text and the URL as
 * extra data to the launcher obtained from menu.analytics, then reports SHARE. The host context
 * must implement MenuActionHandler, which also supplies the fragment manager for the dialog.
 */
package com.facebook.iorg.app.lib;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.facebook.R;
import com.facebook.iorg.common.campaignapi.CampaignResponse;
import com.facebook.iorg.common.zero.IorgDialogDisplayContext;

class ShareClickListener implements View.OnClickListener {

  final IorgMenu menu;
  final Context context;

  ShareClickListener(IorgMenu menu, Context context) {
    this.menu = menu;
    this.context = context;
  }

  @Override
  public void onClick(View v) {
    // Both branches report SHARE, so the host is told even when there was no URL to share.
    if (menu.loadedUrl == null) {
      ((MenuActionHandler) context).handleAction(MenuAction.SHARE);
    } else {
      // The chooser is not started here; it is passed to the launcher.
      Intent shareIntent = new Intent(Intent.ACTION_SEND);
      shareIntent.setType("text/plain");
      shareIntent.putExtra(
          Intent.EXTRA_SUBJECT,
          menu.context.getString(R.string.iorg_share_url_subject));
      shareIntent.putExtra(Intent.EXTRA_TEXT, menu.loadedUrl);


      // The campaign's leaving text is the dialog shown before the chooser opens.
      CampaignResponse campaignConfig = menu.uiConfig.getCurrentCampaign();

      ((CategoryDialogLauncher) menu.analytics.get()).launch(
          ((MenuActionHandler) context).getDialogFragmentManager(),
          Intent.createChooser(
              shareIntent,
              menu.context.getString(R.string.iorg_share_url_title)),
          campaignConfig.getLocalizedStrings().getLeavingInterstitialText(),
          IorgDialogDisplayContext.IORG_APP,
          com.google.common.collect.ImmutableMap.of("url", menu.loadedUrl));

      ((MenuActionHandler) context).handleAction(MenuAction.SHARE);
    }
  }
}
