package com.facebook.iorg.app.fbs2;

/**
 * Browser operations the omnibar and title bar call. inputSource names the UI element that
 * triggered the call.
 */
public interface Fbs2WebHost {

  public void loadUrl(String url, String inputSource);

  public void stopLoading();

  public void reload();

  public void openMenu(String inputSource);

  public void showMenu(String inputSource);

  public void goBack();

  public boolean canGoBack();

  public boolean canGoForward();

  public boolean isLoading();

  public void openBookmarks(String inputSource);

  public void openSettings(String inputSource);

  public void openFeedback(String inputSource);

  public void openShare(String inputSource);
}
