/*
 * List item for a header line whose top and bottom margins are set per item. The creator inflates
 * coaching_method_header_item. Each bind sets the text and then applies this item's margins to the
 * header view's layout params, because holders are shared between items.
 */
package com.lorvidex.micoach.ui.settings.items;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.components.AdidasNewTextView;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

public class CoachingMethodHeaderItem extends BaseRecyclerViewItem {

    /**
     * Raw pixel values, used as given; this class does no dp conversion.
     */
    private int topMarginPx;

    private int bottomMarginPx;

    private String headerText;

    public CoachingMethodHeaderItem(String headerText, int topMarginPx, int bottomMarginPx) {
        this.headerText = headerText;
        this.topMarginPx = topMarginPx;
        this.bottomMarginPx = bottomMarginPx;
    }

    @Override
    public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator() {
        return new RecyclerViewItemHolderCreator<CoachingMethodZoneDescriptionHolder>() {
            @Override
            public CoachingMethodZoneDescriptionHolder create(ViewGroup parent) {
                return new CoachingMethodZoneDescriptionHolder(UIUtils.inflateView(parent, R.layout.coaching_method_header_item));
            }
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CoachingMethodZoneDescriptionHolder zoneDescriptionHolder = (CoachingMethodZoneDescriptionHolder) holder;
        zoneDescriptionHolder.headerTextView.setText(headerText);
        // Margins are reapplied on every bind because a recycled holder may still carry another
        // header item's margins.
        applyMargins(zoneDescriptionHolder.headerTextView);
    }

    private void applyMargins(TextView headerTextView) {
        // Assumes the header view's parent gives it margin layout params; any other params type
        // makes this cast throw.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) headerTextView.getLayoutParams();

        // Layout is requested only when a margin actually differs. For example, binding 16/8 onto
        // a view already at 16/8 leaves the params alone and skips the relayout.
        if (lp.topMargin != topMarginPx || lp.bottomMargin != bottomMarginPx) {
            lp.topMargin = topMarginPx;
            lp.bottomMargin = bottomMarginPx;

            headerTextView.requestLayout();
        }
    }

    private static class CoachingMethodZoneDescriptionHolder extends BaseRecyclerViewHolder {

        AdidasNewTextView headerTextView;

        CoachingMethodZoneDescriptionHolder(View v) {
            super(v);
            headerTextView = (AdidasNewTextView) v.findViewById(R.id.coaching_method_header_text);
        }
    }

}
