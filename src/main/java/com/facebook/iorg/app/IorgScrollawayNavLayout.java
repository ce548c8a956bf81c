/*
 * Keeps one shared offset, scrollOffset, that ranges from 0 (top view fully shown) to
 * -topViewHeight (fully hidden), and has touch handling, animation and layout all read it.
 * onInterceptTouchEvent decides whether to take a gesture. onTouchEvent turns vertical drags into
 * translateContent calls, and on release either animates fully in or out or snaps to the nearer
 * end. Each event is then forwarded to whichever child lies under the finger. On Honeycomb and
 * later the children are moved with translationY while ContentState controls how tall the content
 * is laid out. Earlier versions apply the offset in onLayout and onMeasure instead. Nothing
 * intercepts or animates until attachWebView has been called.
 */
package com.facebook.iorg.app;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.b.a.j;
import com.google.common.base.Preconditions;

/**
 * Lays out two children: a top view and a content view below it.
 *
 * Dragging over the layout scrolls the top view off the screen together with the
 * content view, and dragging back brings it in again. Touches above the current
 * lower edge of the top view go to the top view, the rest to the content view.
 */
public class IorgScrollawayNavLayout extends ViewGroup {
  /**
   * Fraction of topViewHeight that snapToState uses as the halfway point.
   */
  private static final float AUTO_ANIMATE_PERCENT = 0.5f;
  private static final int AUTO_HIDE_DELAY_IN_MS = 1000;

  /**
   * NORMAL sizes the content to the space below the top view. EXPANDED lays it out a further
   * topViewHeight taller, so that no gap shows at the bottom when the content is moved up.
   */
  private ContentState contentState = ContentState.NORMAL;
  private float lastTouchY;
  float scrollOffset = 0f;
  boolean hasDragged = false;

  private boolean isDragging = false;
  private int minFlingVelocity;
  private Runnable hideRunnable;
  private int topViewHeight;
  View contentView;
  private View topView;
  private WebView webView;
  private int touchSlop;
  /**
   * Zero means no scale has been set, and isWebContentScrollable then asks the web view for its
   * own scale.
   */
  private float zoomScale;
  private VelocityTracker velocityTracker;

  public IorgScrollawayNavLayout(Context context) {
    this(context, null);
  }

  public IorgScrollawayNavLayout(Context context, AttributeSet attrs) {
    this(context, attrs, -1);
  }

