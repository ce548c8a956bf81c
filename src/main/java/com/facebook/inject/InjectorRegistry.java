/*
 * Acts as the application's root Injector, holding the application context and the root modules.
 * Its static entry points find the root injector from any Context, run a class's static injection
 * method with it, and fill a scope's slot cache from BindingDispatcher on first read.
 */
package com.facebook.inject;

import android.content.Context;
import com.facebook.di.BindingDispatcher;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;

/**
 * The root injector of the application, and the static entry points to it.
 */
public final class InjectorRegistry extends Injector {
  private final Context context;
  private final List<RootModule> modules;

  private InjectorRegistry(Context context, List<RootModule> modules) {
    this.context = context;
    this.modules = modules;
  }

  public static InjectorRegistry create(Context context, List<RootModule> modules) {
    // Keeps the application context rather than the one passed in, so the registry does not hold
    // on to a shorter-lived context.
    return new InjectorRegistry(context.getApplicationContext(), modules);
  }

  @Override
  Context getContext() {
    return context;
  }

  /** The injector of the application that context belongs to. */
  public static InjectorRegistry get(Context context) {
    Object app = context.getApplicationContext();
    // When the application hands its work to a delegate, the delegate must implement InjectorHost;
    // otherwise the cast below throws ClassCastException.
    if (app instanceof DelegateProvider) {
      app = ((DelegateProvider) app).getDelegate();
    }
    return ((InjectorHost) app).getInjector();
  }

  /** Fills instance through the static (Injector, type) method that type declares. */
  public static void inject(Class<?> type, Object instance, Context context) {
    for (Method method : type.getDeclaredMethods()) {
      Class<?>[] params = method.getParameterTypes();
      // Only a static method whose parameters are exactly (Injector, type) matches, and only
      // methods that this class declares itself are scanned.
      if (Modifier.isStatic(method.getModifiers()) && params.length == 2
          && params[0] == Injector.class && params[1] == type) {
        try {
          // setAccessible lets a private injection method be called; the first match runs with the
          // root injector and the remaining methods are not tried.
          method.setAccessible(true);
          method.invoke(null, get(context), instance);
          return;
        } catch (ReflectiveOperationException e) {
          throw new IllegalStateException("Cannot inject " + type.getName(), e);
        }
      }
    }
    throw new IllegalArgumentException("No injection method in " + type.getName());
  }

  /** The binding id in the scope's slot, built on first use. */
  public static Object getService(int slot, int id, InjectionScope scope) {
    Object value = scope.slots[slot];
    // A binding that comes back null is not cached, so it is built again on the next read.
    if (value == null) {
      value = BindingDispatcher.getBinding(id, scope.injector);
      scope.slots[slot] = value;
    }
    return value;
  }
}
