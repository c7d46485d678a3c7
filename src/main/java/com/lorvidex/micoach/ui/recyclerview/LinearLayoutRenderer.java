/*
 * Wraps a RecyclerView with a vertical, non-reversed LinearLayoutManager and its own
 * BaseRecyclerViewAdapter. Every other method then forwards add, remove, clear and change
 * notifications to that adapter, which exists only once the constructor has run.
 */
package com.lorvidex.micoach.ui.recyclerview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lorvidex.micoach.ui.recyclerview.adapters.BaseRecyclerViewAdapter;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;

/**
 * Linear layout Renderer based on @BaseRecyclerViewAdapter
 */
public class LinearLayoutRenderer
{

	protected BaseRecyclerViewAdapter adapter;


	public LinearLayoutRenderer(RecyclerView list) {
		this.adapter = new BaseRecyclerViewAdapter();
		list.setLayoutManager(new LinearLayoutManager(list.getContext(),
			RecyclerView.VERTICAL, false));
		// Turning off clipping lets items draw into the list's padding as they scroll.
		list.setClipToPadding(false);
		list.setAdapter(adapter);
	}

	public void addItem(BaseRecyclerViewItem item)
	{
		adapter.add(item);
	}

	public void removeItem(BaseRecyclerViewItem item, boolean animate)
	{
		adapter.removeItem(item, animate);
	}

	public void clear()
	{
		adapter.clear();
	}

	public void notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
	}

    public void notifyItemChanged(BaseRecyclerViewItem item) {
        adapter.notifyItemChanged(item);
    }
}
