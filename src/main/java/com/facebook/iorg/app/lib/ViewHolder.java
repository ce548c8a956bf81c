/*
 * Caches a header row's title and image views on its tag.
 */
package com.facebook.iorg.app.lib;

import android.view.View;
import android.widget.TextView;

class ViewHolder {
    TextView text;
    View image;
}
