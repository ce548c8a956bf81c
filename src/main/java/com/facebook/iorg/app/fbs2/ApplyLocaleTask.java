/*
 * Runnable that stores the chosen locale through the activity's locale manager first and then
 * recreates the activity, so the rebuilt activity starts after the change.
 */
package com.facebook.iorg.app.fbs2;

import java.util.Locale;

class ApplyLocaleTask implements Runnable {
  final Fbs2MainActivity activity;
  final Locale locale;

  ApplyLocaleTask(Fbs2MainActivity activity, Locale locale) {
    this.activity = activity;
    this.locale = locale;
  }

  @Override
  public void run() {
    activity.localeManager.setLocale(locale);
    activity.recreate();
  }
}
