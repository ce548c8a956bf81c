/*
 * Holds the views of one language grid cell and binds it either as a locale entry or as the
 * trailing "more" cell. It records which kind it is in itemType and, for locale cells, the bound
 * locale.
 */
package com.facebook.iorg.app;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.iorg.common.CampaignApi;
import com.facebook.iorg.common.LocaleManager;

import java.util.Locale;

public class GridItemViewHolder {
    public final View itemView;
    public final TextView textView;
    /**
     * May be absent from the layout, so each use checks it for null.
     */
    private final View divider;
    public GridItemType itemType;
    public Locale locale;

    /**
     * Looks up the text and divider children by id; the type stays None until a bind call.
     */
    public GridItemViewHolder(View view) {
        this.itemView = view;
        this.textView = (TextView) view.findViewById(R.id.grid_text);
        this.divider = view.findViewById(R.id.vertical_divider);
        this.itemType = GridItemType.None;
    }

    /**
     * Text is the locale's display name, upper-cased with that locale's case rules. A selected
     * cell switches from purple to grey text on a fully transparent background. A hidden divider
     * uses INVISIBLE, so it still takes space.
     */
    protected void bindLocale(Locale locale, boolean selected, boolean showDivider, CampaignApi campaignApi) {
        this.itemType = GridItemType.Locale;
        this.locale = locale;
        this.textView.setText(LocaleManager.getDisplayName(this.locale, campaignApi).toUpperCase(this.locale));
        this.textView.setTextColor(this.itemView.getResources().getColor(R.color.iorg_purple));
        if (selected) {
            this.textView.setTextColor(this.itemView.getResources().getColor(R.color.iorg_dialog_grey_text));
            this.textView.setBackgroundDrawable(new ColorDrawable(0));
        }
        if (this.divider != null) {
            this.divider.setVisibility(showDivider ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * With more entries the cell shows a purple "+"; otherwise its text view is GONE. The divider
     * is always removed.
     */
    protected void bindMoreButton(boolean hasMore) {
        this.itemType = GridItemType.More_Button;
        if (hasMore) {
            this.textView.setText("+");
            this.textView.setTextColor(this.itemView.getResources().getColor(R.color.iorg_purple));
        } else {
            this.textView.setVisibility(View.GONE);
        }
        if (this.divider != null) {
            this.divider.setVisibility(View.GONE);
        }
    }
}
