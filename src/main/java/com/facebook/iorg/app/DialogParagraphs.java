/*
 * Fills a dialog container from an FbsDialogConfig. The config's message goes into the container's
 * title view, and each string in its buttons list is inflated as an HTML paragraph directly after
 * the title. attachConfig stores the config in a fragment's arguments under a fixed key, and
 * populateFromFragment reads it back, so the config must be attached before populating.
 */
package com.facebook.iorg.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.facebook.R;
import com.facebook.iorg.app.lib.IorgTextViewUtil;
import com.facebook.iorg.common.campaignapi.FbsDialogConfig;
import com.facebook.iorg.common.IorgTextView;
import com.google.common.base.Preconditions;

public class DialogParagraphs {

  /**
   * A single paragraph uses the 'only' layout; otherwise index 0 uses 'first' and every later
   * index 'nonfirst'. An index outside 0..count-1 throws IndexOutOfBoundsException.
   */
  private static int getParagraphLayoutRes(int index, int count) {
    Preconditions.checkElementIndex(index, count);
    if (count == 1) {
      return R.layout.iorg_dialog_paragraph_only;
    } else {
      return index == 0 ? R.layout.iorg_dialog_paragraph_first : R.layout.iorg_dialog_paragraph_nonfirst;
    }
  }

  public static Fragment attachConfig(Fragment fragment, FbsDialogConfig config, Bundle args) {
    args.putParcelable("dialog.config.arg", config);
    fragment.setArguments(args);
    return fragment;
  }

  public static void populateFromFragment(
    Fragment fragment,
    LayoutInflater inflater,
    LinearLayout container,
    int titleDrawable) {

    // A fragment without an arguments Bundle fails here with NullPointerException.
    FbsDialogConfig config =
      (FbsDialogConfig) Preconditions.checkNotNull(fragment.getArguments()).getParcelable("dialog.config.arg");

    populateDialog(inflater, container, titleDrawable, config);
  }

  public static void populateDialog(
    LayoutInflater inflater,
    LinearLayout container,
    int titleDrawable,
    FbsDialogConfig config) {

    int titleIdx;
    // An empty buttons list throws IllegalArgumentException before the container is changed.
    Preconditions.checkArgument(!config.buttons.isEmpty(),
      "expected at least 1 dialog paragraph, title='%s'",
      config.message);

    IorgTextView titleView = (IorgTextView) container.findViewById(R.id.title);
    Preconditions.checkNotNull(titleView,
      "container must contain a 'title' element");
    titleView.setText(config.message);
    titleView.setCompoundDrawablesWithIntrinsicBounds(titleDrawable, 0, 0, 0);
    titleIdx = container.indexOfChild(titleView);

    // For example, with the title at child index 2, paragraph i is inserted at 3 + i, so
    // paragraphs keep list order and later children move down.
    titleIdx++;
    int nPs = config.buttons.size();
    for (int i = 0; i < nPs; i++) {
      int layout = getParagraphLayoutRes(i, nPs);
      // Inflating with attachToRoot false applies the container's layout params but leaves
      // placement to addView.
      IorgTextView paragraphView = (IorgTextView) inflater.inflate(layout, container, false);
      IorgTextViewUtil.setHtmlText(paragraphView, (String) config.buttons.get(i));
      container.addView(paragraphView, titleIdx + i);
    }
  }
}