  public IorgScrollawayNavLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setAnimationCacheEnabled(false);
  }

  /**
   * Clamps the accumulated offset to the allowed range. For example, with topViewHeight 120, an
   * offset of -100 and dy -50, the sum -150 is clamped to -120. Any offset other than 0 switches
   * the state to EXPANDED.
   */
  private void translateContent(float dy) {
    Preconditions.checkNotNull(contentView);
    Preconditions.checkNotNull(topView);

    scrollOffset += dy;
    scrollOffset = Math.min(0f, Math.max(scrollOffset, -topViewHeight));
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      contentView.setTranslationY((int)scrollOffset);
      topView.setTranslationY((int)scrollOffset);
      setContentState(scrollOffset == 0f ? ContentState.NORMAL : ContentState.EXPANDED);
    } else {
      // the content view is offset in onLayout
      contentView.requestLayout();
    }
  }

  private void resetDragState() {
    isDragging = false;
    recycleVelocityTracker();
  }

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
   * Acts only when the top view is partly hidden. With topViewHeight 120, an offset of -50 is at
   * or above -60 and shows the view again, while -70 hides it.
   */
  private void snapToState() {
    if (scrollOffset < 0f && scrollOffset > -topViewHeight) {
      animateContent(
          (scrollOffset >= (-topViewHeight * AUTO_ANIMATE_PERCENT)), AnimationSpeed.Fast);
    }
  }

  /**
   * The content counts as scrollable when its height times the scale exceeds the space below the
   * top view, with a half-pixel margin. For example, 1000 × 1.5 = 1500 is more than 800 - 120 =
   * 680.
   */
  private boolean isWebContentScrollable() {
    if (webView != null) {
      float scale = zoomScale != 0.0f ? zoomScale : webView.getScale();
      if (webView.getContentHeight() * scale >
        getMeasuredHeight() - topViewHeight + 0.5) {
        return true;
      }
    }
    return false;
  }

  /**
   * Requests a layout only when the state actually changes, so that onMeasure and onLayout resize
   * the content.
   */
  final void setContentState(ContentState newState) {
    Preconditions.checkNotNull(contentView);
    if (newState != contentState) {
      contentState = newState;
      contentView.requestLayout();
    }
  }

  /**
   * Animates before clearing the field, because animateContent returns early once webView is null.
   */
  public void detachWebView() {
    animateContent(true, AnimationSpeed.Fast);
    webView = null;
  }

  public void setWebViewScale(float newScale) {
    zoomScale = newScale;
  }

  /**
   * The field is set before animating for the same reason.
   */
  public void attachWebView(WebView newWebView) {
    webView = newWebView;
    animateContent(true, AnimationSpeed.Fast);
    hasDragged = false;
  }

  /**
   * Does nothing when there is no web view, when asked to hide content that cannot scroll, or when
   * the offset is already at its target. On Honeycomb and later scrollOffset jumps to the target
   * at once, and the state is set to EXPANDED before hiding so the content is already tall enough
   * while it moves up.
   */
  public void animateContent(boolean show, AnimationSpeed speed) {
    if (webView == null || (!show && !isWebContentScrollable())) {
      return;
    }

    int newScrollOffset = show ? 0 : -topViewHeight;
    if (newScrollOffset == scrollOffset) {
      return;
    }

    int duration = speed == AnimationSpeed.Fast ? 100 : 300;

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      scrollOffset = newScrollOffset;
      if (!show) {
        setContentState(ContentState.EXPANDED);
      }
      j topAnimator = j.a(topView, "translationY", new float[]{scrollOffset});
      j contentAnimator = j.a(contentView, "translationY", new float[]{scrollOffset});
      if (show) {
        contentAnimator.a(new ContentShownListener(this));
      }
      topAnimator.a((long) duration)
      .a();
      contentAnimator.a((long) duration)
      .a();
    } else {
      startAnimation(new NavOffsetAnimation(this, newScrollOffset, duration));
    }
  }

  public void cancelAutoHide() {
    if (hideRunnable != null) {
      removeCallbacks(hideRunnable);
      hideRunnable = null;
    }
  }

  /**
   * Removed again by cancelAutoHide, which onDetachedFromWindow calls so it cannot run after the
   * view leaves the window.
   */
  public void scheduleAutoHide(){
    hideRunnable = new AutoHideRunnable(this);
    postDelayed(hideRunnable, AUTO_HIDE_DELAY_IN_MS);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    cancelAutoHide();
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();

    // Child order matters: the first child becomes the top view and the second the content view.
    if (getChildCount() != 2) {
      throw new IllegalStateException(
          "ScrollawayNavLayout needs exactly two children, " +
          "one to hide on scroll and one scrollable content view");
    }
    topView = getChildAt(0);
    contentView = getChildAt(1);

    contentState = ContentState.NORMAL;

    ViewConfiguration vc = ViewConfiguration.get(getContext());
    int minVelocity = vc.getScaledMinimumFlingVelocity();
    int maxVelocity = vc.getScaledMaximumFlingVelocity();
    // Uses 5% of the maximum fling velocity, but never less than the system minimum. For example,
    // a maximum of 8000 gives 400.
    minFlingVelocity = (int)Math.max(maxVelocity * 0.05, minVelocity);

    touchSlop = vc.getScaledTouchSlop();
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    if (webView == null) {
      return false;
    }

    if (!isDragging && scrollOffset == 0f) {
      // when not dragging and fully shown, intercept only if the web content can scroll
      return isWebContentScrollable();
    } else {
      // while dragging or partly hidden we intercept all touch events
      return true;
    }
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    Preconditions.checkNotNull(topView);
    Preconditions.checkNotNull(contentView);

    // On Honeycomb and later the children keep their rest positions and translation moves them. In
    // EXPANDED the content's bottom is pushed down by topViewHeight, so with b = 800 and a top
    // height of 120 it spans 120 to 920. Older versions shift both children by the offset
    // directly.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      int contentBottom = b;
      if (contentState != ContentState.NORMAL) {
        contentBottom += topViewHeight;
      }
      topView.layout(l, t, r, t + topViewHeight);
      contentView.layout(l, t + topViewHeight, r, contentBottom);
    } else {
      int offset = (int)scrollOffset;
      topView.layout(l, t + offset, r,
          t + topViewHeight + offset);
      contentView.layout(l, t + topViewHeight + offset, r, b);
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    Preconditions.checkNotNull(topView);
    Preconditions.checkNotNull(contentView);

    int width = MeasureSpec.getSize(widthMeasureSpec);
    int height = MeasureSpec.getSize(heightMeasureSpec);

    // A height spec of 0 is UNSPECIFIED, so the top view takes its natural height. topViewHeight
    // stays 0 until the first measure.
    measureChild(topView, widthMeasureSpec, 0);
    topViewHeight = topView.getMeasuredHeight();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      if (contentState == ContentState.NORMAL) {
        int contentMeasureSpec =
            MeasureSpec.makeMeasureSpec(height - topViewHeight, MeasureSpec.EXACTLY);
        measureChild(contentView, widthMeasureSpec, contentMeasureSpec);
      } else {
        measureChild(contentView, widthMeasureSpec, heightMeasureSpec);
      }
    } else {
      // Older versions give the content the space freed by the offset, so 800 - 120 - (-60) = 740.
      int contentHeightMeasureSpec =
          MeasureSpec.makeMeasureSpec(
              height - topViewHeight - (int)scrollOffset, MeasureSpec.EXACTLY);
      measureChild(contentView, widthMeasureSpec, contentHeightMeasureSpec);
    }

    setMeasuredDimension(width, height);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // Any size change brings the top view fully back into view.
    animateContent(true, AnimationSpeed.Fast);
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    float y = ev.getY();

    obtainVelocityTracker();
    Preconditions.checkNotNull(velocityTracker);
    Preconditions.checkNotNull(contentView);
    Preconditions.checkNotNull(topView);
    velocityTracker.addMovement(ev);

    switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN:
        lastTouchY = y;
        break;
      case MotionEvent.ACTION_UP:
        // The velocity is in pixels per second. A positive vY means a downward fling, which shows
        // the top view.
        velocityTracker.computeCurrentVelocity(1000);
        float vY = velocityTracker.getYVelocity();
        if (Math.abs(vY) >= minFlingVelocity) {
          animateContent(vY > 0, AnimationSpeed.Fast);
        } else {
          snapToState();
        }
        resetDragState();
        break;
      case MotionEvent.ACTION_MOVE:
        float dy = y - lastTouchY;

        // Start dragging once the movement passes the touch slop
        if (!isDragging && Math.abs(dy) >= touchSlop) {
          // Removes the slop from the first step so the content does not jump by the slop
          // distance. With a slop of 16, a dy of -20 becomes -4.
          dy -= touchSlop * Math.signum(dy);
          isDragging = true;
          hasDragged = true;
        }

        if (isDragging) {
          lastTouchY = y;
          // Translates only when there is room left in the direction of the drag.
          if (dy > 0 && scrollOffset < 0 || dy < 0 && scrollOffset > -topViewHeight) {
            translateContent(dy);
          }
        }
        break;
      case MotionEvent.ACTION_CANCEL:
        resetDragState();
        break;
      default:
        break;
    }

    // Touches below the top view go to the content view, in its own coordinates
    if (y > topViewHeight + scrollOffset) {
      ev.setLocation(ev.getX(),
          y - topViewHeight - scrollOffset);
      return contentView.dispatchTouchEvent(ev);
    } else {
      return topView.dispatchTouchEvent(ev);
    }
  }
}
