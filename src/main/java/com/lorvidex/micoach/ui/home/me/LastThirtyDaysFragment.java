/*
 * A stats page for the monthly layout. It forwards data and sharing-image requests to the injected
 * layout, passing the distance unit flag from the parent class, and skips them while that view is
 * null. On screens flagged as small, it sets the stats view's top padding after the view is
 * created.
 */
package com.lorvidex.micoach.ui.home.me;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.data.stats.MeStatsData;
import com.lorvidex.micoach.ui.home.stats.LastDaysLayout;

import roboguice.inject.InjectView;

public class LastThirtyDaysFragment extends MeStatsFragment {

    @InjectView(R.id.this_month_stats)
    private LastDaysLayout monthlyStatisticsLayout;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_this_month_stats;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Resources resources = getResources();
        if (resources.getBoolean(R.bool.is_small_screen)) {
            View monthView = view.findViewById(R.id.this_month_stats);
            // The top padding is replaced, not added to; left, right and bottom keep the values
            // from the layout.
            monthView.setPadding(monthView.getPaddingLeft(), resources.getDimensionPixelSize(R.dimen.material_large_margin), monthView.getPaddingRight(), monthView.getPaddingBottom());
        }
    }

    @Override
    public void setData(MeStatsData data) {
        // The guard covers calls that arrive while the injected view is null.
        if (monthlyStatisticsLayout != null) {
            monthlyStatisticsLayout.setData(data, isDistanceMetric());
        }
    }

    @Override
    public void createSharingImage() {
        if (monthlyStatisticsLayout != null) {
            monthlyStatisticsLayout.createSharingImage();
        }
    }
}
