/*
 * A stats page that inflates the weekly stats layout and forwards data and sharing-image requests
 * to it, passing the distance unit flag from the parent class. Both calls are skipped while the
 * injected view is null.
 */
package com.lorvidex.micoach.ui.home.me;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.data.stats.MeStatsData;
import com.lorvidex.micoach.ui.home.stats.LastDaysLayout;

import roboguice.inject.InjectView;

public class LastSevenDaysFragment extends MeStatsFragment {

    @InjectView(R.id.weekly_stats_view)
    private LastDaysLayout weeklyStatisticsLayout;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_this_week_stats;
    }

    @Override
    public void setData(MeStatsData data) {
        if (weeklyStatisticsLayout != null) {
            weeklyStatisticsLayout.setData(data, isDistanceMetric());
        }
    }

    @Override
    public void createSharingImage() {
        if (weeklyStatisticsLayout != null) {
            weeklyStatisticsLayout.createSharingImage();
        }
    }

}
