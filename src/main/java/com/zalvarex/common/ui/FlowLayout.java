/*
 * Arranges children in lines that wrap. With orientation 0 they run left to right and wrap into
 * new rows; otherwise they run top to bottom and wrap into new columns. onMeasure measures each
 * visible child, works out its position and stores it in the child's own LayoutParams; onLayout
 * only applies those stored positions, so it relies on the measure pass having run first. Gaps
 * come from each child's rightMargin and bottomMargin, or from the 6 px defaults when a margin is
 * unset, and a child can force a break with newLine. With debugDraw on, drawChild paints these
 * gaps and breaks over the children.
 */
package com.zalvarex.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class FlowLayout extends ViewGroup {

    /**
     * Gaps in pixels, used when a child's LayoutParams leaves rightMargin or bottomMargin at -1.
     */
    private int defaultRightMargin = 6;
    private int defaultBottomMargin = 6;
    // 0 = horizontal, anything else = vertical
    private int orientation = 0;
    /**
     * When true, drawChild overlays margin arrows and line-break markers.
     */
    private boolean debugDraw = false;

    public FlowLayout(Context context, AttributeSet attributes) {

        super(context, attributes);
    }

    public FlowLayout(Context context, AttributeSet attributes, int defStyle) {
        super(context, attributes, defStyle);
    }

    /**
     * Anti-aliased paint with a 2 px stroke for the debug overlay lines.
     */
    private static Paint createPaint(int color) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStrokeWidth(2.0f);
        return paint;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams layoutParams) {
        // Returning false for other LayoutParams types makes ViewGroup convert them through
        // generateLayoutParams(ViewGroup.LayoutParams) when a child is added, so the casts in
        // onMeasure, onLayout and drawChild hold for attached children.
        return layoutParams instanceof LayoutParams;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View view, long time) {
        // The child is drawn first, so the overlay lands on top of it.
        boolean val = super.drawChild(canvas, view, time);

        if (debugDraw) {
            Paint yellow = createPaint(Color.YELLOW);
            Paint green = createPaint(Color.GREEN);
            Paint red = createPaint(Color.RED);

            // Draw rightMargin.
            LayoutParams flowLayoutParams = (LayoutParams) view.getLayoutParams();
            // Yellow marks a margin set on the child and green marks the default. The arrow runs
            // from the child's right edge across the gap at its vertical centre, with 4 px
            // arrowhead strokes.
            if (flowLayoutParams.rightMargin > 0) {
                float x = view.getRight();
                float y = view.getTop() + view.getHeight() / 2f;

                canvas.drawLine(x, y, x + flowLayoutParams.rightMargin, y, yellow);
                canvas.drawLine(x + flowLayoutParams.rightMargin - 4f, y - 4f, x + flowLayoutParams.rightMargin, y, yellow);
                canvas.drawLine(x + flowLayoutParams.rightMargin - 4f, y + 4f, x + flowLayoutParams.rightMargin, y, yellow);
            } else if (defaultRightMargin > 0) {
                float x = view.getRight();
                float y = view.getTop() + view.getHeight() / 2f;

                canvas.drawLine(x, y, x + defaultRightMargin, y, green);
                canvas.drawLine(x + defaultRightMargin - 4f, y - 4f, x + defaultRightMargin, y, green);
                canvas.drawLine(x + defaultRightMargin - 4f, y + 4f, x + defaultRightMargin, y, green);
            }
            // Draw rightMargin end.

            // Draw the bottomMargin.
            if (flowLayoutParams.bottomMargin > 0) {
                // Same colours as for the right gap; this arrow points down from the child's
                // bottom edge at its horizontal centre.
                float x = view.getLeft() + view.getWidth() / 2f;
                float y = view.getBottom();

                canvas.drawLine(x, y, x, y + flowLayoutParams.bottomMargin, yellow);
                canvas.drawLine(x - 4f, y + flowLayoutParams.bottomMargin - 4f, x, y + flowLayoutParams.bottomMargin, yellow);
                canvas.drawLine(x + 4f, y + flowLayoutParams.bottomMargin - 4f, x, y + flowLayoutParams.bottomMargin, yellow);
            } else if (defaultBottomMargin > 0) {
                float x = view.getLeft() + view.getWidth() / 2f;
                float y = view.getBottom();

                canvas.drawLine(x, y, x, y + defaultBottomMargin, green);
                canvas.drawLine(x - 4f, y + defaultBottomMargin - 4f, x, y + defaultBottomMargin, green);
                canvas.drawLine(x + 4f, y + defaultBottomMargin - 4f, x, y + defaultBottomMargin, green);
            }

            // Draw the newLineMarker.
            if (flowLayoutParams.newLine) {
                // A red 12 px tick on the child's leading edge: its left side for rows, its top
                // side for columns.
                if (orientation == 0) {
                    float x = view.getLeft();
                    float y = view.getTop() + view.getHeight() / 2f;

                    canvas.drawLine(x, y - 6f, x, y + 6f, red);
                } else {
                    float x = view.getLeft() + view.getWidth() / 2f;
                    float y = view.getTop();

                    canvas.drawLine(x - 6f, y, x + 6f, y, red);
                }
            }
        }

        return val;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams();
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attributes) {
        return new LayoutParams(getContext(), attributes);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams layoutParams) {
        return new LayoutParams(layoutParams);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // render the children.

        int childrenCount = getChildCount();
        // The l, t, r and b arguments are not used; the stored positions are already relative to
        // this view and include padding.
        for (int i = 0; i < childrenCount; i++) {
            View childView = getChildAt(i);
            LayoutParams layoutParams = (LayoutParams) childView.getLayoutParams();
            childView.layout(layoutParams.posX, layoutParams.posY, layoutParams.posX + childView.getMeasuredWidth(), layoutParams.posY + childView.getMeasuredHeight());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Available sizes are the spec sizes minus padding. Under UNSPECIFIED the size sets no
        // limit, and wrapping is switched off below.
        int availableWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight() - getPaddingLeft();
        int availableHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingBottom() - getPaddingTop();

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // this is the length of the orientation.
        int orientationLength = 0;
        int constraint = 0;
        // Only the spec along the line direction decides wrapping: width for rows, height for
        // columns.
        if (orientation == 0) {
            orientationLength = availableWidth;
            constraint = widthMode;
        } else {
            orientationLength = availableHeight;
            constraint = heightMode;
        }

        // Calculate the desired dimensions based on the measure specs.
        int lineBreadth = 0;
        // lineBreadth is the current line's cross size with spacing, prevLinesBreadth the sum of
        // finished lines, totalLength the longest line, and totalBreadth the cross size without
        // the last line's trailing spacing.
        int lineThickness = 0;
        int lineLengthWithSpacing = 0;
        int prevLinesBreadth = 0;
        int totalLength = 0;
        int totalBreadth = 0;

        int childrenCount = getChildCount();
        for (int i = 0; i < childrenCount; i++) {
            View childView = getChildAt(i);

            // GONE children are skipped entirely: they are not measured, take no space and keep
            // whatever position they had.
            if (childView.getVisibility() == View.GONE) {
                continue;
            }

            // EXACTLY becomes AT_MOST, so a child can be smaller than the whole available area;
            // AT_MOST and UNSPECIFIED pass through unchanged.
            int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(availableWidth, (widthMode == MeasureSpec.EXACTLY) ? MeasureSpec.AT_MOST : widthMode);
            int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(availableHeight, (heightMode == MeasureSpec.EXACTLY) ? MeasureSpec.AT_MOST : heightMode);

            childView.measure(childWidthMeasureSpec, childHeightMeasureSpec);

            LayoutParams layoutParams = (LayoutParams) childView.getLayoutParams();

            // -1 means unset and selects the default; any other value, 0 included, is used as
            // given.
            int rightMargin = (layoutParams.hasRightMargin()) ? layoutParams.rightMargin : defaultRightMargin;
            int bottomMargin = (layoutParams.hasBottomMargin()) ? layoutParams.bottomMargin : defaultBottomMargin;

            int childWidth = childView.getMeasuredWidth();
            int childHeight = childView.getMeasuredHeight();

            // Map width/height and margins onto the line direction (length) and across it (breadth).
            int childLength;
            int childBreadth;
            int spacingLength;
            int spacingBreadth;
            if (orientation == 0) {
                childLength = childWidth;
                childBreadth = childHeight;
                spacingLength = rightMargin;
                spacingBreadth = bottomMargin;
            } else {
                childLength = childHeight;
                childBreadth = childWidth;
                spacingLength = bottomMargin;
                spacingBreadth = rightMargin;
            }

            // lineLength is where this child ends; lineLengthWithSpacing adds its trailing spacing
            // for the next child. Example: two 50 px children with 6 px spacing end at 50 and 106.
            int lineLength = lineLengthWithSpacing + childLength;
            lineLengthWithSpacing = lineLength + spacingLength;

            int lineBreadthWithSpacing;
            // A new line starts when the child asks for one, or when its end would pass the
            // available length under an EXACTLY or AT_MOST limit. Example: with width 100 and two
            // 50 px children with 6 px gaps, the second child would end at 106, so it starts a new
            // row at length 50. A newLine on the first child closes an empty line of breadth 0, so
            // nothing shifts.
            if (layoutParams.newLine || (constraint != MeasureSpec.UNSPECIFIED && lineLength > orientationLength)) {
                // End the current line and start a new one.
                lineThickness = childBreadth;
                lineBreadthWithSpacing = childBreadth + spacingBreadth;
                lineLengthWithSpacing = spacingLength + childLength;
                // The finished line's breadth is added; in the example the first row's 20 px child
                // plus its 6 px gap moves the second row down to 26.
                prevLinesBreadth += lineBreadth;
                lineLength = childLength;
            } else {
                lineBreadthWithSpacing = lineBreadth;
            }

            // lineBreadth keeps the widest child plus its spacing; lineThickness leaves the
            // spacing out, so the last line adds no trailing gap.
            lineBreadth = Math.max(lineBreadthWithSpacing, spacingBreadth + childBreadth);
            lineThickness = Math.max(lineThickness, childBreadth);

            // Assign the posX/posY.
            int posX = 0;
            int posY = 0;

            if (orientation == 0) {
                // lineLength is the child's end, so subtracting its length gives its start; in the
                // example the second child gets posX 0 and posY 26 when there is no padding.
                posX = getPaddingLeft() + lineLength - childLength;
                posY = getPaddingTop() + prevLinesBreadth;
            } else {
                posX = getPaddingLeft() + prevLinesBreadth;
                // childHeight equals childLength here, because lines run vertically.
                posY = getPaddingTop() + lineLength - childHeight;
            }

            layoutParams.setPosition(posX, posY);

            // In the example totalLength stays 50 and totalBreadth ends at 26 + 20 = 46.
            totalLength = Math.max(totalLength, lineLength);
            totalBreadth = prevLinesBreadth + lineThickness;
        }

        int paddingWidth = getPaddingLeft() + getPaddingRight();
        int paddingHeight = getPaddingTop() + getPaddingBottom();
        // resolveSize caps the content size under AT_MOST and uses the spec size under EXACTLY:
        // with an exact width of 100 the example measures 100 wide, and with at most 100 it
        // measures 50.
        if (orientation == 0)
            setMeasuredDimension(resolveSize(totalLength + paddingWidth, widthMeasureSpec), resolveSize(totalBreadth + paddingHeight, heightMeasureSpec));
        else
            setMeasuredDimension(resolveSize(totalBreadth + paddingWidth, widthMeasureSpec), resolveSize(totalLength + paddingHeight, heightMeasureSpec));
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {

        /**
         * -1 marks a margin as unset. The AttributeSet constructor reads only width and height, so
         * margins and newLine stay at their defaults unless code in this package sets them.
         */
        private static int unsetValue = -1;
        /**
         * Written by onMeasure through setPosition and read by onLayout; the values include
         * padding and are relative to the FlowLayout.
         */
        int posX;
        int posY;
        int rightMargin = unsetValue;
        int bottomMargin = unsetValue;
        boolean newLine = false;

        public LayoutParams() {
            super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        public LayoutParams(Context context, AttributeSet attributes) {
            super(context, attributes);
        }

        /**
         * Copies only width and height; the margins start unset, so the defaults apply.
         */
        public LayoutParams(ViewGroup.LayoutParams layoutParams) {
            super(layoutParams);
        }

        public final void setPosition(int x, int y) {
            posX = x;
            posY = y;
        }

        public final boolean hasRightMargin() {
            return rightMargin != unsetValue;
        }

        public final boolean hasBottomMargin() {
            return bottomMargin != unsetValue;
        }
    }
}
