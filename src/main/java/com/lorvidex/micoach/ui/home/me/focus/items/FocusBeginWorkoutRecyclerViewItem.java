/*
 * A list row with a start button and an optional last-taken line of text. Binding sets the text,
 * hides the line when the text is empty, and makes the item the button's click listener. That
 * listener forwards clicks to an optional OnFocusBeginWorkoutItemClickedListener. A nested holder
 * finds the button and the standard text1 view in focus_begin_workout_item.
 */
package com.lorvidex.micoach.ui.home.me.focus.items;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvidex.common.util.TextUtils;
import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

public class FocusBeginWorkoutRecyclerViewItem extends BaseRecyclerViewItem implements View.OnClickListener {

	private OnFocusBeginWorkoutItemClickedListener listener;
	private String formattedValue;
	public FocusBeginWorkoutRecyclerViewItem(String formattedValue, OnFocusBeginWorkoutItemClickedListener listener) {
		this.formattedValue = formattedValue;
		this.listener = listener;
	}

	@Override
	public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator() {
		return new FocusBeginWorkoutRecyclerViewItemHolder.Creator();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		FocusBeginWorkoutRecyclerViewItemHolder bwHolder = (FocusBeginWorkoutRecyclerViewItemHolder)holder;
		bwHolder.startButton.setOnClickListener(this);
		// Null becomes an empty string so stale text from a recycled holder is cleared. The next
		// line then hides the view whenever the value is null or empty.
		bwHolder.lastTakenText.setText(nonNull(formattedValue));
		UIHelper.setViewVisibility(bwHolder.lastTakenText, !TextUtils.isEmpty(formattedValue));
	}

	/**
	 * Maps null to an empty string and returns every other value unchanged.
	 */
	private String nonNull(String str) {
		return str == null ? "" : str;
	}

	@Override
	public void onClick(View v) {
		// Without a listener, the start button does nothing.
		if(listener != null) {
			listener.onFocusBeingWorkoutClick();
		}
	}

	public interface OnFocusBeginWorkoutItemClickedListener {
		void onFocusBeingWorkoutClick();
	}



	private static class FocusBeginWorkoutRecyclerViewItemHolder extends BaseRecyclerViewHolder {

		TextView startButton;
		TextView lastTakenText;
		public FocusBeginWorkoutRecyclerViewItemHolder(View itemView) {
			super(itemView);
			startButton = (TextView)itemView.findViewById(R.id.btn_start);
			lastTakenText = (TextView) itemView.findViewById(android.R.id.text1);
		}

		static class Creator implements RecyclerViewItemHolderCreator<FocusBeginWorkoutRecyclerViewItemHolder> {
			@Override
			public FocusBeginWorkoutRecyclerViewItemHolder create(ViewGroup parent) {
				return new FocusBeginWorkoutRecyclerViewItemHolder(UIUtils.inflateView(parent, R.layout.focus_begin_workout_item));
			}
		}
	}
}
