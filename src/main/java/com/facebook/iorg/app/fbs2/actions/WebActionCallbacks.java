/*
 * Callbacks that web actions use to reach the app; each action's perform method calls one or more
 * of these after it parses its message.
 */
package com.facebook.iorg.app.fbs2.actions;

import com.facebook.iorg.app.fbs2.model.ConfigModel;
import com.facebook.iorg.app.fbs2.model.InterstitialModel;
import com.facebook.iorg.app.fbs2.model.MegaphoneModel;
import com.facebook.iorg.app.fbs2.model.TooltipModel;
import com.facebook.iorg.common.config.PlanMode;
import com.facebook.iorg.common.config.SearchProvider;
import com.facebook.iorg.common.config.TitleCard;

public interface WebActionCallbacks {

  void onPanel(InterstitialModel panel);

  void onMegaphone(MegaphoneModel megaphone);

  void onTooltip(TooltipModel message);

  void onUxConfig(ConfigModel config);

  void changeSearchProvider(SearchProvider searchProvider);

  /**
   * Called by SwitchModeAction only after the mode string parses into a valid PlanMode.
   */
  void handlePlanUrl(PlanMode mode, String uri);

  /**
   * UpdateTitleBarConfigAction calls this up to twice per message, once for FREE and then once for
   * PAID.
   */
  void handlePlanChange(PlanMode mode, TitleCard titleBarConfig);

  void changeLocale(String locale);

  void showError(String message);

  void showWarning(String message);

  void clearHistory();

  void launchV1();

  void acceptTos();
}
