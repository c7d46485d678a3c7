/*
 * A stats page that inflates the lifetime layout and passes it the stats and the distance unit
 * flag, skipping the call while the injected view is null.
 */
package com.lorvidex.micoach.ui.home.me;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.data.stats.MeStatsData;

import roboguice.inject.InjectView;

public class LifeTimeStatsFragment extends MeStatsFragment {

    @InjectView(R.id.lifetime_stats_layout)
    private LifeTimeStatsLayout lifeTimeStatsLayout;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_lifetime_stats;
    }

    @Override
    public void setData(MeStatsData data) {
        if (lifeTimeStatsLayout != null) {
            lifeTimeStatsLayout.setData(data, isDistanceMetric());
        }
    }

}
