/*
 * Binds one zone description row from a FocusFTUZone: an HTML-formatted title, a description, an
 * optional image, a coloured indicator bar whose width depends on the zone, and optional bottom
 * padding on the root. Two chained options, both on by default, switch the image and the padding.
 * Binding reads every resource through the zone, so the zone passed to the constructor must not be
 * null. The nested holder finds five views of the focus_zone_view layout once, and its Creator
 * inflates that layout.
 */
package com.lorvidex.micoach.ui.home.me.focus.items;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.home.me.focus.FocusFTUZone;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

public class FocusZoneDescriptionItem extends BaseRecyclerViewItem
{
    private FocusFTUZone zone;
    /**
     * Both flags default to true, so a new item shows its image and keeps the bottom margin until
     * one of the chained options turns it off.
     */
    private boolean includeBottomPadding = true;
    private boolean includeImage = true;
    
    @Override
    public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator()
    {
        return new FocusZoneItemHolder.Creator();
    }

    public FocusZoneDescriptionItem(FocusFTUZone focusFTUZone)
    {
        this.zone = focusFTUZone;
    }
    
    public FocusZoneDescriptionItem setIncludeBottomPadding(boolean includeBottomPadding)
    {
        this.includeBottomPadding = includeBottomPadding;
        return this;
    }
    
    public FocusZoneDescriptionItem includeImage(boolean includeImage)
    {
        this.includeImage = includeImage;
        return this;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        FocusZoneItemHolder viewHolder = (FocusZoneItemHolder) holder;
        Context context = viewHolder.getContext();
        Resources resources = viewHolder.getResources();
        // The title string goes through Html.fromHtml, so markup in the resource is rendered as
        // styled text rather than shown as raw tags.
        viewHolder.getTvTitle().setText(Html.fromHtml(resources.getString(zone.getZonesTitleRes())));
        viewHolder.getTvDescription().setText(zone.getZoneDescRes());
        
        if (includeImage)
        {
            viewHolder.getZoneImage().setImageResource(zone.getZoneDrawableResId());
            viewHolder.getZoneImage().setVisibility(View.VISIBLE);
        }
        else
        {
            // INVISIBLE, not GONE, so the hidden image still keeps its space in the layout.
            viewHolder.getZoneImage().setVisibility(View.INVISIBLE);
        }
        
        ViewGroup root = viewHolder.getRoot();
        // The padding is either the material_normal_margin dimension in pixels or 0. setPadding
        // runs only when the value differs, and it keeps the other three sides; for example,
        // turning padding off on a holder whose root had the margin rewrites only the bottom,
        // setting it to 0.
        int bottomPadding = includeBottomPadding ? resources.getDimensionPixelSize(R.dimen.material_normal_margin) : 0; 
        if (root.getPaddingBottom() != bottomPadding)
        {
            root.setPadding(
                    root.getPaddingLeft(), 
                    root.getPaddingTop(),
                    root.getPaddingRight(),
                    bottomPadding);
        }
        
        View zoneIndicator = viewHolder.getZoneIndicator();
        // The zone's width dimension is written into the existing layout params in place.
        // requestLayout is needed because changing the params object alone does not make the view
        // measure again, and the call is skipped when the width already matches.
        ViewGroup.LayoutParams layoutParams = zoneIndicator.getLayoutParams();
        int indicatorWidth = resources.getDimensionPixelSize(zone.getZoneWidthResId());
        if (layoutParams.width != indicatorWidth)
        {
            layoutParams.width = indicatorWidth;
            zoneIndicator.requestLayout();
        }
        zoneIndicator.setBackgroundColor(UIHelper.getColor(context, zone.getZoneColorRes()));
    }
    
    private static class FocusZoneItemHolder extends BaseRecyclerViewHolder
    {
        private ViewGroup root;
        private View zoneIndicator;
        private ImageView zoneImage;
        private TextView tvTitle;
        private TextView tvDescription;

        public FocusZoneItemHolder(View itemView)
        {
            super(itemView);

            this.root = (ViewGroup) itemView.findViewById(R.id.root);
            this.zoneIndicator = itemView.findViewById(R.id.zone_indicator);
            this.zoneImage = (ImageView) itemView.findViewById(R.id.zone_image);
            this.tvTitle = (TextView) itemView.findViewById(R.id.title);
            this.tvDescription = (TextView) itemView.findViewById(R.id.description);
        }

        public ViewGroup getRoot()
        {
            return root;
        }

        public TextView getTvTitle()
        {
            return tvTitle;
        }

        public TextView getTvDescription()
        {
            return tvDescription;
        }
        
        public ImageView getZoneImage()
        {
            return zoneImage;
        }
        
        public View getZoneIndicator()
        {
            return zoneIndicator;
        }
        
        static class Creator implements RecyclerViewItemHolderCreator<FocusZoneItemHolder>
        {
            @Override
            public FocusZoneItemHolder create(ViewGroup parent)
            {
                return new FocusZoneItemHolder(UIUtils.inflateView(parent, R.layout.focus_zone_view));
            }
        }
    }
}
