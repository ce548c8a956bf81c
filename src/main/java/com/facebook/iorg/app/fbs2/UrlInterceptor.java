package com.facebook.iorg.app.fbs2;

import android.content.Context;
import android.net.Uri;

import com.facebook.di.BindingDispatcher;
import com.facebook.inject.Injector;
import com.facebook.iorg.app.ServiceBindings;

/**
 * This class will intercept uris/urls and return
 * if they were handled or not by this class
 */
public class UrlInterceptor {
  UrlInterceptor() {}

  public boolean handleUrl(Context context, String url) {
    return this.handleUri(context, Uri.parse(url));
  }

  /**
   * This base version handles nothing and always returns false, so callers fall through to their
   * own handling.
   */
  public boolean handleUri(Context context, Uri uri) {
    return false;
  }

  public static final UrlInterceptor create(Injector injector) {
    return new UrlInterceptor();
  }

  /**
   * Looks the interceptor up through the service binding rather than building a new one, so
   * callers share whatever instance the services register.
   */
  public static final UrlInterceptor fromServices(Injector injector) {
    return (UrlInterceptor) BindingDispatcher.getBinding(ServiceBindings.URL_INTERCEPTOR, injector);
  }
}
