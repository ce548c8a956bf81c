/*
 * Supplies views for a language grid of at most four locales followed by one more-button cell.
 * getView inflates and binds a fresh holder per call and stores it by position, so getViewHolder
 * returns the last holder built for that position, or null if none.
 */
package com.facebook.iorg.app;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import com.facebook.iorg.common.CampaignApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LanguageGridAdapter {
    private final Context context;
    private final List<Locale> locales;
    private final SparseArray<GridItemViewHolder> viewHolders;
    private final boolean hasMore;
    private final CampaignApi campaignApi;
    private Locale selectedLocale;

    public LanguageGridAdapter(Context context, List<Locale> locales, List<Locale> topLocales, Locale selectedLocale, CampaignApi campaign) {
        this.context = context;
        this.locales = LanguageGridAdapter.mergeLocales(locales, topLocales);
        this.selectedLocale = selectedLocale;
        this.viewHolders = new SparseArray();
        // Counts both input lists before truncation, duplicates included; for example, 3 + 2 = 5 >
        // 4 gives true.
        this.hasMore = locales.size() + topLocales.size() > 4;
        this.campaignApi = campaign;
    }

    /**
     * Appends topLocales after locales and returns a subList view of at most the first four.
     */
    private static List<Locale> mergeLocales(List<Locale> locales, List<Locale> topLocales) {
        List<Locale> mergedLocales = new ArrayList();
        mergedLocales.addAll(locales);
        mergedLocales.addAll(topLocales);
        return mergedLocales.subList(0, Math.min(4, mergedLocales.size()));
    }

    /**
     * One more than the locale count for the trailing more cell.
     */
    public int getCount() {
        return this.locales.size() + 1;
    }

    /**
     * The last position binds the more button. Earlier positions need a non-null selectedLocale
     * for the equals check. Dividers show before the second-to-last cell, and on the last locale
     * only when hasMore; with 4 locales, count 5, positions 0–2 get dividers and position 3
     * depends on hasMore.
     */
    public View getView(int position, int resource) {
        View view = ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(resource, null);
        GridItemViewHolder viewHolder = new GridItemViewHolder(view);
        if (position == getCount() - 1) {
            viewHolder.bindMoreButton(this.hasMore);
        } else {
            Locale itemLocale = this.locales.get(position);
            viewHolder.bindLocale(itemLocale, this.selectedLocale.equals(itemLocale), position < getCount() + -2 ? true : this.hasMore, this.campaignApi);
        }
        // Replaces any holder stored earlier for the same position.
        this.viewHolders.put(position, viewHolder);
        return view;
    }

    public GridItemViewHolder getViewHolder(int position) {
        return this.viewHolders.get(position);
    }
}
