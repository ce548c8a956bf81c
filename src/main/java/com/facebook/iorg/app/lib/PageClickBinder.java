package com.facebook.iorg.app.lib;

import android.view.View;

import com.facebook.R;

/**
 * Utility class that removes pages from the list when their bound view is clicked.
 */
public class PageClickBinder {

    final PagesAdapter adapter;

    private final View.OnClickListener clickListener;

    /**
     * One shared listener serves every bound view; the page is told apart by the view's tag.
     */
    public PageClickBinder(PagesAdapter adapter) {
        this.adapter = adapter;
        clickListener = new PageClickListener(this);
    }

    public void bindPage(View view, SavedPage page) {
        view.setTag(R.id.iorg_saved_pages_list_time_unique_id_tag_key, page.uniqueId);
        view.setOnClickListener(clickListener);
    }
}
