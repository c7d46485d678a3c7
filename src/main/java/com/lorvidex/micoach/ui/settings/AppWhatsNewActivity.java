/*
 * Shows a fixed, scrollable list of what's new. onCreateEx sets the title and wraps the injected
 * recycler view in a LinearLayoutRenderer. initItems then adds feature cards, each with an icon, a
 * heading and a text, plus a run of bullet lines and a bottom spacer, in display order.
 */
package com.lorvidex.micoach.ui.settings;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.feed.VerticalMarginRecyclerItem;
import com.lorvidex.micoach.ui.recyclerview.LinearLayoutRenderer;
import com.lorvidex.micoach.ui.settings.items.BulletTextViewItem;
import com.lorvidex.micoach.ui.settings.items.WhatsNewItem;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;

import roboguice.inject.InjectView;

public class AppWhatsNewActivity extends AdidasToolbarActivity {

    @InjectView(R.id.recycler_view)
    private RecyclerView recyclerView;

    private LinearLayoutRenderer renderer;

    @Override
    protected void onCreateEx(Bundle savedInstanceState) {
        // This is the same title resource that BatelliWhatsNewActivity uses when no title extra is
        // given.
        setTitle(R.string.activity_tracker_onboarding_title);

        renderer = new LinearLayoutRenderer(recyclerView);

        initItems();
    }

    private void initItems() {
        // improved go to Train
        renderer.addItem(new WhatsNewItem(R.drawable.ic_good_to_go,
                getString(R.string.whats_new_good_to_go),
                getString(R.string.whats_new_integrate_map)));
        // improved workout summary
        renderer.addItem(new WhatsNewItem(R.drawable.ic_workout_replay,
                getString(R.string.whats_new_workout_replay),
                getString(R.string.whats_new_redesign_workout_summary)));
        // redesigned in workout screen
        renderer.addItem(new WhatsNewItem(R.drawable.ic_get_in_the_zone,
                getString(R.string.whats_new_get_in_the_zone),
                getString(R.string.whats_new_redesign_inworkout_view)));
        // These bullet lines directly follow the in-workout card, so they appear beneath it as its
        // detail points.
        renderer.addItem(new BulletTextViewItem(getString(R.string.whats_new_redesign_automize_the_data)));
        renderer.addItem(new BulletTextViewItem(getString(R.string.whats_new_redesign_swipe_anywhere)));
        renderer.addItem(new BulletTextViewItem(getString(R.string.whats_new_redesign_access_the_camera)));
        renderer.addItem(new BulletTextViewItem(getString(R.string.whats_new_redesign_easy_to_follow)));
        // updated tracking settings
        renderer.addItem(new WhatsNewItem(R.drawable.ic_your_train_run,
                getString(R.string.whats_new_your_train_and_run),
                getString(R.string.whats_new_update_settings)));
        // bottom margin
        renderer.addItem(new VerticalMarginRecyclerItem(getResources().getDimensionPixelOffset(R.dimen.material_huge_margin)));

        // needed for all added items to show up
        renderer.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutResId() {
        // This layout must contain a view with id recycler_view for the injected field to be set.
        return R.layout.recycler_view;
    }

    @Override
    protected String getScreenFlurryId() {
        return "Whats New Screen";
    }
}
