/*
 * Looks up the child views of one inflated service card layout once, so rebinding a recycled row
 * reuses them. The two text ids must resolve to TextViews, or the casts throw.
 */
package com.facebook.iorg.app.lib;

import android.view.View;
import android.widget.TextView;

import com.facebook.R;

class ServiceCardViewHolder {

  public final View rootView;
  public final View serviceCard;
  public final TextView titleText;
  public final TextView descriptionText;
  public final View imageView;


  public ServiceCardViewHolder(View rootView) {
    this.rootView = rootView;
    this.serviceCard = rootView.findViewById(R.id.iorg_service_card);
    this.titleText = (TextView) rootView.findViewById(R.id.free_services_row_text);
    this.descriptionText = (TextView) rootView.findViewById(R.id.free_services_row_description_text);
    this.imageView = rootView.findViewById(R.id.free_services_image);
  }
}
