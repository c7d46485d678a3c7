/*
 * Recycler list item for one insight: binding fills a holder's title and subtitle and flips its
 * state view to an icon, a duration comparison chart or a race prediction text, chosen by the
 * insight's category. The item is also the click listener of the holder's content frame, so a tap
 * logs an analytics event for that category and then hands the insight to the listener given at
 * construction. setInsight has to be called before the item is bound, or the holder's views are
 * left as they were.
 */
package com.lorvidex.micoach.ui.home.me.profile;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import com.lorvidex.micoach.OurApplication;
import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.data.insights.InsightsCategory;
import com.lorvidex.micoach.client.service.data.insights.items.Insight;
import com.lorvidex.micoach.client.service.util.FlurryUtil;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.components.RippleHelper;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;

import roboguice.RoboGuice;

public class InsightActionItem extends BaseRecyclerViewItem implements View.OnClickListener {


    /**
     * May be null; then taps do nothing, not even analytics.
     */
    private OnInsightActionItemClickedListener clickedListener;

    private Insight insight;

    public InsightActionItem(OnInsightActionItemClickedListener clickedListener) {
        this.clickedListener = clickedListener;
    }

    @Override
    public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator() {
        return new InsightActionRecyclerItemViewHolder.Creator();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        InsightActionRecyclerItemViewHolder holder = (InsightActionRecyclerItemViewHolder) viewHolder;

        // A fresh ripple foreground and the click listener are set on every bind, since a recycled
        // holder may have served another item.
        final Drawable pressEffect = RippleHelper.createRippleSimple(UIHelper.getColor(holder.getContext(), R.color.white_ripple_color));
        final FrameLayout content = holder.getContentHolder();
        content.setForeground(pressEffect);
        content.setOnClickListener(this);

        final ViewFlipper viewFlipper = holder.getStateFlipper();

        // Without an insight only the ripple and click listener are applied; texts, icon and
        // flipper stay unchanged.
        if (insight != null) {
            holder.getInsightName().setText(insight.getInsightName());
            holder.getInsightDescription().setText(insight.getInsightDescriptionText());

            // categories 0-2 show an icon, 3 a duration chart, 4 a race prediction
            switch (insight.getCategory()) {
                case InsightsCategory.DISTANCE:
                case InsightsCategory.CALORIES:
                case InsightsCategory.TIME_MOVIE:
                    holder.getInsightIcon().setImageResource(insight.getInsightIcon());
                    viewFlipper.setDisplayedChild(MeInsightItemState.IMAGE);
                    break;
                case InsightsCategory.TIME_PERIOD:
                    holder.getInsightDurationComparingChart().setData(insight.getInsightDurationComparisonData());
                    viewFlipper.setDisplayedChild(MeInsightItemState.COMPARISON_CHART);
                    break;
                case InsightsCategory.RACE_TIME:
                    holder.getRacePredictionText().setText(insight.getRacePredictionSubTitle());
                    viewFlipper.setDisplayedChild(MeInsightItemState.PREDICTION_TEXT);
                    break;
                // Any other category, such as a header, leaves the flipper on its current child.
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Analytics is sent first, so the event is recorded before the listener acts on the
        // insight.
        if (clickedListener != null) {
            sendFlurryFeedback();
            clickedListener.onInsightActionItemClicked(insight);
        }
    }

    /**
     * Maps the category to a fixed label and logs it under the ME insights event; for example a
     * CALORIES insight logs the parameter calories vs. food. FlurryUtil is looked up from the
     * RoboGuice injector on each call, and categories without a label log nothing.
     */
    private void sendFlurryFeedback() {
        String paramValue = null;
        switch (insight.getCategory()) {
            case InsightsCategory.DISTANCE:
                paramValue ="distance to monument";
                break;
            case InsightsCategory.CALORIES:
                paramValue = "calories vs. food";
                break;
            case InsightsCategory.TIME_MOVIE:
                paramValue = "movie length";
                break;
            case InsightsCategory.TIME_PERIOD:
                paramValue = "now vs. them";
                break;
            case InsightsCategory.RACE_TIME:
                paramValue = "race time";
                break;
            case InsightsCategory.HEADER:
                paramValue = "time worked out";
                break;
            default:
                // no value is needed, just do nothing
                break;
        }
        if (paramValue != null) {
            RoboGuice.getInjector(OurApplication.getInstance()).getInstance(FlurryUtil.class)
                    .logSingleParam("ME insights", "parameter", paramValue);
        }
    }

    public void setInsight(Insight insight) {
        this.insight = insight;
    }

    public interface OnInsightActionItemClickedListener {

        void onInsightActionItemClicked(Insight insight);
    }
}
