/*
 * Shows one notification row in the summary list and forwards taps on it to a listener given at
 * construction. The holder creator inflates the layout, and the holder uses the inflated root view
 * itself as the notification view, so each bind only has to attach the listener.
 */
package com.lorvidex.micoach.client.ui.summary.items;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.track.InAccurateApproximationNotification;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

public class CompleteYourProfileNotificationItem extends BaseRecyclerViewItem {

    private View.OnClickListener onClickListener;

    public CompleteYourProfileNotificationItem(View.OnClickListener onNotificationItemListener) {
        this.onClickListener = onNotificationItemListener;
    }

    @Override
    public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator() {
        return new ViewHolderCreator();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderToCheck, int position) {
        // The cast assumes the adapter pairs this item only with holders built by its own creator.
        ViewHolder holder = (ViewHolder) holderToCheck;

        holder.inAccurateApproximationNotification.setOnClickListener(onClickListener);
        // A null listener leaves the view non-clickable instead of clickable with nothing to call.
        holder.inAccurateApproximationNotification.setClickable(onClickListener != null);
    }

    private static class ViewHolderCreator implements RecyclerViewItemHolderCreator<ViewHolder> {

        @Override
        public ViewHolder create(ViewGroup parent) {
            return new ViewHolder(UIUtils.inflateView(parent, R.layout.complete_your_profile_item));
        }
    }

    private static class ViewHolder extends BaseRecyclerViewHolder {

        InAccurateApproximationNotification inAccurateApproximationNotification;

        public ViewHolder(View itemView) {
            super(itemView);
            // The root of the inflated layout must itself be the notification view, or this cast
            // throws a ClassCastException.
            this.inAccurateApproximationNotification = ((InAccurateApproximationNotification) itemView);
        }
    }
}
