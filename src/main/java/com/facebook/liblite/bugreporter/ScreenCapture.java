/*
 * Renders the decor view into a full-size ARGB_8888 bitmap, at four bytes per pixel.
 */
package com.facebook.liblite.bugreporter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/** Draws an activity's window into a bitmap. */
final class ScreenCapture {
  static Bitmap capture(Activity activity) {
    View view = activity.getWindow().getDecorView();
    // Before layout the view has zero size, which createBitmap rejects, so callers get null
    // instead.
    if (view.getWidth() == 0 || view.getHeight() == 0) {
      return null;
    }
    Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(bitmap));
    return bitmap;
  }
}
