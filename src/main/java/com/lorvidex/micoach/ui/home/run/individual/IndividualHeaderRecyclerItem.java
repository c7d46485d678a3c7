/*
 * Supplies the fixed header row at the top of the favorite workouts list. Its holder creator
 * inflates the header layout, and binding does nothing because the row shows no per-item data.
 */
package com.lorvidex.micoach.ui.home.run.individual;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

public class IndividualHeaderRecyclerItem extends BaseRecyclerViewItem {
	
	private static class HolderCreator implements RecyclerViewItemHolderCreator<Holder> {
		@Override
		public Holder create(ViewGroup parent) {
			return new Holder(UIUtils.inflateView(parent, R.layout.individaul_workouts_header_layout));
		}
	}
	
	private static class Holder extends BaseRecyclerViewHolder {
		
		public Holder(View itemView) {
			super(itemView);
		}
		
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Nothing to do
	}

	@Override
	public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator() {
		// A fresh creator on each call; it holds no state, so sharing one instance would behave
		// the same.
		return new HolderCreator();
	}

}
