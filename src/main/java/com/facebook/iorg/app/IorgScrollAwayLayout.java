/*
 * Moves a header view up and out of sight as the user drags, giving the freed space to the content
 * view below it. Once a WebView is set, touches are intercepted and handled in onTouchEvent. There
 * drags shift translationOffset between 0 (header shown) and -headerHeight (hidden), and each
 * event is then redispatched to the header or the content. On API 11+ the offset is applied as
 * view translation, and contentState decides whether the content gets the full height. Earlier
 * versions shift the children in onLayout instead. On release the header is flung fully open or
 * closed, or settles to the nearer end.
 */
package com.facebook.iorg.app;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.common.base.Preconditions;

/**
 * Layout with exactly two children: a header that scrolls away while the content
 * (a {@link WebView}) is dragged, and the scrollable content view below it.
 */
public class IorgScrollAwayLayout extends ViewGroup {

  /**
   * Child 0. Both children are assigned in onFinishInflate and checked for null before use.
   */
  private View hideableView;

  View contentView;

  /**
   * While null, touches are not intercepted and animateHeader does nothing.
   */
  private WebView webView;

  /**
   * Removed from the message queue and cleared by cancelPendingHide, which also runs on detach.
   */
  private Runnable hideRunnable;

  /**
   * Any value other than NORMAL makes onMeasure and onLayout give the content the full height,
   * reaching headerHeight below the bottom edge.
   */
  private ContentState contentState = ContentState.NORMAL;

  /**
   * Y of the last handled touch, so each move applies only the change since then.
   */
  private float lastTouchY;

  /**
   * Shared offset of both children, kept within [-headerHeight, 0], where 0 means the header is
   * fully shown.
   */
  float translationOffset = 0f;

  /**
   * In pixels per second: the larger of the system minimum fling velocity and 5% of the maximum.
   */
  private int minFlingVelocity;
  private int touchSlop;

  private VelocityTracker velocityTracker;

  private boolean isDragging = false;

  private boolean hasDragged;

  /**
   * At 0, the default, canScrollContent uses the WebView's own scale instead.
   */
  private float scale;

  /**
   * Set in onMeasure to the header's measured height, or 0 when the header is GONE.
   */
  private int headerHeight;

  public IorgScrollAwayLayout(Context context) {
    this(context, null);
  }

  public IorgScrollAwayLayout(Context context, AttributeSet attrs) {
    this(context, attrs, -1);
  }

