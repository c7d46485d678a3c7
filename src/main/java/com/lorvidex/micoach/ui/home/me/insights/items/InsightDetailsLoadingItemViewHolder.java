/*
 * A holder for the loading row that keeps no view references, since nothing is bound into it. Its
 * Creator only inflates insight_details_loading_item under the parent, on behalf of
 * InsightsDetailsLoadingRecyclerItem.
 */
package com.lorvidex.micoach.ui.home.me.insights.items;

import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

public class InsightDetailsLoadingItemViewHolder extends BaseRecyclerViewHolder {

    public InsightDetailsLoadingItemViewHolder(View itemView)
    {
        super(itemView);
    }

    public static class Creator implements RecyclerViewItemHolderCreator<InsightDetailsLoadingItemViewHolder>
    {

        @Override
        public InsightDetailsLoadingItemViewHolder create(ViewGroup parent)
        {
            // A fresh view is inflated for each holder; the creator carries no state between
            // calls.
            return new InsightDetailsLoadingItemViewHolder(UIUtils.inflateView(parent, R.layout.insight_details_loading_item));
        }
    }
}
