/*
 * Caches the views of one duration comparison row: the chart, title, subtitle, and paired date,
 * duration and year labels for two periods. The constructor finds each view once by id.
 * InsightDetailsComparingChartItem writes to them through the getters, and the nested Creator
 * inflates insight_details_comparing_chart to build a holder.
 */
package com.lorvidex.micoach.ui.home.me.insights.items;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.home.me.insights.InsightDurationComparingChart;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

public class InsightDetailsComparingChartItemHolder extends BaseRecyclerViewHolder {

    private InsightDurationComparingChart durationComparingChart;
    private TextView tvTitle;
    private TextView tvSubTitle;
    private TextView tvDate1;
    private TextView tvDate2;
    private TextView tvDuration1;
    private TextView tvDuration2;
    private TextView tvYear1;
    private TextView tvYear2;

    public InsightDetailsComparingChartItemHolder(View itemView) {
        super(itemView);
        // The cast assumes the layout declares this id as an InsightDurationComparingChart; any
        // other view type there throws ClassCastException when the holder is built.
        durationComparingChart = (InsightDurationComparingChart) itemView.findViewById(R.id.insight_comparing_chart);
        tvTitle = (TextView) itemView.findViewById(R.id.title);
        tvSubTitle = (TextView) itemView.findViewById(R.id.subtitle);
        // Views with suffix 1 carry the previous period and views with suffix 2 the current one,
        // in the order the binding item writes them.
        tvDate1 = (TextView) itemView.findViewById(R.id.insight_date_1);
        tvDate2 = (TextView) itemView.findViewById(R.id.insight_date_2);
        tvDuration1 = (TextView) itemView.findViewById(R.id.insight_duration_1);
        tvDuration2 = (TextView) itemView.findViewById(R.id.insight_duration_2);
        // The year labels start with the visibility set in the layout, and the binder then shows
        // or hides them on each bind.
        tvYear1 = (TextView) itemView.findViewById(R.id.insight_year_1);
        tvYear2 = (TextView) itemView.findViewById(R.id.insight_year_2);
    }

    public TextView getTitle()
    {
        return tvTitle;
    }

    public TextView getSubTitle()
    {
        return tvSubTitle;
    }

    public TextView getDate1() {
        return tvDate1;
    }

    public TextView getDate2() {
        return tvDate2;
    }

    public TextView getDuration1() {
        return tvDuration1;
    }

    public TextView getDuration2() {
        return tvDuration2;
    }

    /**
     * These getters only return the cached references and do no lookup, so a view whose id was
     * missing comes back as null.
     */
    public TextView getTvYear1() { return tvYear1; }

    public TextView getTvYear2() { return tvYear2; }

    public InsightDurationComparingChart getDurationComparingChart() { return durationComparingChart; }

    public static class Creator implements RecyclerViewItemHolderCreator<InsightDetailsComparingChartItemHolder>
    {

        @Override
        public InsightDetailsComparingChartItemHolder create(ViewGroup parent)
        {
            return new InsightDetailsComparingChartItemHolder(UIUtils.inflateView(parent, R.layout.insight_details_comparing_chart));
        }
    }
}
