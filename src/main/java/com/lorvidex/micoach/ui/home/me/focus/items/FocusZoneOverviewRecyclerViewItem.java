/*
 * Shows an overview row for one training zone. Its image, upper-case title and description come
 * from the FocusInfo that RunningFocusHelper returns for the zone type, and its bounds text comes
 * from the zone data itself. The nested holder caches the four views of the
 * running_focus_zone_overview_item layout, which its Creator inflates.
 */
package com.lorvidex.micoach.ui.home.me.focus.items;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.data.focus.FocusZoneData;
import com.lorvidex.micoach.ui.home.me.focus.FocusInfo;
import com.lorvidex.micoach.ui.home.me.focus.RunningFocusHelper;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

public class FocusZoneOverviewRecyclerViewItem extends BaseRecyclerViewItem
{
    private FocusZoneData focusZoneData;
    /**
     * This flag is passed unchanged to formatZone at bind time; the item has no setters, so the
     * flag and the zone data stay as they were given to the constructor.
     */
    private boolean isMetric;

    public FocusZoneOverviewRecyclerViewItem(FocusZoneData focusZoneData, boolean isMetric)
    {
        this.focusZoneData = focusZoneData;
        this.isMetric = isMetric;
    }

    @Override
    public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator()
    {
        return new FocusZoneOverviewRecyclerViewItemHolder.Creator();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        FocusZoneOverviewRecyclerViewItemHolder bindHolder = (FocusZoneOverviewRecyclerViewItemHolder) holder;

        // focusZoneData and the returned FocusInfo are both used without null checks, so both must
        // be non-null here.
        FocusInfo focusInfo = RunningFocusHelper.getFocusInfoForZone(focusZoneData.getZoneType());

        bindHolder.zoneImg.setImageResource(focusInfo.getMediumImageResourceId());
        bindHolder.zoneDescTxt.setText(focusInfo.getDescriptionStringResId());
        bindHolder.zoneTitleTxt.setText(focusInfo.getStringResourceIdUpperCase());
        // The bounds text is rebuilt on every bind from the holder's context and the isMetric
        // flag, so a recycled holder always receives text formatted for this item's zone.
        bindHolder.zoneBoundsTxt.setText(focusZoneData.formatZone(bindHolder.getContext(), isMetric));
    }

    private static class FocusZoneOverviewRecyclerViewItemHolder extends BaseRecyclerViewHolder
    {
        private TextView zoneTitleTxt;
        private TextView zoneBoundsTxt;
        private TextView zoneDescTxt;
        private ImageView zoneImg;

        public FocusZoneOverviewRecyclerViewItemHolder(View itemView)
        {
            super(itemView);

            zoneTitleTxt = (TextView) itemView.findViewById(R.id.running_focus_overview_title);
            zoneBoundsTxt = (TextView) itemView.findViewById(R.id.running_focus_overview_bounds);
            zoneDescTxt = (TextView) itemView.findViewById(R.id.running_focus_overview_description);
            zoneImg = (ImageView) itemView.findViewById(R.id.running_focus_overview_img);
        }

        private static class Creator implements RecyclerViewItemHolderCreator<FocusZoneOverviewRecyclerViewItemHolder>
        {
            @Override
            public FocusZoneOverviewRecyclerViewItemHolder create(ViewGroup parent)
            {
                return new FocusZoneOverviewRecyclerViewItemHolder(UIUtils.inflateView(parent, R.layout.running_focus_zone_overview_item));
            }
        }
    }
}
