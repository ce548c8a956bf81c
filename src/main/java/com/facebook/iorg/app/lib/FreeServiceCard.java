/*
 * Renders one free service as a card row in a list. createView reuses or inflates the card layout
 * and keeps its child views in a ServiceCardViewHolder stored as the view tag. It fills in the
 * title and description, then either loads the icon through the banner presenter or hides the
 * image. A tap travels through FreeServiceClickListener to the select listener, carrying this
 * card's service. lookupFactory fetches the FreeServiceCardFactory bound in the injector.
 */
package com.facebook.iorg.app.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.facebook.R;
import com.facebook.common.util.DimensionUtil;
import com.facebook.common.util.StringUtil;
import com.facebook.di.BindingDispatcher;
import com.facebook.inject.Injector;
import com.facebook.iorg.app.ServiceBindings;
import com.facebook.iorg.common.BannerPresenter;
import com.facebook.iorg.common.campaignapi.IorgFreeService;

public class FreeServiceCard implements AdapterItem {

  private final Context context;
  private final BannerPresenter imageLoader;
  final IorgFreeService service;
  final FreeServiceSelectListener listener;

  public FreeServiceCard(
      Context context,
      BannerPresenter imageLoader,
      IorgFreeService service,
      FreeServiceSelectListener listener) {
    this.context = context;
    this.imageLoader = imageLoader;
    this.service = service;
    this.listener = listener;
  }


  /**
   * Reads the binding under ServiceBindings.freeServiceCardFactoryKey. The cast requires the bound
   * object to be a FreeServiceCardFactory.
   */
  public static final FreeServiceCardFactory lookupFactory(Injector injector) {
    return (FreeServiceCardFactory) BindingDispatcher.getBinding(ServiceBindings.freeServiceCardFactoryKey,
        injector);
  }

  @Override
  public View createView(LayoutInflater inflater, View convertView, boolean shouldShowDivider) {
    ServiceCardViewHolder h;
    // A recycled row already carries its holder as the tag, so only a freshly inflated view needs
    // its children looked up. A recycled view from any other layout would fail the tag cast.
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.iorg_service_card_item, null);
      assert convertView != null;
      h = new ServiceCardViewHolder(convertView);
      convertView.setTag(h);
    } else {
      h = (ServiceCardViewHolder) convertView.getTag();
    }
    // A new listener is set on every bind, so a recycled card reports this card's service and not
    // the one it showed before.
    h.serviceCard.setOnClickListener(new FreeServiceClickListener(this));
    h.titleText.setText(service.name);
    h.titleText.setContentDescription(service.name);

    h.descriptionText.setText(service.description);
    h.descriptionText.setContentDescription(service.description);

    // The icon is drawn with the card corner radius converted to pixels. With an empty icon string
    // the image is set to GONE, so a recycled row does not keep showing an earlier icon.
    if (!StringUtil.isEmpty((CharSequence) service.icon)) {
      imageLoader.showWithTimeout(
          context,
          h.imageView,
          service.icon,
          DimensionUtil.getPixelSize(context.getResources(), R.dimen.iorg_card_corner_radius));
      h.imageView.setVisibility(View.VISIBLE);
    } else {
      h.imageView.setVisibility(View.GONE);
    }

    return convertView;
  }

  @Override
  public ItemViewType getType() {
    return ItemViewType.CARD_ITEM;
  }

  @Override
  public boolean isSelectable() {
    // The row itself is not selectable in the list; taps are handled only by the card's own click
    // listener.
    return false;
  }
}
