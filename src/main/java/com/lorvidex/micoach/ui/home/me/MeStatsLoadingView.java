/*
 * Builds in code a vertical, centred stack of an indeterminate progress spinner above a centred
 * line of text taken from a string resource.
 */
package com.lorvidex.micoach.ui.home.me;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvidex.micoach.R;

/**
 * Placeholder the stats host shows instead of the tabs while the stats are being fetched.
 */
public class MeStatsLoadingView extends LinearLayout
{
    public MeStatsLoadingView(final Context context)
    {
        this(context, null);
    }

    public MeStatsLoadingView(final Context context, final AttributeSet attrs)
    {
        // The shorter constructors chain to the three-argument one, so initView runs once
        // whichever constructor inflation or code uses.
        this(context, attrs, 0);
    }

    public MeStatsLoadingView(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context)
    {
        // Vertical orientation with centre gravity keeps the spinner above the text and the pair
        // in the middle of the view.
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setText(R.string.empty_page_hold_on_while_we_fetch_your_data);
        addView(text);
    }
}