  public IorgScrollAwayLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setAnimationCacheEnabled(false);
  }

  /**
   * Clamps the summed offset. For example, with headerHeight 120, offset -100 and dy -40 give
   * -140, which is clamped to -120. On API 11+ both children are translated, and the state becomes
   * EXPANDED whenever the header is even partly hidden. Otherwise a new layout applies the offset.
   */
  private void applyScrollDelta(float dy) {
    Preconditions.checkNotNull(contentView);
    Preconditions.checkNotNull(hideableView);
    translationOffset += dy;
    translationOffset = Math.min(0, Math.max(translationOffset, -headerHeight));
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      contentView.setTranslationY((int) translationOffset);
      hideableView.setTranslationY((int) translationOffset);
      setContentState(translationOffset == 0f ? ContentState.NORMAL : ContentState.EXPANDED);
    } else {
      contentView.requestLayout();
    }
  }

  private void endTouch() {
    isDragging = false;
    recycleVelocityTracker();
  }

  /**
   * Created lazily at the first event of a gesture and released by endTouch on up or cancel.
   */
  private void obtainVelocityTracker() {
    if (velocityTracker == null) {
      velocityTracker = VelocityTracker.obtain();
    }
  }

  private void recycleVelocityTracker() {
    if (velocityTracker != null) {
      velocityTracker.recycle();
      velocityTracker = null;
    }
  }

  /**
   * Acts only when the header is partly hidden. At or above half the header height it opens, below
   * that it hides. For example, with headerHeight 100, -40 opens and -60 hides.
   */
  private void settle() {
    if (translationOffset < 0 && translationOffset > -headerHeight) {
      animateHeader(translationOffset >= -headerHeight * 0.5, AnimationSpeed.Fast, false);
    }
  }

  /**
   * Compares the scaled content height with the space below the header plus half a pixel. For
   * example, content 900 at scale 1 in a 1000-high layout with a 120 header gives 900 > 880.5, so
   * true.
   */
  private boolean canScrollContent() {
    if (webView != null) {
      float scale = this.scale;
      if (scale == 0) {
        scale = webView.getScale();
      }
      return webView.getContentHeight() * scale > getMeasuredHeight() - headerHeight + 0.5;
    }
    return false;
  }

  /**
   * Requests a layout of the content view whenever the state changes.
   */
  final void setContentState(ContentState value) {
    Preconditions.checkNotNull(contentView);
    if (value != contentState) {
      contentState = value;
      contentView.requestLayout();
    }
  }

  /**
   * The animation runs before the WebView is cleared, because animateHeader does nothing once
   * webView is null.
   */
  public void expand() {
    animateHeader(true, AnimationSpeed.Fast, false);
    webView = null;
  }

  public void setScale(float scale) {
    this.scale = scale;
  }

  /**
   * The WebView is stored first so that the following animateHeader call actually shows the
   * header.
   */
  public void setWebView(WebView webView) {
    this.webView = webView;
    animateHeader(true, AnimationSpeed.Fast, false);
    hasDragged = false;
  }

  /**
   * Hiding is skipped unless the content can scroll, and nothing happens when the offset is
   * already at the target. Fast runs for 100 ms and any other speed for 300 ms.
   */
  public void animateHeader(boolean expand, AnimationSpeed speed, boolean needsSync) {
    Preconditions.checkNotNull(contentView);
    Preconditions.checkNotNull(hideableView);
    if (webView != null) {
      if (expand || canScrollContent()) {
        int animationDuration = speed == AnimationSpeed.Fast ? 100 : 300;
        int finalScrollY = expand ? 0 : -headerHeight;
        if (finalScrollY != translationOffset) {
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The offset jumps to its target at the start, so settle and the touch checks see the
            // final position while the animators run.
            translationOffset = finalScrollY;
            // Hiding switches to EXPANDED before animating, so the content is already laid out
            // tall enough to fill the space the header leaves.
            if (!expand) {
              setContentState(ContentState.EXPANDED);
            }
            ObjectAnimator hideViewAnimator =
              ObjectAnimator.ofFloat(hideableView, "translationY", translationOffset);
            ObjectAnimator contentViewAnimator =
              ObjectAnimator.ofFloat(contentView, "translationY", translationOffset);
            if (expand) {
              contentViewAnimator.addListener(new ScrollAwayAnimationListener(this));
            }
            // Scrolls the WebView by the header's current translation to offset the content's
            // downward move. For example, a header at -120 with scrollY 500 animates scrollY to
            // 620.
            if (expand && needsSync) {
              int initialScrollY = (int) hideableView.getTranslationY();
              int startingOffset = webView.getScrollY();
              int resultingOffset = Math.max(0, startingOffset - initialScrollY);
              ObjectAnimator
                .ofInt(webView, "scrollY", startingOffset, resultingOffset)
                .setDuration(animationDuration)
                .start();
            }
            hideViewAnimator.setDuration(animationDuration).start();
            contentViewAnimator.setDuration(animationDuration).start();
          } else {
            startAnimation(new ScrollAwayAnimation(this, finalScrollY, animationDuration));
          }
        }
      }
    }
  }

  public void cancelPendingHide() {
    if (hideRunnable != null) {
      removeCallbacks(hideRunnable);
      hideRunnable = null;
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Stops a queued hide from running after the view leaves the window.
    cancelPendingHide();
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // Children are read only here: the header must be child 0 and the content child 1.
    if (getChildCount() != 2) {
      throw new IllegalStateException(
        "ScrollawayNavLayout needs exactly two children, one to hide on scroll and one scrollable content view");
    }
    hideableView = getChildAt(0);
    contentView = getChildAt(1);
    contentState = ContentState.NORMAL;
    ViewConfiguration configuration = ViewConfiguration.get(getContext());
    int minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    // For example, a maximum of 8000 and a minimum of 50 give max(400, 50) = 400.
    minFlingVelocity =
      (int) Math.max(configuration.getScaledMaximumFlingVelocity() * 0.05, minimumFlingVelocity);
    touchSlop = configuration.getScaledTouchSlop();
  }

  /**
   * Returning true sends events to onTouchEvent, which moves the header and then forwards each
   * event to a child itself.
   */
  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // no webView yet
    if (webView == null) {
      return false;
    }
    // header settled and not dragging: intercept only when the content can scroll
    if (!isDragging && translationOffset == 0) {
      return canScrollContent();
    }
    return true;
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    Preconditions.checkNotNull(hideableView);
    Preconditions.checkNotNull(contentView);
    // On API 11+ children keep fixed positions and move only by translation. A non-NORMAL content
    // extends headerHeight past the bottom, so no gap shows after translating up.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      int contentBottom = contentState != ContentState.NORMAL ? b + headerHeight : b;
      hideableView.layout(l, 0, r, 0 + headerHeight);
      contentView.layout(l, 0 + headerHeight, r, contentBottom);
    } else {
      int offset = (int) translationOffset;
      hideableView.layout(l, 0 + offset, r, 0 + headerHeight + offset);
      contentView.layout(l, 0 + headerHeight + offset, r, b);
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    Preconditions.checkNotNull(hideableView);
    Preconditions.checkNotNull(contentView);
    int width = MeasureSpec.getSize(widthMeasureSpec);
    int height = MeasureSpec.getSize(heightMeasureSpec);
    if (hideableView.getVisibility() != GONE) {
      // An unspecified height lets the header take its natural height.
      measureChild(
        hideableView,
        widthMeasureSpec,
        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
      headerHeight = hideableView.getMeasuredHeight();
    } else {
      headerHeight = 0;
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      // In the NORMAL state the content gets exactly the height below the header;
      // otherwise it is measured with the full height.
      if (contentState == ContentState.NORMAL) {
        int contentHeight =
          MeasureSpec.makeMeasureSpec(height - headerHeight, MeasureSpec.EXACTLY);
        measureChild(contentView, widthMeasureSpec, contentHeight);
      } else {
        measureChild(contentView, widthMeasureSpec, heightMeasureSpec);
      }
    } else {
      // Before Honeycomb the header offset is applied through layout, so the content
      // gets an exact height calculated from the current header offset.
      int contentHeight =
        MeasureSpec.makeMeasureSpec(
          height - headerHeight - (int) translationOffset, MeasureSpec.EXACTLY);
      // For example, height 1000, header 120 and offset -50 give 1000 - 120 + 50 = 930, the area
      // below the shifted header.
      measureChild(contentView, widthMeasureSpec, contentHeight);
    }
    // Always takes the full size from the specs, whatever their mode.
    setMeasuredDimension(width, height);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // Any size change animates the header back to fully shown, if a WebView is set.
    animateHeader(true, AnimationSpeed.Fast, false);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    float y = event.getY();
    obtainVelocityTracker();
    Preconditions.checkNotNull(velocityTracker);
    Preconditions.checkNotNull(contentView);
    Preconditions.checkNotNull(hideableView);
    // Every event, including down, is recorded so the velocity on up covers the whole gesture.
    velocityTracker.addMovement(event);
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        lastTouchY = y;
        break;
      case MotionEvent.ACTION_MOVE:
        float dy = y - lastTouchY;
        // start dragging once the touch slop is exceeded
        if (!isDragging && Math.abs(dy) >= touchSlop) {
          // Subtracting the slop stops the header from jumping. With slop 8, dy 20 moves it by 12,
          // and dy -20 by -12.
          dy -= touchSlop * Math.signum(dy);
          isDragging = true;
          hasDragged = true;
        }
        if (isDragging) {
          // Until the slop is crossed, lastTouchY stays at the down point, so small moves add up
          // toward the threshold.
          lastTouchY = y;
          // if interested
          if (dy > 0 && translationOffset < 0 || dy < 0 && translationOffset > -headerHeight) {
            applyScrollDelta(dy);
          }
        }
        break;
      case MotionEvent.ACTION_UP:
        // Velocity in pixels per second. A fast downward fling (positive) shows the header, a fast
        // upward one hides it, and anything slower settles.
        velocityTracker.computeCurrentVelocity(1000);
        float yvel = velocityTracker.getYVelocity();
        if (Math.abs(yvel) >= minFlingVelocity) {
          animateHeader(yvel > 0, AnimationSpeed.Fast, false);
        } else {
          settle();
        }
        endTouch();
        break;
      case MotionEvent.ACTION_CANCEL:
        // Cancel skips settling, so a partly hidden header stays where it is.
        endTouch();
        break;
    }

    // feed touches whose y > the bottom of the header (current layout offset) to the content view,
    // including ACTION_DOWN etc.
    boolean result;
    if (y > headerHeight + translationOffset) {
      // Makes y relative to the content's visual top. For example, header 120, offset -50 and
      // touch y 300 give the content y 230.
      float offsetY = y - headerHeight - translationOffset;
      event.setLocation(event.getX(), offsetY);
      result = contentView.dispatchTouchEvent(event);
    } else {
      // pass through header touches
      result = hideableView.dispatchTouchEvent(event);
    }
    return result;
  }
}
