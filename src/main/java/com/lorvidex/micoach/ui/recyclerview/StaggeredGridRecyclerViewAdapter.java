/*
 * Stores a span width for each appended item, keyed by position, and sets the staggered layout
 * manager's column count to spanCount. A lookup class returns the stored width, or spanCount where
 * none is stored. Clearing the adapter drops all stored widths.
 */
package com.lorvidex.micoach.ui.recyclerview;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.SparseIntArray;

import com.lorvidex.micoach.ui.recyclerview.adapters.BaseRecyclerViewAdapter;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;

public class StaggeredGridRecyclerViewAdapter extends BaseRecyclerViewAdapter {

    private int spanCount;
    /**
     * Adapter position to span width, filled only by the two-argument add.
     */
    private SparseIntArray itemsSpanCount;
    private GridLayoutManager.SpanSizeLookup spanSizeLookUp;

    public StaggeredGridRecyclerViewAdapter(StaggeredGridLayoutManager layoutManager, int spanCount) {
        this.itemsSpanCount = new SparseIntArray();
        this.spanCount = spanCount;
        layoutManager.setSpanCount(this.spanCount);
    }

    @Override
    public void clear() {
        super.clear();
        this.itemsSpanCount.clear();
    }

    public void add(int itemSpanCount, BaseRecyclerViewItem item) {
        // Keyed by the item count before adding, the position an appended item takes.
        this.itemsSpanCount.put(this.items.size(), itemSpanCount);
        add(item);
    }

    private class SpanSizeHandler extends GridLayoutManager.SpanSizeLookup {

        @Override
        public int getSpanSize(int position) {
            // Positions with no stored width get the full spanCount.
            return StaggeredGridRecyclerViewAdapter.this.itemsSpanCount.get(position,
                    StaggeredGridRecyclerViewAdapter.this.spanCount);
        }
    }

}
