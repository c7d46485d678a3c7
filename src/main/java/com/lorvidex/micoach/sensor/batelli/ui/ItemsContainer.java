package com.lorvidex.micoach.sensor.batelli.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;

/**
 * Vertical list of fixed rows built in code (e.g. the assessment row above the workouts on the
 * device).
 */
public class ItemsContainer extends LinearLayout {

    public ItemsContainer(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public ItemsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Inflates a row and adds it.
     * @param title text of the row's R.id.title view
     * @param subtitle text of the row's R.id.date view; <code>null</code> leaves it as inflated
     * @param layoutResId layout of the row
     * @param index position among the rows, -1 to append
     * @return the row
     */
    public View insertItem(String title, String subtitle, int layoutResId, int index) {
        View item = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
        View titleView = item.findViewById(R.id.title);
        if (titleView instanceof TextView) {
            ((TextView) titleView).setText(title);
        }
        View subtitleView = item.findViewById(R.id.date);
        if (subtitle != null && subtitleView instanceof TextView) {
            ((TextView) subtitleView).setText(subtitle);
        }
        addView(item, index);
        return item;
    }
}
