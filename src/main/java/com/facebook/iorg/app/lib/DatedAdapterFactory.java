/*
 * Injector-backed factory for the date-grouped saved-pages adapter. It supplies the context and
 * the header factory, so callers give only the saved pages and the empty-list listener.
 */
package com.facebook.iorg.app.lib;

import com.facebook.inject.BaseComponent;
import com.facebook.inject.ContextProvider;
import com.facebook.inject.Injector;

public class DatedAdapterFactory extends BaseComponent {
  public DatedAdapterFactory(Injector injector) {
    super(injector);
  }

  public DatedServiceAdapter createAdapter(SavedPages pages, EmptyListener listener) {
    return new DatedServiceAdapter(
        ContextProvider.getContext(this),
        HeaderItem.getFactory(this),
        pages,
        listener);
  }
}
