package com.facebook.iorg.app.fbs2;

import android.view.View;

class MegaphoneCloseListener implements View.OnClickListener {
    final MegaphoneView owner;
    final Fbs2WebHost webHost;

    MegaphoneCloseListener(MegaphoneView owner, Fbs2WebHost webHost) {
        this.owner = owner;
        this.webHost = webHost;
    }

    /**
     * Closing the megaphone only stops the web host's loading.
     */
    @Override
    public void onClick(View v) {
        webHost.stopLoading();
    }
}
