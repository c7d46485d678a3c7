package com.lorvidex.micoach.ui.inworkout.cardio.controls;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The view pager of the in-workout and tabbed screens.
 */
public class InWorkoutViewPager extends ViewPager {

    public InWorkoutViewPager(Context context) {
        super(context);
    }

    public InWorkoutViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
