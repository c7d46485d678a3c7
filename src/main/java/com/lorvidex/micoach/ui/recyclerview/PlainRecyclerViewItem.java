/*
 * A list item that only inflates a fixed layout resource and binds no data to it.
 */
package com.lorvidex.micoach.ui.recyclerview;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

public class PlainRecyclerViewItem extends BaseRecyclerViewItem
{
	private final int layoutResId;
	private final String viewHolderId;

	public PlainRecyclerViewItem(@LayoutRes int layoutResId)
	{
		this.layoutResId = layoutResId;
		// Appending the layout id to the class name gives equal ids to instances sharing a layout
		// and different ids to different layouts; layout id 7 gives the class name followed by
		// "7".
		this.viewHolderId = this.getClass().getName() + layoutResId;
	}

	@Override
	public String getViewHolderId()
	{
		return viewHolderId;
	}

	/**
	 * Left empty because the inflated layout holds nothing that varies per position.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{

	}

	@Override
	public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator()
	{
		// Each call returns a new creator that inflates layoutResId into the given parent.
		return new RecyclerViewItemHolderCreator<RecyclerView.ViewHolder>()
		{
			@Override
			public RecyclerView.ViewHolder create(ViewGroup parent)
			{
				return new SimpleHolder(UIUtils.inflateView(parent, layoutResId));
			}
		};
	}

	/**
	 * Adds nothing to BaseRecyclerViewHolder; it just gives the inflated view a concrete holder
	 * type.
	 */
	private static class SimpleHolder extends BaseRecyclerViewHolder
	{
		SimpleHolder(View itemView)
		{
			super(itemView);
		}
	}
}
