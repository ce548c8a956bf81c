/*
 * Runnable that swaps the full-screen container's content for a PinCodeView built for the given
 * URL.
 */
package com.facebook.iorg.app.fbs2;

class ReplaceContentTask implements Runnable {
  final Fbs2MainActivity activity;
  final String url;

  ReplaceContentTask(Fbs2MainActivity activity, String url) {
    this.activity = activity;
    this.url = url;
  }

  @Override
  public void run() {
    // Does nothing if the container was removed, as RestoreMainViewTask sets it to null; any
    // existing child is removed first.
    if (activity.fullScreenContainer != null) {
      activity.fullScreenContainer.removeAllViews();
      PinCodeView codeView = new PinCodeView(activity, url);
      codeView.setListener(activity);
      activity.fullScreenContainer.addView(codeView);
    }
  }
}
