package com.lorvidex.micoach.feed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

/**
 * Empty item that adds space between other items.
 * Use this item instead of margins in items when possible as otherwise margins
 * can cause problems with recycle view's animations.
 */
public class VerticalMarginRecyclerItem extends BaseRecyclerViewItem {

    /**
     * Height applied to the spacer view on each bind.
     */
    private int marginPixels;

    /**
     * Default constructor.
     *
     * @param marginPixels margin size in pixels.
     */
    public VerticalMarginRecyclerItem(int marginPixels) {
        this.marginPixels = marginPixels;
    }

    @Override
    public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator() {
        return new HolderCreator();
    }

    /**
     * Spacer holders are recycled between items with different margins, so the height is set on
     * every bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Holder holder = (Holder) viewHolder;

        View view = holder.getRootView();
        int viewHeight = view.getLayoutParams().height;
        // requestLayout runs only when the height actually changes, which avoids an extra layout
        // pass for a recycled view that is already the right size.
        if (viewHeight != this.marginPixels) {
            view.getLayoutParams().height = this.marginPixels;
            view.requestLayout();
        }
    }

    /**
     * {@hide}
     */
    private static class Holder extends BaseRecyclerViewHolder {

        public Holder(View itemView) {
            super(itemView);
        }
    }

    /**
     * {@hide}
     */
    private static class HolderCreator implements RecyclerViewItemHolderCreator<Holder> {
        @Override
        public Holder create(ViewGroup parent) {
            return new Holder(UIUtils.inflateView(parent, R.layout.empty_view));
        }

    }
}
