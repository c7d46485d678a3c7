/*
 * Hosts TrainCalendarFragment in a single placeholder container under a toolbar titled with the
 * training-plan string, and sends each back press to an OnBackPressedHandler first.
 */
package com.lorvidex.micoach.client.ui.planchooser;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.OnBackPressedActivity;
import com.lorvidex.micoach.ui.OnBackPressedHandler;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;

public class TrainCalendarActivity extends AdidasToolbarActivity implements OnBackPressedActivity {

    private OnBackPressedHandler onBackPressedHandler = new OnBackPressedHandler();

    @Override
    protected void onCreateEx(Bundle savedInstanceState) {
        FragmentManager fm = getSupportFragmentManager();
        setTitle(R.string.training_plan);
        // The fragment is added only on first creation. After recreation the fragment manager
        // restores the existing one, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            fm.beginTransaction().add(R.id.fragment_placeholder_container, new TrainCalendarFragment(), TrainCalendarFragment.TAG).commit();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_placeholder;
    }

    @Override
    protected String getScreenFlurryId() {
        return "Training Calendar Screen";
    }

    @Override
    public OnBackPressedHandler getOnBackPressedHandler() {
        return onBackPressedHandler;
    }

    @Override
    public void onBackPressed() {
        // Falls back to the default back behaviour only when the handler does not consume the
        // press.
        if(!onBackPressedHandler.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
