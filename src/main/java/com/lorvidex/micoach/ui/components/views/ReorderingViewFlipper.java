/*
 * ViewFlipper that inserts a child at a requested index, clamped so that an index past the end
 * appends.
 */
package com.lorvidex.micoach.ui.components.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewFlipper;

public class ReorderingViewFlipper extends ViewFlipper {

    public ReorderingViewFlipper(Context context) {
        super(context);
    }

    public ReorderingViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addChildToDesiredPosition(View child, int desiredPosition) {
        int currentChildrenCount = getChildCount();
        // With no children the requested position is ignored. With three children, a desired
        // position of 5 becomes index 3.
        if (currentChildrenCount == 0) {
            addView(child, 0);
        } else if (desiredPosition <= currentChildrenCount) {
            addView(child, desiredPosition);
        } else {
            addView(child, currentChildrenCount);
        }
    }
}
