/*
 * Callback through which a stats page receives merged stats and share requests.
 */
package com.lorvidex.micoach.ui.home.me;

import com.lorvidex.micoach.client.data.stats.MeStatsData;

public interface MeTabsDataListener
{
    void setData(MeStatsData meStatsData);

    void createSharingImage();
}
