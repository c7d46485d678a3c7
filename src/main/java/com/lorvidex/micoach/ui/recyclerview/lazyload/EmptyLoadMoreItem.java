/*
 * Serves as a lazy-load footer that still requests more data through the inherited bind logic of
 * LazyLoadItem but shows no progress. Its view is inflated from the empty_load_more_item layout,
 * and its holder discards every loading update.
 */
package com.lorvidex.micoach.ui.recyclerview.lazyload;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

/**
 * Empty item to occupy the place where should be progress bar.
 */
public class EmptyLoadMoreItem extends LazyLoadItem {

    public EmptyLoadMoreItem(boolean enabled, LazyLoadListener listener) {
        super(enabled, listener);
    }

    @Override
    public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator() {
        // A new, stateless creator is returned on each call.
        return new HolderCreator();
    }

    private static class HolderCreator implements RecyclerViewItemHolderCreator<Holder> {

        @Override
        public Holder create(ViewGroup parent) {
            return new Holder(UIUtils.inflateView(parent, R.layout.empty_load_more_item));
        }
    }

    private static class Holder extends BaseRecyclerViewHolder implements LazyLoadItemHolder {

        public Holder(View itemView) {
            super(itemView);
        }

        /**
         * Loading flags pushed by LazyLoadItem.updateHolder are ignored, so this footer never
         * changes its appearance while data loads.
         */
        @Override
        public void setLoading(boolean loading) {
            // do nothing
        }
    }
}
