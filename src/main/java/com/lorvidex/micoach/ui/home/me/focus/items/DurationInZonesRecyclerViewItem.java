/*
 * A list row that draws a duration-in-zones chart from one FocusData and exposes a more button.
 * The item itself is the button's click listener and forwards each click to an optional
 * OnDurationInZonesMoreClickedListener. A nested holder and its creator inflate the chart layout
 * and find the two views that binding fills.
 */
package com.lorvidex.micoach.ui.home.me.focus.items;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.data.focus.FocusData;
import com.lorvidex.micoach.ui.home.me.focus.views.DurationInZonesChart;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

public class DurationInZonesRecyclerViewItem extends BaseRecyclerViewItem implements View.OnClickListener {

	private OnDurationInZonesMoreClickedListener onDurationInZonesMoreClickedListener;
	private FocusData focusData;
	public DurationInZonesRecyclerViewItem(OnDurationInZonesMoreClickedListener onDurationInZonesMoreClickedListener,
										   FocusData focusData) {
		this.onDurationInZonesMoreClickedListener = onDurationInZonesMoreClickedListener;
		this.focusData = focusData;
	}

	@Override
	public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator() {
		return new DurationInZonesRecyclerViewItemHolder.Creator();
	}

	/**
	 * The cast assumes the adapter created the holder with this item's creator. The click listener
	 * is set on every bind because a recycled holder may still carry a listener from an earlier
	 * item.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		DurationInZonesRecyclerViewItemHolder dizHolder = (DurationInZonesRecyclerViewItemHolder) holder;
		dizHolder.btnMore.setOnClickListener(this);
		dizHolder.durationInZonesChart.setData(focusData);
	}

	@Override
	public void onClick(View v) {
		// A null listener makes the more button a no-op instead of throwing.
		if(onDurationInZonesMoreClickedListener != null) {
			onDurationInZonesMoreClickedListener.onDurationInZonesMoreClicked();
		}
	}

	public interface OnDurationInZonesMoreClickedListener {
		void onDurationInZonesMoreClicked();
	}

	private static class DurationInZonesRecyclerViewItemHolder extends BaseRecyclerViewHolder {

		DurationInZonesChart durationInZonesChart;
		TextView btnMore;

		public DurationInZonesRecyclerViewItemHolder(View itemView) {
			super(itemView);

			durationInZonesChart = (DurationInZonesChart) itemView.findViewById(R.id.duration_in_zones_chart);
			btnMore = (TextView) itemView.findViewById(R.id.btn_more);
		}
		/**
		 * A new creator is returned by getViewHolderCreator on each call; it only inflates
		 * duration_in_zones_chart under the given parent.
		 */
		private static class Creator implements RecyclerViewItemHolderCreator<DurationInZonesRecyclerViewItemHolder> {
			@Override
			public DurationInZonesRecyclerViewItemHolder create(ViewGroup parent) {
				return new DurationInZonesRecyclerViewItemHolder(UIUtils.inflateView(parent, R.layout.duration_in_zones_chart));
			}
		}
	}
}
