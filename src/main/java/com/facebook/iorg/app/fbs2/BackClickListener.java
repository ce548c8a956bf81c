/*
 * On click, asks the menu view's web host to go back, passing it the string "menu".
 */
package com.facebook.iorg.app.fbs2;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final MenuView menu;

    BackClickListener(MenuView menuView) {
        this.menu = menuView;
    }

    @Override
    public void onClick(View view) {
        menu.getFbs2WebHost().goBack("menu");
    }
}
