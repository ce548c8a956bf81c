/*
 * A non-selectable section header row that shows a title and, when an image URL is given, an image
 * shown through a BannerPresenter. createView inflates the header layout only for a new view. It
 * caches the title and image views in a ViewHolder stored as the view's tag, then rebinds both on
 * every call.
 */
package com.facebook.iorg.app.lib;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.common.util.StringUtil;
import com.facebook.di.BindingDispatcher;
import com.facebook.inject.Injector;
import com.facebook.iorg.app.ServiceBindings;
import com.google.common.base.Preconditions;

public class HeaderItem implements AdapterItem {
    /**
     * Points at the holder of the view bound most recently and is reassigned on each createView
     * call.
     */
    private ViewHolder holder;
    private final com.facebook.iorg.common.BannerPresenter imageLoader;
    private String title;
    private final String imageUrl;

    private final Context context;

    public HeaderItem(Context context, com.facebook.iorg.common.BannerPresenter imageLoader, String title, String imageUrl) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.title = title;
        this.imageUrl = imageUrl;
    }

    /**
     * The divider flag is ignored for header rows.
     */
    @Override
    public View createView(LayoutInflater inflater, View convertView, boolean drawDivider) {
        // A recycled view is assumed to carry a ViewHolder tag; ServicesAdapter reports view types
        // per item kind, so a header is only given recycled header views.
        if (convertView == null) {
            // With no parent, the layout params of the layout's root are not applied.
            convertView = inflater.inflate(R.layout.iorg_free_services_header_item_new, null);
            assert convertView != null;
            this.holder = new ViewHolder();
            this.holder.text = (TextView) convertView.findViewById(R.id.free_services_row_text);
            this.holder.image = convertView.findViewById(R.id.free_services_image);
            convertView.setTag(this.holder);
        } else {
            this.holder = (ViewHolder) convertView.getTag();
        }
        // Fails fast with NullPointerException if the layout lacks either view id.
        Preconditions.checkNotNull(this.holder.text);
        Preconditions.checkNotNull(this.holder.image);
        this.holder.text.setText(this.title);
        // With no image URL, the image is hidden and the title sits at the bottom. With an image,
        // the title is centred.
        if (StringUtil.isEmpty(this.imageUrl)) {
            this.holder.image.setVisibility(View.GONE);
            this.holder.text.setGravity(Gravity.BOTTOM);
        } else {
            this.imageLoader.show(this.context, this.holder.image, this.imageUrl);
            this.holder.image.setVisibility(View.VISIBLE);
            this.holder.text.setGravity(Gravity.CENTER);
        }
        return convertView;
    }

    @Override
    public ItemViewType getType() {
        return ItemViewType.HEADER_ITEM;
    }

    @Override
    public boolean isSelectable() {
        // ServicesAdapter.isEnabled returns this value, so header rows cannot be clicked.
        return false;
    }

    /**
     * Returns the HeaderItemFactory bound in ServiceBindings for this injector.
     */
    public static final HeaderItemFactory getFactory(Injector injector) {
        return (HeaderItemFactory) BindingDispatcher.getBinding(ServiceBindings.headerItemFactory, injector);
    }
}
