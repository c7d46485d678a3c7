/*
 * View holder for an insight row: the constructor looks up the content frame, the state flipper
 * and the views each flipper state shows, once per inflation, and the getters hand those cached
 * views to the item's bind step. The creator inflates the insight action layout into the parent,
 * so the lookups find their ids.
 */
package com.lorvidex.micoach.ui.home.me.profile;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.home.me.insights.InsightDurationComparingChart;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

public class InsightActionRecyclerItemViewHolder extends BaseRecyclerViewHolder {


    private FrameLayout content;

    private ViewFlipper stateFlipper;

    private ImageView insightIcon;

    private TextView insightName;

    private TextView insightDescription;

    private InsightDurationComparingChart insightDurationComparingChart;

    private TextView racePredictionText;


    public InsightActionRecyclerItemViewHolder(View itemView) {
        super(itemView);

        // Each lookup casts to the expected widget type; a view of another type under that id
        // throws ClassCastException, and a missing id leaves the field null.
        content = (FrameLayout) itemView.findViewById(R.id.content_holder);

        stateFlipper = (ViewFlipper) itemView.findViewById(R.id.insight_state_flipper);
        insightDescription = (TextView) itemView.findViewById(R.id.subtitle);
        insightDurationComparingChart = (InsightDurationComparingChart) itemView.findViewById(R.id.insight_comparing_chart);
        insightIcon = (ImageView) itemView.findViewById(R.id.icon);
        insightName = (TextView) itemView.findViewById(R.id.title);
        racePredictionText = (TextView) itemView.findViewById(R.id.insight_prediction_text);
    }

    /**
     * Frame the item uses for the ripple foreground and click handling.
     */
    public FrameLayout getContentHolder() {
        return content;
    }

    public ViewFlipper getStateFlipper() {
        return stateFlipper;
    }

    public TextView getInsightName() {
        return insightName;
    }

    public TextView getInsightDescription() {
        return insightDescription;
    }

    public InsightDurationComparingChart getInsightDurationComparingChart() {
        return insightDurationComparingChart;
    }

    public ImageView getInsightIcon() {
        return insightIcon;
    }

    public TextView getRacePredictionText() {
        return racePredictionText;
    }

    /**
     * Returned by the item's getViewHolderCreator, so each holder for insight rows is built from
     * this layout.
     */
    public static class Creator implements RecyclerViewItemHolderCreator<InsightActionRecyclerItemViewHolder> {

        @Override
        public InsightActionRecyclerItemViewHolder create(ViewGroup parent) {
            return new InsightActionRecyclerItemViewHolder(UIUtils.inflateView(parent, R.layout.insight_action_recycler_item));
        }
    }
}
