/*
 * Hosts a FeedFragment created with true inside the fragment_placeholder layout of the toolbar
 * activity. The activity is titled with the workouts string and has parallax turned on.
 */
package com.lorvidex.micoach.feed;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;

public class FeedWorkoutHistoryActivity extends AdidasToolbarActivity {

    private static final String WORKOUT_HISTORY_FRAGMENT_TAG = "WorkoutHistoryFragment.TAG";

    @Override
    protected void onCreateEx(Bundle savedInstanceState) {
        setTitle(R.string.kWorkoutsTitleStr);

        FragmentManager fm = getSupportFragmentManager();
        // After recreation, such as a rotation, the fragment manager restores the tagged fragment
        // itself, so adding only when the tag is absent avoids stacking a second copy.
        if (fm.findFragmentByTag(WORKOUT_HISTORY_FRAGMENT_TAG) == null) {
            fm.beginTransaction()
                    .add(R.id.fragment_placeholder_container, FeedFragment.createInstance(true), WORKOUT_HISTORY_FRAGMENT_TAG)
                    .commit();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_placeholder;
    }

    @Override
    protected boolean useParallax() {
        return true;
    }

}
