/*
 * Lazy-load cell for the switcher adapter, created with firstPage set to true in
 * CircleImageSwitcher.init. Its holder ties the cell's visibility to the loading flag, and binding
 * gives it leading padding when it is the first cell.
 */
package com.lorvidex.micoach.ui.switcher;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.ui.recyclerview.lazyload.LazyLoadItem;
import com.lorvidex.micoach.ui.recyclerview.lazyload.LazyLoadItemHolder;
import com.lorvidex.micoach.ui.recyclerview.lazyload.LazyLoadListener;
import com.lorvidex.micoach.utils.UIUtils;

public class CircleLoadRecyclerItem extends LazyLoadItem {

    public CircleLoadRecyclerItem(boolean firstPage, LazyLoadListener lazyLoadListener) {
        super(firstPage, lazyLoadListener);
    }

    @Override
    public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator() {
        return new HolderCreator();
    }

    private static final class Holder extends BaseRecyclerViewHolder implements LazyLoadItemHolder {

        public Holder(View itemView) {
            super(itemView);
        }

        @Override
        public void setLoading(boolean loading) {
            // The loading flag is handed to UIHelper.setViewVisibility for the root view, so the
            // whole cell follows the loading state.
            UIHelper.setViewVisibility(getRootView(), loading);
        }
    }

    private static class HolderCreator implements RecyclerViewItemHolderCreator<Holder> {
        @Override
        public Holder create(ViewGroup parent) {
            return new Holder(UIUtils.inflateView(parent, R.layout.circle_load_item));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        super.onBindViewHolder(viewHolder, position);
        final BaseRecyclerViewHolder holder = ((BaseRecyclerViewHolder) viewHolder);
        View rootView = holder.getRootView();

        // At position 0 no circle precedes the cell, so it takes the normal margin as left
        // padding, matching a first circle item. Other positions reset the padding to 0 because
        // holders are recycled and could keep the padding from an earlier bind.
        int leftPadding = (position == 0) ? holder.getResources().getDimensionPixelOffset(R.dimen.material_normal_margin) : 0;
        rootView.setPadding(leftPadding, rootView.getPaddingTop(), rootView.getPaddingRight(), rootView.getPaddingBottom());
    }
}
