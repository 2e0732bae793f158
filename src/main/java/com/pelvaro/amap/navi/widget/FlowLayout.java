/*
 * Arranges visible children left to right and starts a new row when the next child, margins
 * included, would pass the available width. onMeasure runs the wrapping, stores each row's height
 * in lineHeights and sizes the view from the widest row and the summed heights. onLayout replays
 * the same wrapping rule and steps down by those stored heights, so it relies on a measure pass
 * having run first. Children marked GONE are skipped in both passes, and every child carries
 * MarginLayoutParams.
 */
package com.pelvaro.amap.navi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {
    /**
     * Row heights from the latest onMeasure, in row order; onLayout reads them to find each row's
     * top.
     */
    private final List<Integer> lineHeights = new ArrayList<>();

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int paddingHorizontal = getPaddingLeft() + getPaddingRight();
        // With no width limit nothing wraps, and all children share one row.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize;
        // Row width starts at the horizontal padding, so the test against the full spec width
        // already counts padding.
        int currentLineWidth = paddingHorizontal;
        int currentLineHeight = 0;
        int totalHeight = getPaddingTop() + getPaddingBottom();
        int maxMeasuredLineWidth = paddingHorizontal;

        lineHeights.clear();

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }

            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // The cast holds because checkLayoutParams accepts only MarginLayoutParams and
            // generateLayoutParams converts any other params on addView.
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            // A wrap happens only if the row already holds a child, so a child wider than the
            // limit gets a row to itself. Example: width 300, padding 20, two 150-wide children:
            // 20+150=170 fits, then 170+150=320 > 300 starts a new row of width 170.
            if (currentLineWidth + childWidth > maxLineWidth && currentLineWidth > paddingHorizontal) {
                totalHeight += currentLineHeight;
                lineHeights.add(currentLineHeight);
                maxMeasuredLineWidth = Math.max(maxMeasuredLineWidth, currentLineWidth);
                currentLineWidth = paddingHorizontal + childWidth;
                currentLineHeight = childHeight;
            } else {
                currentLineWidth += childWidth;
                currentLineHeight = Math.max(currentLineHeight, childHeight);
            }
        }

        // The last row is closed after the loop; with no visible children it adds one zero-height
        // row.
        totalHeight += currentLineHeight;
        lineHeights.add(currentLineHeight);

        // The width of the widest row, padding included, counting the still-open last row.
        int maxLineChildWidth = Math.max(maxMeasuredLineWidth, currentLineWidth);

        int measuredWidth;
        int measuredHeight;

        if (widthMode == MeasureSpec.EXACTLY) {
            measuredWidth = widthSize;
        } else {
            int desired = Math.max(getSuggestedMinimumWidth(), maxLineChildWidth);
            // AT_MOST caps the desired size at the spec size; UNSPECIFIED takes it as is.
            measuredWidth = widthMode == MeasureSpec.AT_MOST
                ? Math.min(desired, widthSize)
                : desired;
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            measuredHeight = heightSize;
        } else {
            int desired = Math.max(getSuggestedMinimumHeight(), totalHeight);
            measuredHeight = heightMode == MeasureSpec.AT_MOST
                ? Math.min(desired, heightSize)
                : desired;
        }

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int startLeft = getPaddingLeft();
        int startTop = getPaddingTop();
        // The right edge comes from the final width, so rows match measurement when that width
        // equals the measured spec width.
        int availableRight = getWidth() - getPaddingRight();
        int left = startLeft;
        int top = startTop;
        int lineHeight = 0;
        int lineIndex = 0;

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }

            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            // Same wrap test as onMeasure, expressed from the left padding edge.
            if (left + childWidth > availableRight && left > startLeft) {
                // Moves down by the stored height of the row just finished, or by 0 if layout
                // finds more rows than the measure pass.
                top += lineIndex < lineHeights.size() ? lineHeights.get(lineIndex) : 0;
                lineIndex++;
                left = startLeft;
                lineHeight = 0;
            }

            // Margins offset the child inside its slot; the slot width advanced below also
            // includes them.
            int childLeft = left + lp.leftMargin;
            int childTop = top + lp.topMargin;
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());

            left += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without params get WRAP_CONTENT with zero margins.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        // Copies only the width and height of the foreign params, so their margins start at zero.
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
