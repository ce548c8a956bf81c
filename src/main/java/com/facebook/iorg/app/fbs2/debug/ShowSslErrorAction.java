/*
 * Action that shows the SSL error interstitial with the host of the current page in its message.
 * It looks up the current page manager through the fragment's injection scope when it runs, so the
 * fragment must have set component in onCreate first. It passes true as the last InterstitialModel
 * argument, where the generic error action passes false.
 */
package com.facebook.iorg.app.fbs2.debug;

import com.facebook.R;
import com.facebook.inject.InjectorRegistry;
import com.facebook.iorg.app.ServiceBindings;
import com.facebook.iorg.app.fbs2.Fbs2CurrentPageManager;
import com.facebook.iorg.app.fbs2.UrlUtils;
import com.facebook.iorg.app.fbs2.model.InterstitialModel;

class ShowSslErrorAction implements Runnable {
  final WebAppActionSettingsFragment fragment;

  ShowSslErrorAction(WebAppActionSettingsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void run() {
    Fbs2CurrentPageManager manager =  (Fbs2CurrentPageManager) InjectorRegistry.getService(
        2,
        ServiceBindings.fbs2CurrentPageManager,
        fragment.component);
    fragment.getFbs2Activity().onPanel(new InterstitialModel(
        fragment.getString(R.string.fbs2_ssl_error_title),
        fragment.getString(
            R.string.fbs2_ssl_error_message,
            UrlUtils.getHostFromUrl(manager.getCurrentUrl())),
        R.drawable.fbs2_globey_negative_connectivity,
        true));
  }
}
