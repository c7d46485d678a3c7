/*
 * View holder for the empty-data row; it keeps only the inflated item view.
 */
package com.lorvidex.micoach.ui.home.me.profile;

import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

public class MeEmptyDataRecyclerItemHolder extends BaseRecyclerViewHolder {

    public MeEmptyDataRecyclerItemHolder(View itemView) {
        super(itemView);
    }

    /**
     * Creates holders by inflating me_profile_empty_data_item into the given parent through
     * UIUtils.inflateView.
     */
    public static class Creator implements RecyclerViewItemHolderCreator<MeEmptyDataRecyclerItemHolder> {

        @Override
        public MeEmptyDataRecyclerItemHolder create(ViewGroup parent) {
            return new MeEmptyDataRecyclerItemHolder(UIUtils.inflateView(parent, R.layout.me_profile_empty_data_item));
        }
    }
}
