/*
 * Holds the ordered AdapterItem rows for a ListView and lets each item build its own view. Callers
 * replace, append or clear rows, and every change calls notifyDataSetChanged. addLoadingItem
 * appends a LoadingItem only when the last row is not already one.
 */
package com.facebook.iorg.app.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class ServicesAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private final List<AdapterItem> items;

    public ServicesAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList();
    }

    /**
     * Removes a LoadingItem only when it is in last position. If the list is empty or ends with
     * another item, nothing changes and no change is notified.
     */
    public void removeLoadingItem() {
        if (this.items.size() > 0 && (this.items.get(this.items.size() - 1) instanceof LoadingItem)) {
            this.items.remove(this.items.size() - 1);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        this.items.clear();
        notifyDataSetChanged();
    }

    /**
     * Copies the given rows into the owned list, so later changes to the caller's list do not
     * affect the adapter.
     */
    public void setItems(List<AdapterItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void addItems(List<AdapterItem> newItems) {
        this.items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void addLoadingItem() {
        if (this.items.size() == 0 || !(this.items.get(this.items.size() - 1) instanceof LoadingItem)) {
            this.items.add(new LoadingItem());
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // True only when a next row exists and is a LIST_ITEM. For rows Header, List, List, Card,
        // positions 0 and 1 get true and positions 2 and 3 get false.
        boolean nextIsListItem = position < this.items.size() + -1 ? this.items.get(position + 1).getType() == ItemViewType.LIST_ITEM : false;
        return ((AdapterItem) getItem(position)).createView(this.inflater, convertView, nextIsListItem);
    }

    @Override
    public int getViewTypeCount() {
        // There is one view type per enum constant, and getItemViewType returns the ordinal, so
        // recycled views go only to items of the same type.
        return ItemViewType.values().length;
    }

    @Override
    public boolean isEnabled(int position) {
        return this.items.get(position).isSelectable();
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the ListView ask isEnabled for each row, so header rows stay
        // unclickable.
        return false;
    }

    @Override
    public int getItemViewType(int position) {
        return ((AdapterItem) getItem(position)).getType().ordinal();
    }
}
