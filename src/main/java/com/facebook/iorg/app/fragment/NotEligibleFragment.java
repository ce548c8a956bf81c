package com.facebook.iorg.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.iorg.app.lib.IorgTextViewUtil;
import com.facebook.iorg.app.lib.ServiceBaseFragment;

/** Fragment for displaying the message when the user is not eligible for Zero service */
public class NotEligibleFragment extends ServiceBaseFragment {

  /**
   * Return the fragment instance
   * @param text The message string to display to user
   * @return The instance
   */
  public static NotEligibleFragment newInstance(String text) {
    NotEligibleFragment fragment = new NotEligibleFragment();
    Bundle args = new Bundle();
    // The message goes in the arguments bundle under "text" so it survives the fragment being
    // recreated; createContentView reads the same key.
    args.putString("text", text);
    fragment.setArguments(args);
    return fragment;
  }

  @Override protected boolean requiresSignIn() {
    return false;
  }

  @Override public String getLogTag() {
    return NotEligibleFragment.class.getSimpleName();
  }

  @Override public String getTitle() {
    return getResources().getString(R.string.iorg_app_name);
  }

  @Override
  public View createContentView(LayoutInflater inflater, ViewGroup root, Bundle savedState) {
    View mainView = inflater.inflate(R.layout.iorg_not_eligible, root, false);

    // Load the text string and set to textview
    String text = getArguments().getString("text");
    TextView htmlText = (TextView) mainView.findViewById(R.id.content);
    // The text is rendered as HTML, so markup in the message is interpreted rather than shown
    // literally.
    IorgTextViewUtil.setHtmlText(htmlText, text);

    TextView closeButton = (TextView) mainView.findViewById(R.id.close_button);
    // The close button finishes the whole activity, not just this fragment.
    closeButton.setOnClickListener(new NotEligibleCloseListener(this));
    return mainView;
  }

}
