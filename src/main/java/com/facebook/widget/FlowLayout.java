/*
 * Lays out children in reading order, wrapping a child to a new line when it would pass the
 * available width. Lines are placed by the container's gravity, and each child is placed within
 * its line by its own vertical gravity. onMeasure stores a line index and top offset in each
 * child's FlowLayoutParams and records per-line widths and heights. onLayout reads those values,
 * so it depends on the latest measure pass. Optional modes put every item on its own line, put the
 * first item alone, or cap the number of lines and remove the children that do not fit.
 */
package com.facebook.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.R;

import java.util.Arrays;

public class FlowLayout extends ViewGroup {
    /**
     * Height of all lines plus the vertical spacing between them, from the last measure. onLayout
     * uses it for vertical gravity.
     */
    private int contentHeight;
    /**
     * Widest line from the last measure; with padding it sets the measured width.
     */
    private int contentWidth;
    private boolean forceFirstItemSeparateLine;
    private boolean forceSingleItemLines;
    private int gravity;
    private int horizontalSpacing;
    /**
     * Tallest child per line, indexed by FlowLayoutParams.line. It grows in onMeasure and keeps
     * its length across passes, like lineWidths.
     */
    private int[] lineHeights;
    /**
     * Current length of lineWidths and lineHeights, starting at one.
     */
    private int lineCapacity;
    /**
     * Width per line: child widths plus the spacing between them, without padding.
     */
    private int[] lineWidths;
    /**
     * -1 means no limit on the number of lines.
     */
    private int maxItemLines;
    private int verticalSpacing;

    /**
     * All constructors set the same defaults before readAttributes, which sizes the line arrays
     * from lineCapacity and uses these values as fallbacks for attributes.
     */
    public FlowLayout(Context context) {
        super(context);
        this.maxItemLines = -1;
        this.horizontalSpacing = 0;
        this.verticalSpacing = 0;
        this.gravity = Gravity.TOP | Gravity.LEFT;
        this.lineCapacity = 1;
        readAttributes(context, null);
    }

