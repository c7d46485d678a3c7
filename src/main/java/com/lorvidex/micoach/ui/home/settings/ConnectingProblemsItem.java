/*
 * A tappable list row whose click handling comes from the caller. When bound with a listener, it
 * puts a ripple foreground on the background view and attaches the listener. When the listener is
 * null, it clears the click listener, so the row does not respond. The holder and its creator are
 * private nested classes, reached only through getViewHolderCreator.
 */
package com.lorvidex.micoach.ui.home.settings;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.components.RippleHelper;
import com.lorvidex.micoach.ui.components.drawables.RoundRectangleDrawable;
import com.lorvidex.micoach.ui.components.views.AccentForegroundDrawableView;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

public class ConnectingProblemsItem extends BaseRecyclerViewItem {

    private View.OnClickListener listener;

    public ConnectingProblemsItem(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator() {
        return new ConnectingProblemsItemHolder.Creator();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ConnectingProblemsItemHolder typeHolder = (ConnectingProblemsItemHolder) holder;
        if (listener != null) {
            // The same pressColor feeds both the pressed drawable and the ripple.
            int pressColor = UIHelper.getColor(typeHolder.getContext(), R.color.white_ripple_color);
            RoundRectangleDrawable background = new RoundRectangleDrawable(Color.TRANSPARENT, Color.TRANSPARENT, 0, 0);
            RoundRectangleDrawable backgroundPressed = new RoundRectangleDrawable(pressColor, Color.TRANSPARENT, 0, 0);
            RoundRectangleDrawable mask = new RoundRectangleDrawable(Color.WHITE, Color.TRANSPARENT, 0, 0);
            // RippleHelper builds the foreground from the idle, pressed and mask drawables plus
            // pressColor.
            typeHolder.backgroundView.setForegroundDrawable(RippleHelper.createRippleDrawable(background, backgroundPressed, mask, pressColor));
            typeHolder.setOnClickListener(listener);
        } else {
            // Holders are recycled, so the click listener is cleared explicitly. Otherwise a
            // holder last bound with a listener would keep it.
            typeHolder.setOnClickListener(null);
        }
    }

    private static class ConnectingProblemsItemHolder extends BaseRecyclerViewHolder {

        public AccentForegroundDrawableView backgroundView;

        public ConnectingProblemsItemHolder(View itemView) {
            super(itemView);
            backgroundView = (AccentForegroundDrawableView) itemView.findViewById(R.id.background_view);
        }

        /**
         * Reached only through getViewHolderCreator, and each call creates a new instance.
         */
        private static class Creator implements RecyclerViewItemHolderCreator<ConnectingProblemsItemHolder> {

            @Override
            public ConnectingProblemsItemHolder create(ViewGroup parent) {
                return new ConnectingProblemsItemHolder(UIUtils.inflateView(parent, R.layout.connecting_problems_recycler_item));
            }
        }
    }
}
