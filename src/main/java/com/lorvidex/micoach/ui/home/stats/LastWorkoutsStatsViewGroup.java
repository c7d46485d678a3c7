/*
 * Horizontal row that rebuilds one LastWorkoutStatsItemView for each LastWorkoutStatsItem on every
 * setData call, giving each cell an equal width and the same text color.
 */
package com.lorvidex.micoach.ui.home.stats;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import java.util.List;

public class LastWorkoutsStatsViewGroup extends LinearLayout
{

    public LastWorkoutsStatsViewGroup(Context context)
    {
        this(context, null, 0);
    }

    public LastWorkoutsStatsViewGroup(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public LastWorkoutsStatsViewGroup(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public void setData(List<LastWorkoutStatsItem> listOfStatsItem, @ColorInt int color)
    {
        // Defaults to aligning three-item rows, as described for the three-argument overload.
        this.setData(listOfStatsItem, color, true);
    }

    public void setData(List<LastWorkoutStatsItem> listOfStatsItem, @ColorInt int color, boolean align3Items)
    {
        // Old cells are removed first, so a null or empty list leaves the row empty.
        removeAllViews();

        if ((listOfStatsItem != null) && !listOfStatsItem.isEmpty())
        {
            int size = listOfStatsItem.size();
            // The weight sum equals the item count, and each child has width 0 and weight 1, so
            // with 4 items each child gets a quarter of the width.
            setWeightSum(size);
            // One LayoutParams instance is shared by every child. This works because no child
            // changes its own params afterward.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,
                                                                                   LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                                   1.0f);
            // With exactly three items and alignment on, the first cell is right-aligned, the
            // middle one centered and the last left-aligned, which pulls the values toward the
            // middle. Any other count keeps the child's default gravity.
            boolean differentGravity = (align3Items && size == 3);
            int lastIndex = size - 1;
            for (int i = 0; i < size; i++)
            {
                LastWorkoutStatsItem item = listOfStatsItem.get(i);
                LastWorkoutStatsItemView statsItemView = new LastWorkoutStatsItemView(getContext());

                if (differentGravity)
                {
                    if (i == 0)
                    {
                        statsItemView.setGravity(Gravity.RIGHT);
                    }
                    else if (i == lastIndex)
                    {
                        statsItemView.setGravity(Gravity.LEFT);
                    }
                    else
                    {
                        statsItemView.setGravity(Gravity.CENTER_HORIZONTAL);
                    }
                }

                statsItemView.setLayoutParams(layoutParams);
                statsItemView.setStatsValue(item.getStatsValue());
                statsItemView.setStatsUnit(item.getStatsUnit());
                statsItemView.setImageResId(item.getImageResId());
                statsItemView.setColor(color);
                addView(statsItemView);
            }
        }
    }
}
