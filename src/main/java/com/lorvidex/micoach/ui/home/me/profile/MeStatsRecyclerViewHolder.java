/*
 * Holds the views of the stats item layout, looked up once when the holder is built, and hands
 * them out through getters so the binding code can fill the charts and flippers. Two methods write
 * into the shared no-activity-type-data text, either as a chosen string resource or as free text.
 * Another method switches between the stats info and graph flipper and the no-lifetime-data icon
 * and text. The nested Creator inflates me_stats_item_layout and wraps it in a new holder.
 */
package com.lorvidex.micoach.ui.home.me.profile;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.home.me.chart.ActivityTypeChart;
import com.lorvidex.micoach.ui.home.me.chart.MeChartView;
import com.lorvidex.micoach.ui.home.me.chart.MeLifeTimeLayerView;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

/**
 * This is RecyclerView view holder for stats in Me fragment.
 */
public class MeStatsRecyclerViewHolder extends BaseRecyclerViewHolder
{
    public static final int ME_CHART_POSITION = 0;
    public static final int ME_LIFETIME_CHART_POSITION = 1;

    public static final int ACTIVITY_TYPE_CHART_LOADING_POSITION = 0;
    public static final int ACTIVITY_TYPE_CHART_POSITION = 1;

    private MeChartView meChartView;
    private MeLifeTimeLayerView meLifetimeChartView;
    private ViewFlipper graphViewFlipper;
    private ViewFlipper activityTypeViewFlipper;
    private TextView tvStatsInfo;
    private ActivityTypeChart activityTypeChart;
    private TextView tvNoActivityTypeData;
    private TextView tvNoLifeTimeData;
    private ImageView iconNoLifeTimeData;

    /**
     * Initializes the view holder.
     *
     * @param itemView item view
     */
    public MeStatsRecyclerViewHolder(View itemView)
    {
        super(itemView);
        // Each cast assumes the inflated layout declares that id with a matching view type; a
        // mismatch throws ClassCastException while the holder is being built, not later when a
        // getter is used.
        meChartView = (MeChartView) itemView.findViewById(R.id.me_chart_view);
        meLifetimeChartView = (MeLifeTimeLayerView) itemView.findViewById(R.id.me_lifetime_chart_view);
        tvStatsInfo = (TextView) itemView.findViewById(R.id.stats_info);
        activityTypeChart = (ActivityTypeChart) itemView.findViewById(R.id.activity_type_chart);
        graphViewFlipper = (ViewFlipper) itemView.findViewById(R.id.graph_flipper);
        activityTypeViewFlipper = (ViewFlipper) itemView.findViewById(R.id.activity_type_flipper);
        tvNoLifeTimeData = (TextView) itemView.findViewById(R.id.tv_no_lifetime_data);
        iconNoLifeTimeData = (ImageView) itemView.findViewById(R.id.graphic_no_lifetime);
        tvNoActivityTypeData = (TextView) itemView.findViewById(R.id.tv_no_activity_type_data);
    }

    /**
     * A true flag picks the network error alert text; false picks the no-data text for the
     * activity type chart.
     */
    public void setErrorMessage(boolean wasNetworkError)
    {
        // The same TextView also takes setMaintenanceMessage text, so whichever of the two methods
        // runs last decides what is shown.
        int stringRes = R.string.me_activity_type_chart_no_data_text;
        if (wasNetworkError)
        {
            stringRes = R.string.network_error_alert_message;
        }
        tvNoActivityTypeData.setText(stringRes);
    }

    /**
     * Free text replaces any string resource set earlier by setErrorMessage in the same view.
     */
    public void setMaintenanceMessage(String maintenanceMessage)
    {
        tvNoActivityTypeData.setText(maintenanceMessage);
    }

    public ViewFlipper getGraphViewFlipper()
    {
        return graphViewFlipper;
    }

    public ViewFlipper getActivityTypeViewFlipper()
    {
        return activityTypeViewFlipper;
    }

    public MeChartView getMeChartView()
    {
        return meChartView;
    }

    public MeLifeTimeLayerView getMeLifetimeChartView()
    {
        return meLifetimeChartView;
    }

    public TextView getTvStatsInfo()
    {
        return tvStatsInfo;
    }

    public ActivityTypeChart getActivityTypeChart()
    {
        return activityTypeChart;
    }

    public TextView getTvNoActivityTypeData()
    {
        return tvNoActivityTypeData;
    }

    /**
     * Show or hide specific no lifetime data views.
     *
     * @param show whether to show the views or not.
     */
    public void showHideNoLifeTimeView(boolean show)
    {
        // Both groups are driven by one flag with opposite values, so they are never visible
        // together. For example, show=true hides the stats info and graph flipper and shows the
        // icon and text, while show=false does the reverse.
        UIHelper.setViewVisibility(tvStatsInfo, !show);
        UIHelper.setViewVisibility(graphViewFlipper, !show);
        UIHelper.setViewVisibility(iconNoLifeTimeData, show);
        UIHelper.setViewVisibility(tvNoLifeTimeData, show);
    }

    /**
     * This is creator for view holder, it inflates the proper variant of
     * layout.
     */
    public static class Creator implements RecyclerViewItemHolderCreator<MeStatsRecyclerViewHolder>
    {
        @Override
        public MeStatsRecyclerViewHolder create(ViewGroup parent)
        {
            // The parent is passed to the inflater so the item gets layout parameters for this
            // RecyclerView; each call builds a new holder around a new view.
            return new MeStatsRecyclerViewHolder(UIUtils.inflateView(parent, R.layout.me_stats_item_layout));
        }
    }
}