    public FlowLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.maxItemLines = -1;
        this.horizontalSpacing = 0;
        this.verticalSpacing = 0;
        this.gravity = Gravity.TOP | Gravity.LEFT;
        this.lineCapacity = 1;
        readAttributes(context, attributeSet);
    }

    public FlowLayout(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        this.maxItemLines = -1;
        this.horizontalSpacing = 0;
        this.verticalSpacing = 0;
        this.gravity = Gravity.TOP | Gravity.LEFT;
        this.lineCapacity = 1;
        readAttributes(context, attributeSet);
    }

    /**
     * With no AttributeSet, only the line arrays are allocated. Gravity is read from the platform
     * gravity attribute and stored as read, without the missing-bit filling that setGravity does.
     */
    private void readAttributes(Context context, AttributeSet attributeSet) {
        this.lineWidths = new int[this.lineCapacity];
        this.lineHeights = new int[this.lineCapacity];
        if (attributeSet != null) {
            TypedArray attributes = context.obtainStyledAttributes(attributeSet, R.styleable.FlowLayout);
            try {
                this.horizontalSpacing = attributes.getDimensionPixelSize(R.styleable.FlowLayout_horizontalSpacing, this.horizontalSpacing);
                this.verticalSpacing = attributes.getDimensionPixelSize(R.styleable.FlowLayout_verticalSpacing, this.verticalSpacing);
                this.forceSingleItemLines = attributes.getBoolean(R.styleable.FlowLayout_forceSingleItemLines, this.forceSingleItemLines);
                this.maxItemLines = attributes.getInteger(R.styleable.FlowLayout_maxItemLines, this.maxItemLines);
                this.forceFirstItemSeparateLine = attributes.getBoolean(R.styleable.FlowLayout_forceFirstItemSeparateLine, this.forceFirstItemSeparateLine);
            } finally {
                attributes.recycle();
            }
            TypedArray gravityAttributes = context.obtainStyledAttributes(attributeSet, new int[]{android.R.attr.gravity});
            try {
                this.gravity = gravityAttributes.getInteger(0, this.gravity);
            } finally {
                gravityAttributes.recycle();
            }
        }
    }

    /**
     * Sums the widths of visible children with positive width and height, without spacing.
     * Example: three 40px children against 100px give 120, so it returns true. onMeasure relies on
     * the measureChild calls made here when forceSingleItemLines is set.
     */
    private boolean childrenExceedWidth(int childCount, int availableWidth, int widthMeasureSpec, int heightMeasureSpec) {
        int totalWidth = 0;
        for (int index = 0; index < childCount; index++) {
            View childAt = getChildAt(index);
            if (childAt.getVisibility() != View.GONE) {
                measureChild(childAt, widthMeasureSpec, heightMeasureSpec);
                int measuredWidth = childAt.getMeasuredWidth();
                int measuredHeight = childAt.getMeasuredHeight();
                if (measuredWidth > 0 && measuredHeight > 0) {
                    totalWidth += measuredWidth;
                }
            }
        }
        return totalWidth > availableWidth;
    }

    public FlowLayoutParams createLayoutParams(AttributeSet attributeSet) {
        return new FlowLayoutParams(getContext(), attributeSet);
    }

    protected FlowLayoutParams createLayoutParamsFrom(LayoutParams layoutParams) {
        return new FlowLayoutParams(layoutParams.width, layoutParams.height);
    }

    protected boolean isLayoutLtr() {
        // Direction 0 is LTR; any other value is laid out right-to-left.
        return ViewCompat.getLayoutDirection(this) == 0;
    }

    protected FlowLayoutParams createDefaultLayoutParams() {
        // -2 is WRAP_CONTENT for both dimensions.
        return new FlowLayoutParams(-2, -2);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams layoutParams) {
        // ViewGroup converts params that fail this check through generateLayoutParams, which lets
        // onMeasure and onLayout cast every child's params to FlowLayoutParams.
        return layoutParams instanceof FlowLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return createDefaultLayoutParams();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attributeSet) {
        return createLayoutParams(attributeSet);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams layoutParams) {
        return createLayoutParamsFrom(layoutParams);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int paddingTop = getPaddingTop();
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();
        boolean isLayoutLtr = isLayoutLtr();
        int childCount = getChildCount();
        // x is the offset from the start padding. In right-to-left layouts it begins at the right
        // padding, and the gravity cases mirror it.
        int x = isLayoutLtr ? paddingLeft : paddingRight;
        int currentLine = 0;
        for (int index = 0; index < childCount; index++) {
            View childAt = getChildAt(index);
            if (childAt.getVisibility() != View.GONE) {
                FlowLayoutParams flowLayoutParams = (FlowLayoutParams) childAt.getLayoutParams();
                // Children are visited in the same order as in onMeasure, so a changed line index
                // starts a new row at the start padding.
                if (flowLayoutParams.line != currentLine) {
                    currentLine = flowLayoutParams.line;
                    x = isLayoutLtr ? paddingLeft : paddingRight;
                }
                flowLayoutParams.x = x;
                // A horizontal value that matches none of these cases keeps the x set above.
                switch (this.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
                    case Gravity.CENTER_HORIZONTAL:
                        int lineOffset = (getMeasuredWidth() - this.lineWidths[flowLayoutParams.line]) / 2;
                        if (!isLayoutLtr) {
                            flowLayoutParams.x = ((getMeasuredWidth() - lineOffset) + paddingLeft) - x;
                            flowLayoutParams.x -= childAt.getMeasuredWidth();
                            break;
                        } else {
                            flowLayoutParams.x = (x + lineOffset) - paddingLeft;
                            break;
                        }
                    case Gravity.LEFT:
                        if (!isLayoutLtr) {
                            // In right-to-left, left gravity mirrors x from the right edge, so the
                            // row starts at the right padding.
                            flowLayoutParams.x = (getMeasuredWidth() - x) - childAt.getMeasuredWidth();
                            break;
                        }
                        flowLayoutParams.x = x;
                        break;
                    case Gravity.RIGHT:
                        if (!isLayoutLtr) {
                            flowLayoutParams.x = x;
                            break;
                        } else {
                            flowLayoutParams.x = (x + ((getMeasuredWidth() - this.lineWidths[flowLayoutParams.line]) - paddingRight)) - paddingLeft;
                            break;
                        }
                }
                int yOffset;
                switch (this.gravity & Gravity.VERTICAL_GRAVITY_MASK) {
                    case Gravity.CENTER_VERTICAL:
                        // Example: height 300, content 200, paddingTop 10 give 50-10 = 40, and the
                        // first line's y of 10 puts it at 50.
                        yOffset = ((getMeasuredHeight() - this.contentHeight) / 2) - paddingTop;
                        break;
                    case Gravity.BOTTOM:
                        // Example: height 300, content 200, padding 10 on each side give 80, so
                        // the first line starts at 90 and the content ends at 290.
                        yOffset = ((getMeasuredHeight() - this.contentHeight) - paddingTop) - paddingBottom;
                        break;
                    default:
                        yOffset = 0;
                        break;
                }
                // Places the child within its line's height. Top and other values add nothing.
                switch (flowLayoutParams.gravity & Gravity.VERTICAL_GRAVITY_MASK) {
                    case Gravity.CENTER_VERTICAL:
                        yOffset += (this.lineHeights[flowLayoutParams.line] - childAt.getMeasuredHeight()) / 2;
                        break;
                    case Gravity.BOTTOM:
                        yOffset += this.lineHeights[flowLayoutParams.line] - childAt.getMeasuredHeight();
                        break;
                }
                // A negative offset, when the content is taller than the view, is clamped to 0 so
                // lines stay at their measured y.
                int childTop = Math.max(0, yOffset) + flowLayoutParams.y;
                // x moves only after this child is placed, so the next child starts after it plus
                // the spacing.
                x += this.horizontalSpacing + childAt.getMeasuredWidth();
                childAt.layout(flowLayoutParams.x, childTop, flowLayoutParams.x + childAt.getMeasuredWidth(), childTop + childAt.getMeasuredHeight());
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Padding is excluded from the width that children may fill.
        int availableWidth = (MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft()) - getPaddingRight();
        // Mode 0 is UNSPECIFIED. Then nothing overflows, and lines break only in the forced modes.
        boolean widthBounded = MeasureSpec.getMode(widthMeasureSpec) != 0;
        int x = getPaddingLeft();
        int y = getPaddingTop();
        this.contentWidth = 0;
        this.contentHeight = 0;
        // Line data is cleared, but the arrays keep their grown length between passes.
        Arrays.fill(this.lineHeights, 0);
        Arrays.fill(this.lineWidths, 0);
        int childCount = getChildCount();
        // The && order matters. childrenExceedWidth runs only when forceSingleItemLines is set,
        // which is when the loop skips measureChild, so children are still measured once. The mode
        // applies only when the total width exceeds the space.
        boolean singleItemLines = this.forceSingleItemLines && childrenExceedWidth(childCount, availableWidth, widthMeasureSpec, heightMeasureSpec);
        int visibleCount = 0;
        int index = 0;
        int line = 0;
        for (; index < childCount; index++) {
            View childAt = getChildAt(index);
            if (childAt.getVisibility() != View.GONE) {
                // Counts every visible child, including ones that measure empty. It is already
                // incremented for the current child when the break and wrap tests read it.
                visibleCount++;
                if (!this.forceSingleItemLines) {
                    measureChild(childAt, widthMeasureSpec, heightMeasureSpec);
                }
                int measuredWidth = childAt.getMeasuredWidth();
                int measuredHeight = childAt.getMeasuredHeight();
                // Children with zero width or height get no place in any line.
                if (measuredWidth > 0 && measuredHeight > 0) {
                    // x already includes the spacing after the previous child. Example: 100px
                    // available and two 45px children with 10px spacing give 55+45 = 100, which
                    // fits.
                    boolean overflows = widthBounded && x - getPaddingLeft() + measuredWidth > availableWidth;
                    // Stops adding items once the line limit is reached; the rest are removed below.
                    if (this.maxItemLines != -1 && line >= this.maxItemLines - 1 && this.lineHeights[line] > 0
                            && (!singleItemLines && (visibleCount > 2 || !this.forceFirstItemSeparateLine)
                                    ? overflows
                                    : true)) {
                        // The test matches the wrap test below. With maxItemLines 2, the loop ends
                        // at the first child that would open a third line, leaving index on that
                        // child.
                        break;
                    }
                    // Once the current line holds an item, starts a new line for single-item mode,
                    // for the second item when the first is forced onto its own line, or when the
                    // child would overflow.
                    // Example: with 100px available, x=80 and a 30px child, the child wraps.
                    if (this.lineHeights[line] > 0 && (singleItemLines || (visibleCount <= 2 && this.forceFirstItemSeparateLine) || overflows)) {
                        y += this.lineHeights[line] + this.verticalSpacing;
                        x = getPaddingLeft();
                        line++;
                        // The arrays grow by one slot per new line with the old values copied, so
                        // lineCapacity keeps matching their length.
                        if (this.lineCapacity <= line) {
                            this.lineCapacity = line + 1;
                            int[] widths = new int[this.lineCapacity];
                            System.arraycopy(this.lineWidths, 0, widths, 0, this.lineWidths.length);
                            this.lineWidths = widths;
                            int[] heights = new int[this.lineCapacity];
                            System.arraycopy(this.lineHeights, 0, heights, 0, this.lineHeights.length);
                            this.lineHeights = heights;
                        }
                    }
                    FlowLayoutParams flowLayoutParams = (FlowLayoutParams) childAt.getLayoutParams();
                    flowLayoutParams.y = y;
                    flowLayoutParams.line = line;
                    x += this.horizontalSpacing + measuredWidth;
                    // Example: paddingLeft 5, two 40px children, spacing 10. After the second
                    // child x is 105, so the line width is 105-10-5 = 90.
                    this.lineWidths[line] = (x - this.horizontalSpacing) - getPaddingLeft();
                    this.contentWidth = Math.max(this.contentWidth, this.lineWidths[line]);
                    // The tallest child sets the line height, which onLayout uses for child
                    // vertical gravity.
                    this.lineHeights[line] = Math.max(this.lineHeights[line], measuredHeight);
                }
            }
        }
        if (this.maxItemLines != -1) {
            // Removes every child from the break onward, or none when all fit because index then
            // equals childCount. Removed children leave the layout, not just the lines.
            removeViews(index, childCount - index);
        }
        // With no placed child, line stays 0 with height 0, so the content height is 0 and only
        // the padding is measured.
        this.contentHeight = (y + this.lineHeights[line]) - getPaddingTop();
        int bottom = y + this.lineHeights[line];
        // resolveSize returns the spec size under EXACTLY and caps the wanted size under AT_MOST.
        setMeasuredDimension(resolveSize((getPaddingLeft() + this.contentWidth) + getPaddingRight(), widthMeasureSpec), resolveSize(bottom + getPaddingBottom(), heightMeasureSpec));
    }

    /**
     * Takes effect on the next measure; no relayout is requested.
     */
    public void setForceFirstItemSeparateLine(boolean forceFirstItemSeparateLine) {
        this.forceFirstItemSeparateLine = forceFirstItemSeparateLine;
    }

    /**
     * Missing horizontal bits default to left and missing vertical bits default to top. A
     * relayout is requested only on change.
     */
    public void setGravity(int gravity) {
        if (this.gravity != gravity) {
            if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == 0) {
                gravity |= Gravity.LEFT;
            }
            if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
                gravity |= Gravity.TOP;
            }
            this.gravity = gravity;
            requestLayout();
        }
    }

    /**
     * Like the vertical setter, this requests no relayout; the new spacing applies from the next
     * measure.
     */
    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
    }
}
