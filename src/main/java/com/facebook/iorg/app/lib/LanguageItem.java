/*
 * A selectable list row for one locale, built on the shared free-service row layout with the
 * install and remove buttons and the description hidden. The title shows the locale's display name
 * from LocaleManager. A disabled radio button and a background colour reflect the checked state,
 * which setChecked stores and applies whenever views exist.
 */
package com.facebook.iorg.app.lib;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.R;
import com.facebook.di.BindingDispatcher;
import com.facebook.inject.Injector;
import com.facebook.iorg.app.ServiceBindings;
import com.facebook.iorg.common.LocaleManager;

import java.util.Locale;

public class LanguageItem extends FreeServicesListItem {
    private com.facebook.iorg.common.CampaignApi campaignStore;
    /**
     * Kept so that a state set before createView, or before a view is rebound, is applied again by
     * createView.
     */
    private boolean checked;
    private final Locale locale;
    private FreeServiceViewHolder views;

    public LanguageItem(Context context, com.facebook.iorg.common.CampaignApi campaignStore, Locale locale) {
        super(context);
        this.locale = locale;
        this.checked = false;
        this.campaignStore = campaignStore;
    }

    public Locale getLocale() {
        return this.locale;
    }

    @Override
    public View createView(LayoutInflater inflater, View convertView, boolean drawDivider) {
        this.views = getView(inflater, convertView, null);
        this.views.installButton.setVisibility(View.GONE);
        this.views.removeButton.setVisibility(View.GONE);
        // drawDivider is true only when the next adapter row is a LIST_ITEM.
        this.views.bottomDivider.setVisibility(drawDivider ? View.VISIBLE : View.GONE);
        this.views.titleText.setText(LocaleManager.getDisplayName(this.locale, this.campaignStore));
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.views.titleText.getLayoutParams();
        layoutParams.height = this.context.getResources().getDimensionPixelSize(R.dimen.iorg_change_language_row_height);
        this.views.titleText.setLayoutParams(layoutParams);
        this.views.descriptionText.setVisibility(View.GONE);
        // Evens out the vertical padding using integer division: top 10 and bottom 20 both become
        // 15, and top 7 and bottom 8 both become 7. Once the padding is even, later rebinds of the
        // same view leave it unchanged.
        int titlePadding = (this.views.titleText.getPaddingTop() + this.views.titleText.getPaddingBottom()) / 2;
        this.views.titleText.setPadding(this.views.titleText.getPaddingLeft(), titlePadding, this.views.titleText.getPaddingRight(), titlePadding);
        this.views.titleText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        this.views.radioButton.setVisibility(View.VISIBLE);
        // The radio button cannot be toggled directly and only setChecked changes it, while the
        // row itself stays selectable.
        this.views.radioButton.setEnabled(false);
        this.views.radioButton.setClickable(false);
        setChecked(this.checked);
        return this.views.rootView;
    }

    /**
     * The empty override means no description is bound for language rows.
     */
    @Override
    protected void bindDescription(View convertView, String description) {
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        if (this.views != null) {
            // Unchecked rows get colour 0, which is fully transparent.
            this.views.rootView.setBackgroundColor(this.checked ? this.context.getResources().getColor(R.color.iorg_language_pressed) : 0);
            this.views.radioButton.setChecked(this.checked);
        }
    }

    public static final LanguageItemFactory getFactory(Injector injector) {
        return (LanguageItemFactory) BindingDispatcher.getBinding(ServiceBindings.languageItemFactory, injector);
    }
}
