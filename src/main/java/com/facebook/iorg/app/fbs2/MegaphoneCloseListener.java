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
     * Closing the megaphone only removes the web host's full-screen view.
     */
    @Override
    public void onClick(View v) {
        webHost.showMainView();
    }
}
