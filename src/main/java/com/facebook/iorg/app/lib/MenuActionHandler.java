/*
 * Implemented by the host context, so menu click listeners can pass it actions and the share flow
 * can get a fragment manager for its dialog.
 */
package com.facebook.iorg.app.lib;

public interface MenuActionHandler {
  void handleAction(MenuAction menuAction);
  android.support.v4.app.FragmentManager getDialogFragmentManager();
}
