/*
 * Shows the focused zone with its name, bounds and description, plus a More button whose clicks
 * are passed to a listener. Binding takes the focused zone from the FocusData, looks up its
 * FocusInfo through RunningFocusHelper for the name and description, and formats the bounds from
 * the focused zone data. The item itself is the button's click listener, and it forwards each
 * click to the callback given at construction.
 */
package com.lorvidex.micoach.ui.home.me.focus.items;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.data.focus.FocusData;
import com.lorvidex.micoach.client.data.focus.FocusZoneData;
import com.lorvidex.micoach.ui.home.me.focus.FocusInfo;
import com.lorvidex.micoach.ui.home.me.focus.RunningFocusHelper;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

public class FocusedZoneDescriptionRecyclerViewItem extends BaseRecyclerViewItem implements View.OnClickListener {

    /**
     * All three fields are set only in the constructor, since the item has no setters.
     */
    private FocusData focusData;
    private boolean isMetric;
    private OnFocusedZoneDescriptionMoreClickedListener listener;

    public FocusedZoneDescriptionRecyclerViewItem(
            OnFocusedZoneDescriptionMoreClickedListener listener,
            FocusData focusData,
            boolean isMetric) {
        this.listener = listener;
        this.focusData = focusData;
        this.isMetric = isMetric;
    }

    @Override
    public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator() {
        return new FocusedZoneDescriptionRecyclerViewItemHolder.Creator();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FocusedZoneDescriptionRecyclerViewItemHolder bindHolder = (FocusedZoneDescriptionRecyclerViewItemHolder) holder;
        // With null FocusData the bind returns without touching the holder; otherwise both the
        // FocusInfo and the focused zone data are dereferenced, so they must be non-null.
        if (focusData != null) {
            FocusInfo focusInfo = RunningFocusHelper.getFocusInfoForZone(focusData.getFocusedZone());
            FocusZoneData focusZoneData = focusData.getFocusedZoneData();
            bindHolder.tvZoneName.setText(focusInfo.getStringResourceIdUpperCase());
            bindHolder.tvZoneBounds.setText(focusZoneData.formatZone(bindHolder.getContext(), isMetric));
            bindHolder.tvZoneDescription.setText(focusInfo.getDescriptionStringResId());
            // Registering the item itself, rather than a new listener object, means every bind of
            // this item sets the same listener, and each click reaches onClick below.
            bindHolder.btnMore.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // The clicked view is not used, and a null listener makes the click do nothing.
        if (listener != null) {
            listener.onFocusedZoneDescriptionMoreClicked();
        }
    }

    /**
     * The callback takes no arguments, so the receiver must already know which zone the More click
     * refers to.
     */
    public interface OnFocusedZoneDescriptionMoreClickedListener {
        void onFocusedZoneDescriptionMoreClicked();
    }

    private static class FocusedZoneDescriptionRecyclerViewItemHolder extends BaseRecyclerViewHolder {
        TextView tvZoneName;
        TextView tvZoneBounds;
        TextView tvZoneDescription;
        TextView btnMore;

        public FocusedZoneDescriptionRecyclerViewItemHolder(View itemView) {
            super(itemView);

            tvZoneName = (TextView) itemView.findViewById(R.id.title);
            tvZoneBounds = (TextView) itemView.findViewById(R.id.subtitle);
            tvZoneDescription = (TextView) itemView.findViewById(R.id.description);
            btnMore = (TextView) itemView.findViewById(R.id.btn_more);
        }

        private static class Creator implements RecyclerViewItemHolderCreator<FocusedZoneDescriptionRecyclerViewItemHolder> {
            @Override
            public FocusedZoneDescriptionRecyclerViewItemHolder create(ViewGroup parent) {
                return new FocusedZoneDescriptionRecyclerViewItemHolder(UIUtils.inflateView(parent, R.layout.focused_zone_layout));
            }
        }
    }
}
