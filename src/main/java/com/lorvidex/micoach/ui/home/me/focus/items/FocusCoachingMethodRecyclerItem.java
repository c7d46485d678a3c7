/*
 * A coaching method row with a second look for when no heart rate monitor is available. It reuses
 * CoachingMethodSelectRecyclerItem's binding, then adds an add-device button and a ViewFlipper
 * whose shown child is the current state value. setState picks that state, and enableClick lets
 * the row take its normal click only in the NORMAL state. The add-device button forwards to an
 * optional OnAddDeviceClickedListener.
 */
package com.lorvidex.micoach.ui.home.me.focus.items;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.common.UserContext;
import com.lorvidex.micoach.client.ui.settings.recycler.CoachingMethodSelectRecyclerItem;
import com.lorvidex.micoach.client.ui.settings.recycler.TwoLineRecyclerItem;
import com.lorvidex.micoach.client.ui.settings.recycler.TwoLineRecyclerItemHolder;
import com.lorvidex.micoach.ui.home.me.focus.enums.FocusCoachingItemState;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

public class FocusCoachingMethodRecyclerItem extends CoachingMethodSelectRecyclerItem {

	/**
	 * Defaults to 0, which is FocusCoachingItemState.NORMAL, so a new item is clickable and shows
	 * the first flipper child.
	 */
	@FocusCoachingItemState
	private int state;
	private OnAddDeviceClickedListener onAddDeviceClickedListener;
	public FocusCoachingMethodRecyclerItem(UserContext userContext, @NonNull String title, 
			int viewId, TwoLineRecyclerItem.OnTwoLineRecyclerItemClickListener listener, 
			CoachingMethodSelectRecyclerItem.OnCoachingMethodChangedListener onCoachingMethodChangedListener, 
			OnAddDeviceClickedListener onAddDeviceClickedListener) {
		// The parent always receives -1 as its third argument from this item.
		super(userContext, title, -1, viewId, listener, onCoachingMethodChangedListener);
		this.onAddDeviceClickedListener = onAddDeviceClickedListener;
	}
	@Override
	public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator() {
		return new Creator();
	}
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The parent binds the shared two-line parts first; the cast below relies on this item's
		// Creator having built the holder.
		super.onBindViewHolder(holder, position);

		FocusCoachingItemHolder focusCoachingItemHolder = (FocusCoachingItemHolder) holder;

		focusCoachingItemHolder.getAddDeviceButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onAddDeviceClickedListener != null) {
					onAddDeviceClickedListener.onAddDeviceClicked();
				}
			}
		});

		// The state is used directly as a child index: NORMAL shows child 0 and
		// NO_HEART_RATE_MONITOR shows child 1.
		focusCoachingItemHolder.getStateFlipper().setDisplayedChild(state);
	}

	/**
	 * The flipper only reflects a change on the next bind.
	 */
	public void setState(@FocusCoachingItemState int state) {
		this.state = state;
	}

	@Override
	protected boolean enableClick() {
		return state == FocusCoachingItemState.NORMAL;
	}

	private static class FocusCoachingItemHolder extends TwoLineRecyclerItemHolder {
		private ViewFlipper stateFlipper;
		private TextView addDeviceButton;

		public FocusCoachingItemHolder(View itemView, int pressEffectColorResId) {
			super(itemView, pressEffectColorResId);
			stateFlipper = (ViewFlipper) itemView.findViewById(R.id.state_flipper);
			addDeviceButton = (TextView)itemView.findViewById(R.id.btn_add_devices);
		}

		public ViewFlipper getStateFlipper() {
			return stateFlipper;
		}

		public TextView getAddDeviceButton() {
			return addDeviceButton;
		}
	}

	private static class Creator implements RecyclerViewItemHolderCreator<FocusCoachingItemHolder> {
		@Override
		public FocusCoachingItemHolder create(ViewGroup parent) {
			// The white ripple colour is passed to the holder as its press effect.
			return new FocusCoachingItemHolder(UIUtils.inflateView(parent, R.layout.focus_coaching_item), R.color.white_ripple_color);
		}
	}

	public interface OnAddDeviceClickedListener{
		void onAddDeviceClicked();
	}
}
