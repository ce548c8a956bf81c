/*
 * Builds a language picker view whose entries come from every locale string in the settings store.
 * On construction it injects its services, inflates its layout, converts each stored string to a
 * Locale and has a LanguageGridAdapter create one item view per entry. Items go into the main
 * container, except the last two, which go into a separate bottom row. The entry equal to the
 * current locale gets a selected background. Every other entry that is not the More button gets a
 * click listener built from this view and the item's holder. The host field is set only when the
 * context implements WebActionCallbacks.
 */
package com.facebook.iorg.app.fbs2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.R;
import com.facebook.di.FeatureFlags;
import com.facebook.inject.Injector;
import com.facebook.inject.InjectorRegistry;
import com.facebook.iorg.app.GridItemType;
import com.facebook.iorg.app.GridItemViewHolder;
import com.facebook.iorg.app.LanguageGridAdapter;
import com.facebook.iorg.app.fbs2.actions.WebActionCallbacks;
import com.facebook.iorg.common.CampaignApi;
import com.facebook.iorg.common.LocaleManager;
import com.facebook.iorg.common.ServiceLocator;
import com.facebook.iorg.common.SettingsStore;
import com.facebook.iorg.common.util.LocaleHelper;
import com.facebook.iorg.common.zero.ZeroModule;
import com.facebook.iorg.common.zero.logging.ErrorLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Fbs2LanguageSelector extends LinearLayout  {
  private CampaignApi settings;

  private SettingsStore languageStore;

  private LocaleManager localeManager;

  ErrorLogger logger;

  WebActionCallbacks host;

  public Fbs2LanguageSelector(Context context) {
    super(context);
    initView();
  }

  public Fbs2LanguageSelector(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  public Fbs2LanguageSelector(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initView();
  }

  private void initView() {
    // Injection must run first, because languageStore, localeManager and settings are read just
    // below and stay null until it has run.
    Fbs2LanguageSelector.injectDependencies(getContext(), this);
    Context context = getContext();
    inflate(context, R.layout.fbs2_language_selector, this);

    final List<String> locales = languageStore.getAllLocales();
    List<Locale> accurateLocales = new ArrayList<Locale>();
    for (String currentLocale : locales) {
      accurateLocales.add(LocaleHelper.toLocale(currentLocale));
    }

    LinearLayout languageContainer = (LinearLayout) this.findViewById(R.id.languages_container);
    if (context instanceof WebActionCallbacks) {
      host = (WebActionCallbacks) context;
    }

    LinearLayout lastRecommended =
        (LinearLayout) this.findViewById(R.id.nux_last_recommended_language);

    // The adapter receives the converted locales, an empty second locale list, the current locale
    // and the campaign settings; its count drives the loop below.
    LanguageGridAdapter adapter = new LanguageGridAdapter(
            context,
            accurateLocales,
            new ArrayList<Locale>(),
            localeManager.getLocale(),
            settings);

    // With 5 items, i + 2 - 5 >= 0 holds only for i = 3 and i = 4, so items 0 to 2 go into
    // languageContainer at their own index and items 3 and 4 go into the bottom row.
    for (int i = 0; i < adapter.getCount(); i++) {
      View item = adapter.getView(i, R.layout.language_list_item_v2);

      // The last two items go into the bottom row.
      if (i + 2 - adapter.getCount() >= 0) {
        lastRecommended.addView(item);
      } else {
        languageContainer.addView(item, i);
      }

      GridItemViewHolder tag = adapter.getViewHolder(i);
      // More button items get neither a highlight nor a listener here.
      if (tag.itemType != GridItemType.More_Button) {
        // The active locale is only highlighted and gets no listener here.
        if (localeManager.getLocale().equals(tag.locale)) {
          item.setBackgroundResource(R.drawable.fbs2_selected_language);
        } else {
          item.setOnClickListener(new LanguageClickListener(this, tag));
        }
      }
    }
  }

    private static final void injectDependencies(
      Context applicationContext, Fbs2LanguageSelector target) {
    // FeatureFlags.ENABLED selects direct assignment through injectFields; otherwise the registry
    // injects the target by its class.
    if (FeatureFlags.ENABLED) {
      Fbs2LanguageSelector.injectFields(
          InjectorRegistry.get(
              applicationContext),
              target);
    } else {
      InjectorRegistry.inject(
          Fbs2LanguageSelector.class,
          target,
          applicationContext
      );
    }
  }

  /**
   * Assigns all four injected fields from the injector; injectDependencies calls it when the
   * feature flag is on.
   */
  public static final void injectFields(Injector injector, Fbs2LanguageSelector target) {
    target.languageStore = ServiceLocator.getSettings(injector);
    target.settings = CampaignApi.lookup(injector);
    target.localeManager = LocaleManager.fromScope(injector);
    target.logger = ZeroModule.getErrorLogger(injector);
  }
}
