/*
 * Makes the loading bar's repeating shader; resize rebuilds it for each new drawable size.
 */
package com.facebook.iorg.app;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;

/**
 * The loading bar's gradient: the two colours in turn, repeating every third of the bar's width.
 */
class GradientShaderFactory extends ShapeDrawable.ShaderFactory {
  private final int color1;
  private final int color2;

  GradientShaderFactory(IorgAppLoadingBar bar, int color1, int color2) {
    this.color1 = color1;
    this.color2 = color2;
  }

  @Override
  public Shader resize(int width, int height) {
    // For example, a width of 300 gives a 100px period, with color1 at 0, color2 at 50 and color1
    // at 100; a width of 0 still gets a 1px period.
    return new LinearGradient(0, 0, Math.max(1, width / 3f), 0,
        new int[] {color1, color2, color1}, null, Shader.TileMode.REPEAT);
  }
}
