/*
 * A text-and-image insight row for distance. It supplies the distance drawable and a description
 * top margin read from a dimension resource, which is cached after the first lookup.
 */
package com.lorvidex.micoach.ui.home.me.insights.items;

import android.content.Context;
import android.support.annotation.DrawableRes;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.data.insights.items.Insight;

public class InsightDetailsDistanceRecyclerItem extends InsightDetailsTextImageItem {

    private int topMargin = -1;

    public InsightDetailsDistanceRecyclerItem(Insight itemThis30Days)
    {
        super(itemThis30Days);
    }

    @Override
    protected
    @DrawableRes
    int getImageResId()
    {
        return R.drawable.ic_insight_details_distance;
    }

    @Override
    protected int getDescriptionTextTopMargin(Context context)
    {
        // -1 marks "not yet loaded". A resource value of 0 also passes this test, so a zero margin
        // is read again on every bind.
        if (topMargin <= 0)
            topMargin = context.getResources().getDimensionPixelSize(R.dimen.insight_details_distance_desc_top_margin);

        return topMargin;
    }
}
