/*
 * Full-screen interstitial page with an optional image, title, message and back button. create
 * inflates the layout and then binds an InterstitialModel. Each optional part is shown only when
 * the model supplies it and is otherwise set to GONE, so it takes no space. The back button hands
 * control to the Fbs2WebHost through InterstitialButtonListener.
 */
package com.facebook.iorg.app.fbs2;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.iorg.app.fbs2.model.InterstitialModel;
import com.facebook.ui.compat.fbrelativelayout.FbRelativeLayout;

public class InterstitialView extends FbRelativeLayout {

  private ImageView imageView;

  private TextView titleText;

  private TextView messageText;

  private TextView primaryButton;

  public InterstitialView(Context context) {
    super(context);
    initViews();
  }

  public static InterstitialView create(
      Context context,
      Fbs2WebHost listener,
      InterstitialModel content) {
    InterstitialView view = new InterstitialView(context);
    view.bindContent(context, listener, content);
    return view;
  }

  private void initViews() {
    inflate(getContext(), R.layout.fbs2_content_interstitial, this);
    // Fills the parent and takes its padding from dimension resources; these are set once here,
    // not on each bind.
    setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
      ViewGroup.LayoutParams.MATCH_PARENT));

    int horizPadding = getResources().getDimensionPixelSize(R.dimen.fbs2_interstitial_padding_x);
    int vertPadding = getResources().getDimensionPixelSize(R.dimen.fbs2_interstitial_padding_y);
    setPadding(horizPadding, vertPadding, horizPadding, vertPadding);
    imageView = (ImageView) findViewById(R.id.interstitial_image);
    titleText = (TextView) findViewById(R.id.interstitial_title_text);
    messageText = (TextView) findViewById(R.id.interstitial_message_text);
    primaryButton = (TextView) findViewById(R.id.interstitial_primary_button);
  }

  public void bindContent(Context context, Fbs2WebHost listener, InterstitialModel content) {
    // Every part sets its visibility in both branches, so calling bindContent again with a
    // different model leaves nothing from the previous model visible.
    setBackgroundColor(ContextCompat.getColor(context, android.R.color.white));

    if (content.imageDrawableId != null) {
      imageView.setVisibility(VISIBLE);
      imageView.setImageResource(content.imageDrawableId);
    } else {
      imageView.setVisibility(GONE);
    }

    if (content.title != null) {
      titleText.setVisibility(VISIBLE);
      titleText.setText(content.title);
    } else {
      titleText.setVisibility(GONE);
    }

    if (content.message != null) {
      messageText.setVisibility(VISIBLE);
      messageText.setText(content.message);
    } else {
      messageText.setVisibility(GONE);
    }

    // Example: a model with a title, no image, no message and enableBackButton false shows only
    // the title text.
    if (content.enableBackButton) {
      primaryButton.setText(R.string.fbs2_go_back);
      primaryButton.setOnClickListener(new InterstitialButtonListener(this, listener));
      primaryButton.setVisibility(VISIBLE);
    } else {
      primaryButton.setVisibility(GONE);
    }
  }
}
