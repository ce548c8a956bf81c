/*
 * A view whose background is a rectangle painted by a two-colour gradient shader, measured wider
 * than the screen and slid left by an endlessly repeating animation. The screen width is read once
 * at construction. onMeasure and onLayout size the view from it, and start and stop drive the
 * animator. For a 1080-pixel screen the view is 3240 pixels wide with a -2160 right margin and
 * slides to translationX -2159.
 */
package com.facebook.iorg.app;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.facebook.R;

/**
 * A view with a moving gradient, three screen widths wide, that slides while an app is loading.
 */
public class IorgAppLoadingBar extends View {

  private ObjectAnimator animator;
  /**
   * Display width in pixels. It is read through getSize on API 13 and later, and through the
   * deprecated getWidth before that.
   */
  private int screenWidth;
  /**
   * Gates start and stop. Both do nothing while it is false.
   */
  private boolean enabled = true;
  private boolean animatorCreated = false;


  public IorgAppLoadingBar(Context context) {
      super(context);
      init(context);
  }

  public IorgAppLoadingBar(Context context, AttributeSet attrs) {
      super(context, attrs);
      init(context);
  }

  public IorgAppLoadingBar(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      init(context);
  }

  @SuppressWarnings("deprecation")
  private void init(Context context) {
    Resources res = context.getResources();
    int color1 = res.getColor(R.color.iorg_purple);
    int color2 = res.getColor(R.color.iorg_pink);
    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2 ) {
      Point pt = new Point();
      wm.getDefaultDisplay().getSize(pt);
      screenWidth = pt.x;
    } else {
      screenWidth = wm.getDefaultDisplay().getWidth();
    }
    GradientShaderFactory factory = new GradientShaderFactory(this, color1, color2);
    PaintDrawable background = new PaintDrawable();
    background.setShape(new RectShape());
    background.setShaderFactory(factory);

    setBackgroundDrawable(background);
  }

  /**
   * Creates the animator lazily, only once.
   */
  private synchronized void createAnimator() {
    if (!animatorCreated) {
      // Given one value, the animator runs from the current translationX to -(2w - 1), moving the
      // wider gradient almost two screen widths to the left.
      animator = ObjectAnimator.ofFloat(this, "translationX", -(screenWidth * 2 - 1));
      animator.setInterpolator(new LinearInterpolator());
      animator.setDuration(700);
      // -1 is ValueAnimator.INFINITE, so the slide repeats until stop is called.
      animator.setRepeatCount(-1);
      animator.setStartDelay(200);
      animatorCreated = true;
    }
  }

  public void start() {
    if (enabled) {
      createAnimator();
      if (animator != null) {
        animator.start();
      }
    }
  }

  public void stop() {
    if (enabled && (animator != null)) {
      // end() finishes the repeating animation. A later start reuses the same animator.
      animator.end();
    }
  }

  @Override
  protected void onLayout(boolean changed, int i, int i2, int i3, int i4) {
    super.onLayout(changed, i, i2, i3, i4);
    // The cast requires a RelativeLayout parent. Any other parent throws ClassCastException.
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
    params.width = screenWidth * 3;
    // The negative right margin lets the view extend two screen widths past the parent's right
    // edge.
    params.rightMargin = -2*screenWidth;
    setLayoutParams(params);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The width ignores the parent's spec and is always three screen widths. The height follows
    // the spec.
    setMeasuredDimension(screenWidth * 3, getDefaultSize(getSuggestedMinimumHeight(),
        heightMeasureSpec));
  }
}
