/*
 * Shows the Me stats screen: a toolbar activity titled with the Me label, with no toolbar shadow
 * and parallax on, whose me_stats_activity layout hosts a single MeTabFragment.
 */
package com.lorvidex.micoach.ui.home.me.stats;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.home.me.MeTabFragment;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;
import com.google.inject.Inject;

/**
 * Activity which holds overall Me stats.
 */
public class MeStatsActivity extends AdidasToolbarActivity {

    /** Injected LocalSettingsService. */
    @Inject
    private LocalSettingsService localSettingsService;

    @Override
    protected void onCreateEx(Bundle savedInstanceState) {
        setTitle(R.string.side_menu_me);

        hideToolBarShadowView(true);

        final FragmentManager fm = getSupportFragmentManager();
        // Looks for the fragment by its class-name tag first, so a recreated activity reuses the
        // instance the fragment manager restored instead of adding a second one.
        Fragment tabFragment = fm.findFragmentByTag(MeTabFragment.class.getName());
        if (tabFragment == null) {
            tabFragment = new MeTabFragment();
            fm.beginTransaction()
                    .add(R.id.fragment_placeholder_container, tabFragment, MeTabFragment.class.getName())
                    .commit();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.me_stats_activity;
    }

    @Override
    protected boolean useParallax() {
        return true;
    }
}
