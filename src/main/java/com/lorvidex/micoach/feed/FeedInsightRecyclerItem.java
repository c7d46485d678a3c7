/*
 * Binds one Insight into a feed card and reacts to taps on it. onBindViewHolder fills the date,
 * name and description, then picks one of three value layouts by insight category and makes only
 * that one visible. A tap on the card logs the category to Flurry and forwards the insight to
 * FeedListener.onMoreInsightsClicked.
 */
package com.lorvidex.micoach.feed;

import android.support.annotation.DrawableRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorvidex.micoach.OurApplication;
import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.data.insights.InsightsCategory;
import com.lorvidex.micoach.client.service.data.insights.items.Insight;
import com.lorvidex.micoach.client.service.util.FlurryUtil;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.util.DateUtils;
import com.lorvidex.micoach.ui.components.RippleHelper;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import roboguice.RoboGuice;

public class FeedInsightRecyclerItem extends BaseRecyclerViewItem implements View.OnClickListener
{
    private FeedListener  feedListener;

    private Insight insight;

    public FeedInsightRecyclerItem(final FeedListener feedListener, Insight insight)
    {
        this.feedListener = feedListener;
        this.insight = insight;
    }

    @Override
    public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator()
    {
        return new FeedInsightRecyclerItemHolder.Creator();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        FeedInsightRecyclerItemHolder holder = (FeedInsightRecyclerItemHolder) viewHolder;

        // The period start is a millisecond timestamp. It is formatted as year and month in UTC,
        // then upper-cased in the default locale for the header.
        holder.getTvDate().setText(DateUtils.formatDateYearMonth(new Date(insight.getInsightDateObjects().getDateOfStartOfCurrentPeriod()), Locale.getDefault(), TimeZone.getTimeZone("UTC")).toUpperCase(Locale.getDefault()));
        holder.getTvInsightName().setText(insight.getInsightName());
        holder.getTvInsightDescription().setText(insight.getInsightDescriptionText());

        // categories: 0 distance, 2 movies, 3 duration comparison
        switch (insight.getCategory()){
            // Every branch sets the visibility of all three value containers because holders are
            // recycled. A holder that last showed the duration chart must hide it when rebound to,
            // say, a category 0 insight.
            case 0:
            case 2:   {
                UIHelper.setViewVisibility(holder.getInsightDurationComparingChart(), false);
                UIHelper.setViewVisibility(holder.getFormattedValueHolder(), false);
                UIHelper.setViewVisibility(holder.getInsightTextImage(), true);
                holder.getInsightTextImage().getIcon().setImageResource(getIconForInsightsCategory(insight.getCategory()));
                holder.getInsightTextImage().getTextView().setText(insight.getInsightFormattedValue());
            } break;
            case 3:  {
                UIHelper.setViewVisibility(holder.getFormattedValueHolder(), false);
                UIHelper.setViewVisibility(holder.getInsightTextImage(), false);
                UIHelper.setViewVisibility(holder.getInsightDurationComparingChart(), true);
                holder.getInsightDurationComparingChart().setData(insight.getInsightDurationComparisonData());
            } break;
            // Any category other than 0, 2 and 3 uses the plain icon and formatted value row, with
            // the icon taken from the insight itself.
            default: {
                holder.getIconInsight().setImageResource(insight.getInsightIcon());
                holder.getTvInsightValue().setText(insight.getInsightFormattedValue());
                UIHelper.setViewVisibility(holder.getInsightDurationComparingChart(), false);
                UIHelper.setViewVisibility(holder.getInsightTextImage(), false);
                UIHelper.setViewVisibility(holder.getFormattedValueHolder(), true);
            } break;
        }

        // The click target is always this item and the ripple is rebuilt on each bind, so a
        // recycled card never keeps the previous insight's listener.
        holder.getRootFrame().setOnClickListener(this);

        holder.getRootFrame().setForeground(RippleHelper.createRippleSimple(UIHelper.getColor(holder.getContext(), R.color.white_ripple_color)));
    }

    @DrawableRes
    private int getIconForInsightsCategory(@InsightsCategory int insightType)
    {
        // Only categories 0 and 2 reach this method. Category 0 gets the distance icon; any other
        // value, in practice 2, gets the TV icon.
        if (insightType == 0){
            return R.drawable.ic_insight_details_distance;
        }
        return R.drawable.ic_tv_white;
    }

    @Override
    public void onClick(View v)
    {
        // Without a listener the tap does nothing, and no analytics event is sent either.
        if (feedListener != null)
        {
            sendFlurryFeedback();
            feedListener.onMoreInsightsClicked(insight);
        }
    }

    private void sendFlurryFeedback()
    {
        String flurryValue = null;
        // Categories 0 to 5 each map to one event value. Any other category leaves the value null,
        // and nothing is logged.
        switch (this.insight.getCategory()){
            case 0: flurryValue = "distance to monument";
                break;
            case 2: flurryValue = "movie length";
                break;
            case 5: flurryValue = "time worked out";
                break;
            case 4: flurryValue = "race time";
                break;
            case 1: flurryValue = "calories vs. food";
                break;
            case 3: flurryValue = "now vs. them";
                break;
        }
        if (flurryValue != null){
            // The FlurryUtil instance is looked up from the application's RoboGuice injector on
            // each tap rather than held by this item.
            RoboGuice.getInjector(OurApplication.getInstance()).getInstance(FlurryUtil.class).logSingleParam("Feed insights", "parameter", flurryValue);
        }
    }
}
