/*
 * Keeps a span width for each grid item, keyed by adapter position, and feeds it to a
 * GridLayoutManager through a span-size lookup installed at construction. Positions with no stored
 * width fall back to the full spanCount, so they fill a whole row. When items are inserted or
 * removed the stored keys are shifted, so each width stays with its item rather than with its old
 * position.
 */
package com.lorvidex.micoach.ui.recyclerview;

import android.support.v7.widget.GridLayoutManager;
import android.util.SparseIntArray;

import com.lorvidex.micoach.ui.recyclerview.adapters.BaseRecyclerViewAdapter;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;

public class GridRecyclerViewAdapter extends BaseRecyclerViewAdapter {

    private int spanCount;
    /**
     * Adapter position to span width; only positions that were given a width have an entry.
     */
    private SparseIntArray itemsSpanCount;

    public GridRecyclerViewAdapter(GridLayoutManager layoutManager, int spanCount) {
        this.itemsSpanCount = new SparseIntArray();
        this.spanCount = spanCount;
        // From here on the layout manager asks getSpanSize for every position it lays out.
        layoutManager.setSpanSizeLookup(new SpanSizeHandler());
    }

    @Override
    public void clear() {
        super.clear();
        // Widths are cleared with the items, or stale widths would attach to new items at the same
        // positions.
        this.itemsSpanCount.clear();
    }

    public void add(int itemSpanCount, int position, BaseRecyclerViewItem item, boolean notifyChange) {
        // A fresh array is filled so shifted keys never overwrite entries not yet copied. Example:
        // widths {0:2, 1:1, 3:3} with an insert at 1 become {0:2, 2:1, 4:3}, then 1 gets the new
        // width.
        SparseIntArray newSpanCount = new SparseIntArray(this.itemsSpanCount.size());
        for (int i = 0; i < this.itemsSpanCount.size(); i++) {
            int key = this.itemsSpanCount.keyAt(i);
            if (key < position) {
                newSpanCount.put(key, this.itemsSpanCount.get(key));
            } else if (key >= position) {
                newSpanCount.put(key + 1, this.itemsSpanCount.get(key));
            }
        }
        this.itemsSpanCount = newSpanCount;
        // Written after the shift, so the new item's width is not moved along with the others.
        this.itemsSpanCount.put(position, itemSpanCount);
        add(position, item, notifyChange);
    }

    public void add(BaseRecyclerViewItem item, int itemSpanCount) {
        // Keyed by the item count before adding, which is the position an item appended at the end
        // takes.
        this.itemsSpanCount.put(this.items.size(), itemSpanCount);
        add(item);
    }

    @Override
    protected void onItemRemoved(int position) {
        super.onItemRemoved(position);
        // Example: widths {0:2, 1:1, 3:3} with position 1 removed become {0:2, 2:3}; the removed
        // position's entry is dropped.
        SparseIntArray newSpanCount = new SparseIntArray(this.itemsSpanCount.size());
        for (int i = 0; i < this.itemsSpanCount.size(); i++) {
            int key = this.itemsSpanCount.keyAt(i);
            if (key < position) {
                newSpanCount.put(key, this.itemsSpanCount.get(key));
            } else if (key > position) {
                newSpanCount.put(key - 1, this.itemsSpanCount.get(key));
            }
        }
        this.itemsSpanCount = newSpanCount;
    }

    private class SpanSizeHandler extends GridLayoutManager.SpanSizeLookup {

        @Override
        public int getSpanSize(int position) {
            return GridRecyclerViewAdapter.this.itemsSpanCount.get(position,
                    GridRecyclerViewAdapter.this.spanCount);
        }
    }
}
