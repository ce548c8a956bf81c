/*
 * Row contract for ServicesAdapter: each item builds its view, names its type and selectability.
 */
package com.facebook.iorg.app.lib;

import android.view.LayoutInflater;
import android.view.View;

public interface AdapterItem {
    View createView(LayoutInflater layoutInflater, View view, boolean z);

    ItemViewType getType();

    boolean isSelectable();
}
