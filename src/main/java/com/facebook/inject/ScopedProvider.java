/*
 * A lazily built Set over binding ids. Nothing is created until the first iteration, which builds
 * every id in order through BindingDispatcher and keeps the list for later iterations.
 */
package com.facebook.inject;

import com.facebook.di.BindingDispatcher;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** The Set of the objects that the given binding ids create, built on first use. */
public final class ScopedProvider extends AbstractSet<Object> {
  private final Injector injector;
  private final int[] ids;
  private List<Object> values;

  public ScopedProvider(Injector injector, int[] ids) {
    this.injector = injector;
    this.ids = ids;
  }

  private synchronized List<Object> values() {
    if (values == null) {
      List<Object> list = new ArrayList<>(ids.length);
      for (int id : ids) {
        list.add(BindingDispatcher.getBinding(id, injector));
      }
      // The list is stored only after every binding has been built, so a failing build leaves
      // values null and the next iteration tries again.
      values = list;
    }
    return values;
  }

  @Override
  public Iterator<Object> iterator() {
    return values().iterator();
  }

  @Override
  public int size() {
    // Counts ids without building anything, so size can be read before the first iteration.
    return ids.length;
  }
}
