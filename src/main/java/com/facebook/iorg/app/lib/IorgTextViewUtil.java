/*
 * Static helpers for TextView text. setHtmlText renders an HTML string, makes its links clickable
 * and passes the result through removeUrlUnderlines, which wraps each URL span's range in a
 * URLSpanWithoutUnderlines. The other two helpers upper-case the text, using setAllCaps where the
 * platform offers it.
 */
package com.facebook.iorg.app.lib;

import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import java.util.Locale;

public class IorgTextViewUtil {
  public static void removeUrlUnderlines(TextView textView) {
    CharSequence text = textView.getText();
    // Null text is left alone. Otherwise each URLSpan gets a new span over the same range with the
    // same flags and URL, and the copy is set back on the view.
    if (text != null) {
      Spannable spanText = new SpannableString(text);
      for (URLSpan span : spanText.getSpans(0, spanText.length(), URLSpan.class)) {
        int start = spanText.getSpanStart(span);
        int end = spanText.getSpanEnd(span);
        int flag = spanText.getSpanFlags(span);
        spanText.setSpan(new URLSpanWithoutUnderlines(span.getURL()), start, end, flag);
      }
      textView.setText(spanText);
    }
  }

  public static void setHtmlText(TextView textView, String html) {
    textView.setText(Html.fromHtml(html));
    // The content description receives the raw HTML string, not the rendered text.
    textView.setContentDescription(html);
    textView.setMovementMethod(LinkMovementMethod.getInstance());
    removeUrlUnderlines(textView);
  }

  public static void setUppercaseText(TextView textView, Locale locale) {
    textView.setText(textView.getText().toString().toUpperCase(locale));
  }

  public static void setAllCapsCompat(TextView textView, Locale locale) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
      textView.setAllCaps(true);
      return;
    }
    // Before API 14 the text is upper-cased by hand and kept so on every change
    setUppercaseText(textView, locale);
    textView.addTextChangedListener(new UppercaseTextWatcher(textView, locale));
  }
}
