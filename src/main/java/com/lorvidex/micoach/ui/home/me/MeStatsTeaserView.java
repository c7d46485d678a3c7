/*
 * Builds in code a vertical, centred column of an icon and two centred text lines from resources,
 * stacked in that order from top to bottom.
 */
package com.lorvidex.micoach.ui.home.me;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;

/**
 * Placeholder the stats host shows instead of the tabs when the user has no workouts yet.
 */
public class MeStatsTeaserView extends LinearLayout
{
    public MeStatsTeaserView(final Context context)
    {
        this(context, null);
    }

    public MeStatsTeaserView(final Context context, final AttributeSet attrs)
    {
        // Every constructor ends in the three-argument one, so the children are added once per
        // instance.
        this(context, attrs, 0);
    }

    public MeStatsTeaserView(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context)
    {
        // Child order sets the layout: icon first, then the upper text, then the lower one; centre
        // gravity places the whole column in the middle of the view.
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(context);
        icon.setImageResource(R.drawable.no_workout_icon);
        addView(icon);
        TextView up = new TextView(context);
        up.setGravity(Gravity.CENTER);
        up.setText(R.string.empty_page_no_workouts_yet);
        addView(up);
        TextView down = new TextView(context);
        down.setGravity(Gravity.CENTER);
        down.setText(R.string.empty_page_get_out_there_and_start);
        addView(down);
    }
}
