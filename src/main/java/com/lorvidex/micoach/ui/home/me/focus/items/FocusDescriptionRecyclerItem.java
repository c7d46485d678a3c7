/*
 * A list row showing a description string with an optional title above it, both given as string
 * resource ids. Binding hides the title when its id is NO_RESOURCE_ID and otherwise sets it; the
 * description is always set. A nested holder and creator inflate running_fucus_description_item
 * and look up the two text views.
 */
package com.lorvidex.micoach.ui.home.me.focus.items;

import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

public class FocusDescriptionRecyclerItem extends BaseRecyclerViewItem {

	private final int titleResId;
	private final int descriptionResId;
	/**
	 * Zero marks no title; Android never gives a real string resource the id 0, so the value
	 * cannot clash.
	 */
	public static final int NO_RESOURCE_ID = 0;
	/**
	 * @param titleResId - resource id for title String. Pass {@link #NO_RESOURCE_ID} to hide title
	 */
	public FocusDescriptionRecyclerItem(@StringRes int titleResId, @StringRes int descriptionResId) {
		this.titleResId = titleResId;
		this.descriptionResId = descriptionResId;
	}

	@Override
	public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator() {
		return new FocusDescriptionRecyclerViewHolder.Creator();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		FocusDescriptionRecyclerViewHolder descViewHolder = (FocusDescriptionRecyclerViewHolder) holder;
		// Visibility is set on every bind, not only when hiding, because a recycled holder may
		// still be hidden from an item without a title. For example, an item built with 0 hides
		// the title and skips setText.
		descViewHolder.titleTxt.setVisibility(titleResId == NO_RESOURCE_ID ? View.GONE : View.VISIBLE);
		if(titleResId != NO_RESOURCE_ID) {
			descViewHolder.titleTxt.setText(titleResId);
		}

		descViewHolder.descriptionTxt.setText(descriptionResId);
	}

	private static class FocusDescriptionRecyclerViewHolder extends BaseRecyclerViewHolder {

		private TextView titleTxt;
		private TextView descriptionTxt;

		public FocusDescriptionRecyclerViewHolder(View itemView) {
			super(itemView);
			titleTxt = (TextView) itemView.findViewById(R.id.running_focus_title);
			descriptionTxt = (TextView) itemView.findViewById(R.id.running_focus_description);
		}

		static class Creator implements RecyclerViewItemHolderCreator<FocusDescriptionRecyclerViewHolder> {
			@Override
			public FocusDescriptionRecyclerViewHolder create(ViewGroup parent) {
				return new FocusDescriptionRecyclerViewHolder(UIUtils.inflateView(parent, R.layout.running_fucus_description_item));
			}
		}
	}
}
