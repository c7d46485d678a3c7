/*
 * A list row that only shows the fixed running_focus_loading_item layout. It carries no data, so
 * binding does nothing and the holder keeps no view references.
 */
package com.lorvidex.micoach.ui.home.me.focus.items;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

public class FocusLoadingRecyclerItem extends BaseRecyclerViewItem {

	@Override
	public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator() {
		return new FocusLoadingRecyclerHolder.Creator();
	}

	/**
	 * Left empty because the inflated layout needs no per-position data, so any holder from this
	 * item's creator can be reused as is.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

	}

	private static class FocusLoadingRecyclerHolder extends BaseRecyclerViewHolder {

		public FocusLoadingRecyclerHolder(View itemView) {
			super(itemView);
		}

		private static class Creator implements RecyclerViewItemHolderCreator<FocusLoadingRecyclerHolder> {
			@Override
			public FocusLoadingRecyclerHolder create(ViewGroup parent) {
				// Each call inflates a new copy of the layout under the given parent.
				return new FocusLoadingRecyclerHolder(UIUtils.inflateView(parent, R.layout.running_focus_loading_item));
			}
		}
	}
}
