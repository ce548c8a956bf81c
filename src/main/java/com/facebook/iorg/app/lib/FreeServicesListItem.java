/*
 * Base for a row in the free-services list. The constructor stores the context and injects a
 * BannerPresenter, and every row reports the LIST_ITEM view type. getView either inflates a new
 * row and tags it with a FreeServiceViewHolder, or reuses the holder already tagged on a recycled
 * row. It then shows or hides the image according to the description and lets the subclass bind
 * it.
 */
package com.facebook.iorg.app.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.facebook.R;
import com.facebook.di.FeatureFlags;
import com.facebook.inject.Injectable;
import com.facebook.inject.Injector;
import com.facebook.inject.InjectorRegistry;
import com.facebook.iorg.common.BannerPresenter;
import com.facebook.iorg.common.ServiceLocator;
import com.google.common.base.Strings;

public abstract class FreeServicesListItem implements Injectable, AdapterItem {
  protected final Context context;
  protected BannerPresenter config;

  /**
   * Called from getView only with a non-empty description; the view passed in is the holder's
   * image view.
   */
  protected abstract void bindDescription(View view, String description);

  protected FreeServicesListItem(Context context) {
    this.context = context;
    injectDependencies(context, this);
  }

  private static final void injectDependencies(Context context, FreeServicesListItem target) {
    if (FeatureFlags.ENABLED) {
      injectFields(InjectorRegistry.get(context), target);
    } else {
      InjectorRegistry.inject(FreeServicesListItem.class, target, context);
    }
  }

  public static final void injectFields(Injector injector, FreeServicesListItem target) {
    target.config = ServiceLocator.getBannerPresenter(injector);
  }

  @Override // com.facebook.iorg.app.lib.AdapterItem
  public ItemViewType getType() {
    return ItemViewType.LIST_ITEM;
  }

  protected FreeServiceViewHolder getView(LayoutInflater inflater, View convertView, String description) {
    FreeServiceViewHolder viewHolder;
    if (convertView == null) {
      // Inflated with no parent, so the layout's root layout parameters are not applied at this
      // point.
      convertView = inflater.inflate(R.layout.iorg_free_services_list_item_new, null);
      assert convertView != null;
      viewHolder = new FreeServiceViewHolder(convertView);
      convertView.setTag(viewHolder);
    } else {
      // A recycled view must be one produced by this method; otherwise its tag is not a
      // FreeServiceViewHolder and this cast fails or yields null.
      viewHolder = (FreeServiceViewHolder) convertView.getTag();
    }
    // The description is bound only when it is non-empty; otherwise the image is hidden so a
    // reused row does not show what it last showed.
    if (!Strings.isNullOrEmpty(description)) {
      viewHolder.image.setVisibility(View.VISIBLE);
      bindDescription(viewHolder.image, description);
    } else {
      viewHolder.image.setVisibility(View.INVISIBLE);
    }
    return viewHolder;
  }
}
