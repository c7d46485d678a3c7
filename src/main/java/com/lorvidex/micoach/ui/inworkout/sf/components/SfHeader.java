/*
 * A vertical header with the current title, a short next-item label and a row of three rectangles
 * drawn by a HorizontalRectanglesView. init creates the three RectangleItem objects once and hands
 * them to the view; setData afterwards only changes their colors and asks the view to redraw.
 * Touch events can be offered first to a separate ViewGroup given through setTouchEventTarget.
 */
package com.lorvidex.micoach.ui.inworkout.sf.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.components.RectangleItem;
import com.lorvidex.micoach.ui.components.views.HorizontalRectanglesView;

import java.util.ArrayList;

public class SfHeader extends LinearLayout {

    /**
     * Next-item labels longer than this are cut to their first three characters.
     */
    private static final int ABBREVIATION_LENGTH = 3;
    
    /**
     * Enum for accessing rectangle view with mentioned position
     */
    public static enum RectanglePosition {
        /**
         * LEFT and RIGHT color the center plus that side, CENTER colors only the center, and END
         * colors the same as RIGHT.
         */
        LEFT, CENTER, RIGHT, END
    }

    /**
     * Value given to each side rectangle; the center gets 1 - 2 × 0.08 = 0.84, so the three values
     * add up to 1.
     */
    private static final float INACTIVE_RECTANGLE_WIDTH = 0.08f;
    
    private ViewGroup touchEventTarget;
    private TextView currentTitle;
    private TextView nextTitle;
    private HorizontalRectanglesView rectanglesView;
    /**
     * Color applied to the side rectangles that the chosen position leaves unhighlighted.
     */
    private int inactiveColor;
    private RectangleItem left;
    private RectangleItem center;
    private RectangleItem right;

    public SfHeader(Context context) {
        super(context);
        init(context);
    }

    public SfHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SfHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);

        View v = inflate(context, R.layout.sf_header_view, this);
        inactiveColor = getResources().getColor(R.color.sf_header_inactive_color);
        currentTitle = (TextView) v.findViewById(R.id.sf_header_title);
        nextTitle = (TextView) v.findViewById(R.id.sf_next_title);
        rectanglesView = (HorizontalRectanglesView) v.findViewById(R.id.sf_header_rectangles);
        // These objects are kept as fields and passed to rectanglesView once; createRectangles
        // later changes their color fields and asks for a redraw rather than passing a new list.
        left = new RectangleItem(INACTIVE_RECTANGLE_WIDTH, 0);
        center = new RectangleItem(1f - 2*INACTIVE_RECTANGLE_WIDTH, 0);
        right = new RectangleItem(INACTIVE_RECTANGLE_WIDTH, 0);
        
        ArrayList<RectangleItem> listOfRectangles = new ArrayList<>();
        listOfRectangles.add(left);
        listOfRectangles.add(center);
        listOfRectangles.add(right);
        
        rectanglesView.addRectangles(listOfRectangles);
    }

    /**
     * Set specified rectangle color based on it's position and color
     * 
     * @param rectanglePosition
     *            position of rectangle {@link RectanglePosition}
     * @param rectangleColor
     *            color for rectangle at specified position
     */
    private void createRectangles(RectanglePosition rectanglePosition, int rectangleColor) {
        // For example LEFT with a given color paints the left and center rectangles in it and the
        // right one in the inactive color.
        switch (rectanglePosition) {
            case LEFT:
                left.color = rectangleColor;
                center.color = rectangleColor;
                right.color = inactiveColor;
                break;
            case CENTER:
                left.color = inactiveColor;
                center.color = rectangleColor;
                right.color = inactiveColor;
                break;
            case RIGHT:
                left.color = inactiveColor;
                center.color = rectangleColor;
                right.color = rectangleColor;
                break;
            case END:
                left.color = inactiveColor;
                center.color = rectangleColor;
                right.color = rectangleColor;
            default:
                break;
        }
        // postInvalidate only schedules the redraw and can be called from a non-UI thread.
        rectanglesView.postInvalidate();
    }

    /**
     * Keeps the first three characters, so "Squats" becomes "Squ", while shorter strings pass
     * unchanged; nextItem must not be null, since length() is called on it.
     */
    private String abbreviateNextItem(String nextItem) {
        String abbreviation = nextItem;
        if(nextItem.length() > ABBREVIATION_LENGTH) {
            abbreviation = nextItem.substring(0, ABBREVIATION_LENGTH);
        }
        return abbreviation;
    }
    
    /**
     * The rectangles are recolored before the texts change; nextItemText goes through
     * abbreviateNextItem, so it must not be null.
     */
    public void setData(RectanglePosition rectanglePosition, int rectangleColor, String currentTitleText, String nextItemText) {
        createRectangles(rectanglePosition, rectangleColor);
        currentTitle.setText(currentTitleText);
        nextTitle.setText(abbreviateNextItem(nextItemText));
    }

    public void setTouchEventTarget(ViewGroup touchEventTarget) {
        this.touchEventTarget = touchEventTarget;
    }
    
    /**
     * The target ViewGroup gets the first chance to intercept, and only when it declines does
     * LinearLayout's own logic run; the event reaches it with this view's coordinates unchanged.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return (touchEventTarget != null && touchEventTarget.onInterceptTouchEvent(ev)) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Same order for touch handling: an event the target handles never reaches LinearLayout's
        // own onTouchEvent.
        return (touchEventTarget != null && touchEventTarget.onTouchEvent(event)) || super.onTouchEvent(event);
    }
    
}
