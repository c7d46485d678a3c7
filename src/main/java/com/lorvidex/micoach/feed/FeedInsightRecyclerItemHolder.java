/*
 * Holds direct references to the views of the feed_insight_item layout, found once in the
 * constructor. FeedInsightRecyclerItem can then fill and toggle them on every bind without
 * searching the view tree again. Creator is what the recycler item hands out to build new holders.
 */
package com.lorvidex.micoach.feed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.home.me.insights.InsightDurationComparingChart;
import com.lorvidex.micoach.ui.home.me.insights.items.InsightTextImageView;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

public class FeedInsightRecyclerItemHolder extends BaseRecyclerViewHolder
{

    private TextView tvDate;

    private TextView tvInsightName;

    private TextView tvInsightValue;

    private TextView tvInsightDescription;

    private TextView tvInsightsMore;

    private ImageView iconInsight;

    private InsightDurationComparingChart insightDurationComparingChart;

    /**
     * Comes from R.id.distance_item and is exposed through getInsightTextImage.
     * FeedInsightRecyclerItem shows it for both category 0 and category 2 insights.
     */
    private InsightTextImageView distanceInsight;

    /**
     * Container for the icon and value row used by the default category branch. It is hidden
     * whenever the chart or the text-image view is shown.
     */
    private View formattedValueHolder;

    /**
     * Receives the card's click listener and ripple foreground, so the view with the root id must
     * be a FrameLayout.
     */
    private FrameLayout rootFrame;

    public FeedInsightRecyclerItemHolder(View itemView)
    {
        super(itemView);
        // Each lookup is cast to the expected widget type, so the layout must use these ids with
        // matching view classes. A mismatch throws ClassCastException when the holder is created.
        this.tvDate = (TextView) itemView.findViewById(R.id.insight_date_header);
        this.tvInsightName = (TextView) itemView.findViewById(R.id.title);
        this.tvInsightValue = (TextView) itemView.findViewById(R.id.insight_details_value);
        this.tvInsightDescription = (TextView) itemView.findViewById(R.id.subtitle);
        this.tvInsightsMore = (TextView) itemView.findViewById(R.id.insights_more);
        this.iconInsight = (ImageView) itemView.findViewById(R.id.icon);
        this.insightDurationComparingChart = (InsightDurationComparingChart) itemView.findViewById(R.id.duration_comparing_chart);
        this.distanceInsight = (InsightTextImageView) itemView.findViewById(R.id.distance_item);
        this.formattedValueHolder = itemView.findViewById(R.id.formatted_value_holder);
        this.rootFrame = (FrameLayout) itemView.findViewById(R.id.root);

    }

    public TextView getTvDate()
    {
        return tvDate;
    }

    public TextView getTvInsightName()
    {
        return tvInsightName;
    }

    public TextView getTvInsightValue()
    {
        return tvInsightValue;
    }

    public TextView getTvInsightDescription()
    {
        return tvInsightDescription;
    }

    public TextView getTvInsightsMore()
    {
        return tvInsightsMore;
    }

    public ImageView getIconInsight()
    {
        return iconInsight;
    }

    public InsightDurationComparingChart getInsightDurationComparingChart()
    {
        return insightDurationComparingChart;
    }

    public InsightTextImageView getInsightTextImage(){
        return distanceInsight;
    }

    public View getFormattedValueHolder(){
        return formattedValueHolder;
    }

    public FrameLayout getRootFrame()
    {
        return rootFrame;
    }

    public static class Creator implements RecyclerViewItemHolderCreator<FeedInsightRecyclerItemHolder>
    {
        @Override
        public FeedInsightRecyclerItemHolder create(ViewGroup parent)
        {
            // Inflates a fresh card for the given parent each time the recycler needs a new
            // holder.
            return new FeedInsightRecyclerItemHolder(UIUtils.inflateView(parent, R.layout.feed_insight_item));
        }
    }


}
