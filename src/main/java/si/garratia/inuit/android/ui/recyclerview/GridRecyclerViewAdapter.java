/*
 * Adds a per-position column span to the base adapter for a GridLayoutManager. Spans sit in a
 * sparse map keyed by adapter position; add and onItemRemoved shift its keys so they stay aligned
 * with the items. The installed lookup returns a stored span, or the full column count when a
 * position has none.
 */
package si.garratia.inuit.android.ui.recyclerview;

import android.support.v7.widget.GridLayoutManager;
import android.util.SparseIntArray;

public class GridRecyclerViewAdapter extends RecyclerViewAdapter {

    private SparseIntArray columnSpans;
    private int columnCount;

    public GridRecyclerViewAdapter(GridLayoutManager layoutManager, int columnCount) {
        columnSpans = new SparseIntArray();
        this.columnCount = columnCount;
        // Installs the lookup on the given manager; positions without a span fill a whole row of
        // columnCount.
        layoutManager.setSpanSizeLookup(new ColumnSpanSizeLookup());
    }

    @Override
    public void clear() {
        super.clear();
        columnSpans.clear();
    }

    public void add(int position, RecyclerViewItem item, int columnSpan, boolean animate) {
        // Shifts keys at or after position up by one, e.g. {0:1, 2:2} inserting at 1 becomes {0:1,
        // 3:2} and then {1:span}, all before the base add runs.
        SparseIntArray newArray = new SparseIntArray(columnSpans.size());
        for (int i = 0; i < columnSpans.size(); i++) {
            int key = columnSpans.keyAt(i);
            if (key < position) {
                newArray.put(key, columnSpans.get(key));
            } else if (key >= position) {
                newArray.put(key + 1, columnSpans.get(key));
            }
        }
        columnSpans = newArray;
        columnSpans.put(position, columnSpan);
        add(position, item, animate);
    }

    public void add(RecyclerViewItem item, int columnSpan) {
        // items.size() before appending is the new item's position.
        columnSpans.put(items.size(), columnSpan);
        add(item);
    }

    @Override
    protected void onItemRemoved(int position) {
        super.onItemRemoved(position);

        // Drops the removed position's key and shifts later keys down by one.
        SparseIntArray newArray = new SparseIntArray(columnSpans.size());
        for (int i = 0; i < columnSpans.size(); i++) {
            int key = columnSpans.keyAt(i);
            if (key < position) {
                newArray.put(key, columnSpans.get(key));
            } else if (key > position) {
                newArray.put(key - 1, columnSpans.get(key));
            }
        }
        columnSpans = newArray;
    }

    private class ColumnSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        @Override
        public int getSpanSize(int position) {
            return columnSpans.get(position, columnCount);
        }
    }
}
