package com.lorvidex.micoach.ui.inworkout.sf.recycleritems;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.components.views.RunScoreCircleView;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

/**
 * Recycler view item view holder with circles in SF workout object description screen.
 */
public class SfCircleItemViewHolder extends BaseRecyclerViewHolder {
    /**
     * Public so the item can bind straight into these views.
     */
    public RunScoreCircleView circleItem;
    public TextView tvNumberOfCircuits;

    /**
     * Instantiates a new sf circle item view holder.
     * 
     * @param v
     *            the item view
     */
    public SfCircleItemViewHolder(View v) {
        super(v);
        // Both lookups depend on ids inside sf_circle_item, which the creator inflates.
        circleItem = (RunScoreCircleView) v.findViewById(R.id.sfCircleItem);
        tvNumberOfCircuits = (TextView) v.findViewById(R.id.sf_circle_item_number_of_circuits);
    }

    /**
     * Creator to build sf circle item view holder.
     */
    public static class Creator implements RecyclerViewItemHolderCreator<SfCircleItemViewHolder> {
        @Override
        public SfCircleItemViewHolder create(ViewGroup parent) {
            // Creates holders for SfCircleItem rows.
            return new SfCircleItemViewHolder(UIUtils.inflateView(parent, R.layout.sf_circle_item));
        }
    }
}
