/*
 * A text-and-image insight row for time duration. It gives the ic_tv_white drawable and a
 * description top margin from insight_details_duration_top_margin, which is loaded once and cached
 * in topMargin.
 */
package com.lorvidex.micoach.ui.home.me.insights.items;

import android.content.Context;
import android.support.annotation.DrawableRes;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.data.insights.items.Insight;

public class InsightDetailsTimeDurationRecyclerItem extends InsightDetailsTextImageItem {
    private int topMargin = -1;

    public InsightDetailsTimeDurationRecyclerItem(Insight itemThis30Days)
    {
        super(itemThis30Days);
    }

    @Override
    protected
    @DrawableRes
    int getImageResId()
    {
        return R.drawable.ic_tv_white;
    }

    @Override
    protected int getDescriptionTextTopMargin(Context context)
    {

        // This uses the same lazy load as the distance row: a cached value of 0 or less triggers a
        // fresh read of the resource.
        if (topMargin <= 0)
            topMargin = context.getResources().getDimensionPixelSize(R.dimen.insight_details_duration_top_margin);
        return topMargin;
    }
}
