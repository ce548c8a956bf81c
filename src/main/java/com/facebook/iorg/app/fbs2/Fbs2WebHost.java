/*
 * Interface through which the omnibar and title bar listeners drive the browser: navigation,
 * reload, the menu and data-mode toggles, and back/forward queries. Most actions take an
 * inputSource string, such as "keyboard" or "title_bar", that names the control which triggered
 * them.
 */
package com.facebook.iorg.app.fbs2;

public interface Fbs2WebHost {

  public void loadUrl(String url, String inputSource);

  public void showMainView();

  public void toggleMenu();

  public void goHome(String inputSource);

  public void stopLoading(String inputSource);

  public void toggleDataMode();

  public boolean canGoBack();

  public boolean canGoForward();

  public boolean isMenuShowing();

  public void reload(String inputSource);

  public void goBack(String inputSource);

  public void openSettings(String inputSource);

  public void goForward(String inputSource);
}
