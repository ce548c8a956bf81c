/*
 * List adapter over a SavedPages list. On construction it registers an AdapterPagesListener, so
 * each list change refreshes the rows and an emptied list reaches the empty listener. Each row is
 * built as a SavedPageItem whose remove button is wired through one shared PageClickBinder. After
 * detach, the listener is unregistered and each overridden query throws IllegalStateException, so
 * the list must stop using the adapter.
 */
package com.facebook.iorg.app.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.common.base.Preconditions;

public class PagesAdapter extends BaseAdapter {

    /**
     * Cleared only by detach; every overridden query checks it first.
     */
    protected boolean enabled = true;
    protected final PagesListener listener;

    protected final Context context;
    protected final LayoutInflater inflater;
    protected final SavedPages pages;
    protected final PageClickBinder clickBinder;
    protected EmptyListener emptyListener;


    public PagesAdapter(SavedPages pages, Context context, EmptyListener emptyListener) {
        // The listener is kept in a field so detach can unregister the same instance that was
        // registered.
        this.listener = new AdapterPagesListener(this);
        this.pages = pages;
        this.emptyListener = emptyListener;
        this.pages.addListener(this.listener);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.clickBinder = new PageClickBinder(this);
    }

    public void detach() {
        this.pages.removeListener(this.listener);
        this.enabled = false;
    }

    @Override
    public int getCount() {
        Preconditions.checkState(this.enabled);
        return this.pages.size();
    }

    @Override
    public Object getItem(int position) {
        Preconditions.checkState(this.enabled);
        return this.pages.getPage(position);
    }

    @Override
    public long getItemId(int position) {
        Preconditions.checkState(this.enabled);
        return this.pages.getPage(position).uniqueId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Preconditions.checkState(this.enabled);
        final SavedPageItem item = new SavedPageItem(this.context,
                this.pages.getPage(position), this.clickBinder);

        // Hides the divider only on the last row. For example, with 3 pages, positions 0 and 1
        // show it and position 2 does not.
        final boolean shouldShowDivider = position < this.pages.size() - 1;

        return item.createView(this.inflater, convertView, shouldShowDivider);
    }

    @Override
    public boolean hasStableIds() {
        Preconditions.checkState(this.enabled);
        // Item ids are page uniqueIds, which stay attached to a page as others are added or
        // removed.
        return true;
    }
}
