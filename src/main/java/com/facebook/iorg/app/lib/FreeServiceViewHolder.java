/*
 * Holds direct references to the child views of one free-services list row, each looked up once by
 * resource id under the given root, so a recycled row can be rebound without searching again.
 * FreeServicesListItem stores an instance as the row view's tag. A view missing from the layout
 * leaves its field null, and a view of another class fails its cast in the constructor.
 */
package com.facebook.iorg.app.lib;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.facebook.R;

public class FreeServiceViewHolder {
  public final ImageView addOrRemoveButton;
  public final View bottomDivider;
  public final View image;
  public final TextView installButton;
  public final TextView descriptionText;
  public final TextView titleText;
  public final View removeButton;
  public final RadioButton radioButton;

  public final View rootView;

  public FreeServiceViewHolder(View rootView) {
    this.rootView = rootView;
    titleText = (TextView) rootView.findViewById(R.id.free_services_row_text);
    descriptionText = (TextView) rootView.findViewById(R.id.free_services_row_description_text);
    image = rootView.findViewById(R.id.free_services_image);
    installButton = (TextView) rootView.findViewById(R.id.free_services_install_button);
    removeButton = rootView.findViewById(R.id.remove_item_button);
    addOrRemoveButton = (ImageView) rootView.findViewById(R.id.add_or_remove_item_button);
    bottomDivider = rootView.findViewById(R.id.bottom_divider);
    radioButton = (RadioButton) rootView.findViewById(R.id.radio_button);
  }
}
