/*
 * A URLSpan whose drawing keeps the base span's link styling but turns the underline off.
 */
package com.facebook.iorg.app.lib;

import android.text.TextPaint;
import android.text.style.URLSpan;

class URLSpanWithoutUnderlines extends URLSpan {
    public URLSpanWithoutUnderlines(String url) {
        super(url);
    }

    @Override // android.text.style.CharacterStyle, android.text.style.URLSpan
    public void updateDrawState(TextPaint paint) {
        // The base call runs first because it turns underlining on; the next line then clears it.
        super.updateDrawState(paint);
        paint.setUnderlineText(false);
    }
}
