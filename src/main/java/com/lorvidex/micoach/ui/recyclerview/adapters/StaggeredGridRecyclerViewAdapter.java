/*
 * Adapter for a StaggeredGridLayoutManager that sets the manager's column count when constructed.
 * It records a span count for each appended item, keyed by the index that item will take.
 */
package com.lorvidex.micoach.ui.recyclerview.adapters;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.SparseIntArray;

import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;

public class StaggeredGridRecyclerViewAdapter extends BaseRecyclerViewAdapter {

	private int spanCount;
	private GridLayoutManager.SpanSizeLookup spanSizeLookUp;
	/**
	 * Keyed by item position; clear() empties it along with the items so old spans don't carry
	 * over.
	 */
	private SparseIntArray itemsSpanCount = new SparseIntArray();
	
	public StaggeredGridRecyclerViewAdapter(StaggeredGridLayoutManager staggeredGridLayoutManager, int spanCount) {
		this.spanCount = spanCount;
		staggeredGridLayoutManager.setSpanCount(this.spanCount);
	}
	
	@Override
	public void clear() {
		super.clear();
		itemsSpanCount.clear();
	}
	
	public void add(int spanCount, BaseRecyclerViewItem item) {
		// items.size() is read before the add, so it equals the new item's index; with 4 items
		// present, the span is stored under key 4.
		itemsSpanCount.put(items.size(), spanCount);
		add(item);
	}
	
	private class SpanSizeHandler extends GridLayoutManager.SpanSizeLookup {
		
		@Override
		public int getSpanSize(int position) {
			// Positions with no stored span fall back to the full spanCount.
			return itemsSpanCount.get(position, spanCount);
		}
	}
}
