/*
 * Abstract omnibar layout that gets its settings store, omnibar settings and logger injected at
 * construction, turns typed text into a URL, and forwards it to a web host. Each constructor runs
 * initialize, which injects the dependencies and then reads the current search provider from the
 * settings store. setWebHost must be called before any listener asks for the host, because
 * getFbs2WebHost throws until then. The listener factories return helpers that call back into
 * normalizeInput, onFocusChanged and getFbs2WebHost. Subclasses supply render, setText, clearInput
 * and onFocusChanged.
 */
package com.facebook.iorg.app.fbs2;

import android.content.Context;
import android.net.Uri;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.common.util.StringUtil;
import com.facebook.di.FeatureFlags;
import com.facebook.inject.Injector;
import com.facebook.inject.InjectorRegistry;
import com.facebook.iorg.app.fbs2.model.ConfigModel;
import com.facebook.iorg.common.MetadataLogger;
import com.facebook.iorg.common.ServiceLocator;
import com.facebook.iorg.common.SettingsStore;
import com.facebook.iorg.common.config.PlanMode;
import com.facebook.iorg.common.config.SearchProvider;
import com.facebook.ui.compat.fbrelativelayout.FbRelativeLayout;

/**
 * Base class for the omnibar views: holds the search provider, the web host and the input listeners.
 */
public abstract class BaseOmnibar extends FbRelativeLayout {

  /**
   * Settings store that the search provider is read from at start and written back to by
   * setUrlState.
   */
  protected SettingsStore iorgContext;
  /**
   * Current search provider; normalizeInput asks it to build a URL for any input that is not a web
   * URL.
   */
  protected SearchProvider urlState;
  protected OmnibarSettings omnibarSettings;
  protected MetadataLogger analytics;

  private Fbs2WebHost webHost;

  public BaseOmnibar(Context context) {
    super(context);
    initialize();
  }

  public BaseOmnibar(Context context, AttributeSet attrs) {
    super(context, attrs);
    initialize();
  }

  public BaseOmnibar(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initialize();
  }

  /**
   * Chooses between two injection paths using the FeatureFlags switch: direct field assignment
   * through injectDependencies, or the registry's own injection for this class.
   */
  private static final void injectFromContext(Context injectableContext, BaseOmnibar target) {
    if (FeatureFlags.ENABLED) {
      Injector injector = InjectorRegistry.get(injectableContext);
      injectDependencies(injector, target);  
    } else {
      InjectorRegistry.inject(BaseOmnibar.class, target, injectableContext);
    }
  }

  /**
   * Sets only the three injected fields; urlState is filled later by initialize from the injected
   * store.
   */
  public static final void injectDependencies(Injector injector, BaseOmnibar target) {
    target.iorgContext = ServiceLocator.getSettings(injector);
    target.omnibarSettings = OmnibarSettings.getFromInjector(injector);
    target.analytics = ServiceLocator.getMetadataLogger(injector);
  }

  /**
   * Injection must run first, because iorgContext is null until it is injected and the search
   * provider is read from it.
   */
  private void initialize() {
    injectFromContext(getContext(), this);
    this.urlState = iorgContext.getSearchProvider();
  }

  /**
   * Re-runs setUrlState with the current provider, which stores it again and shows the hint text
   * now that a host is attached.
   */
  public void setWebHost(Fbs2WebHost webHost) {
    this.webHost = webHost;
    setUrlState(this.urlState);
  }
  
  /**
   * Renders the omnibar for the current plan mode.
   * @param config 
   */
  public void renderUrl(ConfigModel config) {
    // Takes the plan mode from the cached value in OmnibarSettings and passes it to the subclass's
    // render.
    render(omnibarSettings.getState(), config);
  }
  
  public abstract void render (PlanMode state, ConfigModel config);

  /**
   * Saves the provider to the store before keeping it locally, then shows the fbs2_omnibar_hint
   * string filled with the provider's name; the format call passes no extra arguments.
   */
  public void setUrlState (SearchProvider urlState) {
    iorgContext.setSearchProvider(urlState);
    this.urlState = urlState;
    setText(StringUtil.format(getResources().getString(R.string.fbs2_omnibar_hint, this.urlState.name), new Object[0]));
  }

  public abstract void setText (String url);

  protected String normalizeInput(String userInput) {
    if (StringUtil.isEmpty(userInput)) {
      return "";
    } else if (UrlUtils.isWebUrl(userInput)) {
      if (Uri.parse(userInput).getScheme() == null) {
        return "http://" + userInput;
      } else {
        return userInput;
      }
    } else {
      return urlState.buildUrl(userInput);
    }
  }

  protected abstract void onFocusChanged();

  public abstract void clearInput();

  protected TextWatcher createTextWatcher() {
    return new OmnibarTextWatcher(this);
  }

  protected View.OnFocusChangeListener createFocusListener() {
    return new OmnibarFocusListener(this);
  }

  protected TextView.OnEditorActionListener createEditorActionListener() {
    return new OmnibarEditorActionListener(this);
  }

  /**
   * Throws instead of returning null, so a listener fails at once if setWebHost has not been
   * called.
   */
  protected Fbs2WebHost getFbs2WebHost() {
    if (webHost == null) {
      throw new IllegalStateException("Fbs2WebHost must be set");
    } else {
      return webHost;
    }
  }
}
