package com.lorvidex.micoach.ui.recyclerview.adapters;

import android.support.v7.widget.GridLayoutManager;
import android.util.SparseIntArray;

import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;

public class GridRecyclerViewAdapter extends BaseRecyclerViewAdapter {

	/**
	 * Span used for any position with no own entry in itemsSpanCount.
	 */
	private int spanCount;
	private SparseIntArray itemsSpanCount = new SparseIntArray();
	
	/**
	 * Constructor to set layout manager and column count 
	 * 
	 * @param gridLayoutManager
	 * @param spanCount
	 */
	public GridRecyclerViewAdapter(GridLayoutManager gridLayoutManager, int spanCount) {
		this.spanCount = spanCount;
		// Registered on the manager so every span lookup reads this adapter's per-position spans.
		gridLayoutManager.setSpanSizeLookup(new SpanSizeHandler());
	}
	
	/**
	 * Clears span info and calls super clear
	 */
	@Override
	public void clear() {
		super.clear();
		// Entries are keyed by position, so leftover entries would apply to the next items added.
		itemsSpanCount.clear();
	}
	
	/**
	 * Adds an item to RecyclerView and sets column number
	 */
	public void add(int spanCount, int position, BaseRecyclerViewItem item, boolean notifyDatasetChanged) {
		// Entries at or after position move up by one before the new entry is put. Example: {0:2,
		// 1:1}, insert at 1 with span 3 gives {0:2, 1:3, 2:1}.
		SparseIntArray newItemsSpanCount = new SparseIntArray(itemsSpanCount.size());
		for (int i = 0; i < itemsSpanCount.size(); i++)  {
			int newPosition = itemsSpanCount.keyAt(i);
			if (newPosition < position) {
				newItemsSpanCount.put(newPosition, itemsSpanCount.get(newPosition));
			} else if (newPosition >= position) {
				// +1 here as new item takes place of existing
				newItemsSpanCount.put(newPosition + 1, itemsSpanCount.get(newPosition));
			}
		}
		itemsSpanCount = newItemsSpanCount;
		itemsSpanCount.put(position, spanCount);
		
		add(position, item, notifyDatasetChanged);
	}
	
	/**
	 * Adds an item to RecyclerView and sets column number
	 */
	public void add(BaseRecyclerViewItem item, int spanCount) {
		// The key is the item count before adding, which is the index the appended item takes.
		itemsSpanCount.put(items.size(), spanCount);
		add(item);
	}
	
	/**
	 * After item has been removed, reorder spans to shift after removed item by 1 position
	 */
	@Override
	protected void onItemRemoved(int index) {
		super.onItemRemoved(index);
		
		// The removed index's entry is dropped and later entries move down by one. Example: {0:2,
		// 1:3, 2:1}, remove 1 gives {0:2, 1:1}.
		SparseIntArray newItemsSpanCount = new SparseIntArray(itemsSpanCount.size());
		for (int i = 0; i < itemsSpanCount.size(); i++ ) {
			int newPosition = itemsSpanCount.keyAt(i);
			if (newPosition < index) {
				newItemsSpanCount.put(newPosition, itemsSpanCount.get(newPosition));
			} else if (newPosition > index) {
				// -1 here to shift data after removed item backward 
				newItemsSpanCount.put(newPosition - 1, itemsSpanCount.get(newPosition));
			}
		}
		itemsSpanCount = newItemsSpanCount;
	}
		
	private class SpanSizeHandler extends GridLayoutManager.SpanSizeLookup {
		@Override
		public int getSpanSize(int position) {
			return itemsSpanCount.get(position, spanCount);
		}
	}
}
