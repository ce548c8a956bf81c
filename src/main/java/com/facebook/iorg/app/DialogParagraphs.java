package com.facebook.iorg.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.facebook.Layouts;
import com.facebook.ViewIds;
import com.facebook.iorg.app.lib.IorgTextViewUtil;
import com.facebook.iorg.common.campaignapi.FbsDialogConfig;
import com.facebook.iorg.common.upsell.IorgTextView;
import com.google.a.a.au;

public class DialogParagraphs {

  /**
   * A single paragraph gets its own layout; otherwise the first one differs from all the others.
   */
  private static int getParagraphLayoutRes(int index, int count) {
    au.a(index, count);
    if (count == 1) {
      return Layouts.iorg_dialog_paragraph_only;
    } else {
      return index == 0 ? Layouts.iorg_dialog_paragraph_first : Layouts.iorg_dialog_paragraph_nonfirst;
    }
  }

  public static Fragment attachConfig(Fragment fragment, FbsDialogConfig config, Bundle args) {
    args.putParcelable("dialog.config.arg", config);
    // The config is stored under "dialog.config.arg", the same key populateFromFragment reads.
    fragment.g(args);
    return fragment;
  }

  public static void populateFromFragment(
    Fragment fragment,
    LayoutInflater inflater,
    LinearLayout container,
    int titleDrawable) {

    FbsDialogConfig config =
      (FbsDialogConfig) ((Bundle) au.a(fragment.h())).getParcelable("dialog.config.arg");

    populateDialog(inflater, container, titleDrawable, config);
  }

  public static void populateDialog(
    LayoutInflater inflater,
    LinearLayout container,
    int titleDrawable,
    FbsDialogConfig config) {

    int titleIdx;
    // Each entry of config.buttons becomes one paragraph, and at least one is required;
    // config.message is used as the title.
    au.a(!config.buttons.isEmpty(),
      "expected at least 1 dialog paragraph, title='%s'",
      config.message);

    IorgTextView titleView = (IorgTextView) container.findViewById(ViewIds.title);
    au.a(titleView,
      "container must contain a 'title' element");
    titleView.setText(config.message);
    titleView.setCompoundDrawablesWithIntrinsicBounds(titleDrawable, 0, 0, 0);
    titleIdx = container.indexOfChild(titleView);

    // Paragraphs are inserted right after the title, keeping their list order.
    titleIdx++;
    int nPs = config.buttons.size();
    for (int i = 0; i < nPs; i++) {
      int layout = getParagraphLayoutRes(i, nPs);
      IorgTextView paragraphView = (IorgTextView) inflater.inflate(layout, container, false);
      IorgTextViewUtil.setHtmlText(paragraphView, (String) config.buttons.get(i));
      // Because each paragraph goes in at titleIdx + i, views that already follow the title end up
      // after all paragraphs.
      container.addView(paragraphView, titleIdx + i);
    }
  }
}
