/*
 * A recycler list row that shows a single string. The item hands out a holder creator that
 * inflates the wrap text layout, and onBindViewHolder copies the stored text into that holder's
 * text view.
 */
package com.lorvidex.micoach.ui.home.settings;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.components.AdidasNewTextView;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

public class WrapTextRecyclerViewItem extends BaseRecyclerViewItem {

	private String itemText;

	@Override
	public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator() {
		// A new creator is returned on each call; it builds holders whose type matches the cast in
		// onBindViewHolder.
		return new WrapTextRecyclerViewItemHolder.Creator();
	}

	public WrapTextRecyclerViewItem(String itemText) {
		this.itemText = itemText;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		// The cast relies on the holder having come from this item's creator. A holder of any
		// other type throws ClassCastException here.
		WrapTextRecyclerViewItemHolder holder = (WrapTextRecyclerViewItemHolder)viewHolder;
		holder.textView.setText(itemText);
	}

	private static class WrapTextRecyclerViewItemHolder extends BaseRecyclerViewHolder {

		public AdidasNewTextView textView;

		public WrapTextRecyclerViewItemHolder(View itemView) {
			super(itemView);

			// The layout must contain a view with this id of this text view type, or textView ends
			// up null or the cast fails.
			textView = (AdidasNewTextView) itemView.findViewById(R.id.wrap_text_recycler_item_text);
		}

		private static class Creator implements RecyclerViewItemHolderCreator<WrapTextRecyclerViewItemHolder> {

			@Override
			public WrapTextRecyclerViewItemHolder create(ViewGroup parent) {
				return new WrapTextRecyclerViewItemHolder(UIUtils.inflateView(parent, R.layout.wrap_text_recycler_item));
			}
		}
	}
}
