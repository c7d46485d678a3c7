/*
 * Maps each of eight directions to the start and end points of a gradient line across a rectangle.
 * The points are packed into a RectF whose left/top hold the start point and right/bottom the end
 * point. Horizontal and vertical directions leave the unused axis at 0 for both ends, so the line
 * has no slope along that axis.
 */
package com.lorvidex.micoach.ui.components.drawables;

import android.graphics.Rect;
import android.graphics.RectF;

import com.lorvidex.micoach.exceptions.NotImplementedException;

public enum GradientOrientation {

    TOP_BOTTOM,
    BOTTOM_TOP,
    RIGHT_LEFT,
    LEFT_RIGHT,
    TOP_LEFT_BOTTOM_RIGHT,
    TOP_RIGHT_BOTTOM_LEFT,
    BOTTOM_LEFT_TOP_RIGHT,
    BOTTOM_RIGHT_TOP_LEFT;

    /**
     * Value for the axis a straight direction does not use; both ends share it.
     */
    private static final int NOT_USED = 0;

    public RectF applyOrientation(Rect rect) {
        // The Rect and RectF overloads both pass their edges on to the four-coordinate form.
        return applyOrientation(rect.left, rect.top, rect.right, rect.bottom);
    }

    public RectF applyOrientation(RectF rect) {
        return applyOrientation(rect.left, rect.top, rect.right, rect.bottom);
    }

    /**
     * The result is not sorted, so left can exceed right and width() can be negative. Example: for
     * the rect 10,20,110,220, TOP_RIGHT_BOTTOM_LEFT gives RectF(110,20,10,220), and LEFT_RIGHT
     * gives RectF(10,0,110,0).
     */
    public RectF applyOrientation(float rectLeft, float rectTop, float rectRight, float rectBottom) {
        float x0 = NOT_USED, x1 = NOT_USED;
        float y0 = NOT_USED, y1 = NOT_USED;
        switch (this) {
            case TOP_BOTTOM:
                y0 = rectTop;
                y1 = rectBottom;
                break;
            case BOTTOM_TOP:
                y0 = rectBottom;
                y1 = rectTop;
                break;
            case LEFT_RIGHT:
                x0 = rectLeft;
                x1 = rectRight;
                break;
            case RIGHT_LEFT:
                x0 = rectRight;
                x1 = rectLeft;
                break;
            case TOP_LEFT_BOTTOM_RIGHT:
                x0 = rectLeft;
                y0 = rectTop;
                x1 = rectRight;
                y1 = rectBottom;
                break;
            case TOP_RIGHT_BOTTOM_LEFT:
                x0 = rectRight;
                y0 = rectTop;
                x1 = rectLeft;
                y1 = rectBottom;
                break;
            case BOTTOM_LEFT_TOP_RIGHT:
                x0 = rectLeft;
                y0 = rectBottom;
                x1 = rectRight;
                y1 = rectTop;
                break;
            case BOTTOM_RIGHT_TOP_LEFT:
                x0 = rectRight;
                y0 = rectBottom;
                x1 = rectLeft;
                y1 = rectTop;
                break;
            default:
                throw new NotImplementedException("Not yet implemented");
        }
        return new RectF(x0, y0, x1, y1);
    }
}
