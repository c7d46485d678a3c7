package com.lorvidex.micoach.ui.inworkout.cardio.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Row of in-workout stats items sharing the width equally.
 */
public class InWorkoutStatsLayout extends LinearLayout {

    public InWorkoutStatsLayout(Context context) {
        this(context, null);
    }

    public InWorkoutStatsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Replaces the items shown. The first item leans left, the last right and any in between are
     * centred; a single item is centred.
     */
    public void addItems(List<InWorkoutStatsItem> items) {
        removeAllViews();
        int count = items.size();
        for (int i = 0; i < count; i++) {
            InWorkoutStatsItem item = items.get(i);
            int gravity;
            if (count == 1 || (i > 0 && i < count - 1)) {
                gravity = Gravity.CENTER_HORIZONTAL;
            } else if (i == 0) {
                gravity = Gravity.START;
            } else {
                gravity = Gravity.END;
            }
            item.setGravity(gravity);
            addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }
}
