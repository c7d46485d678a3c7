/*
 * Lets the user choose whether manual splits are counted by time or by distance. The two segment
 * buttons start from the saved BatelliPreferences. Each later change loads the preferences again,
 * sets the split mode and passes them to saveAndRefreshBatelliSettings from the base class.
 */
package com.lorvidex.micoach.sensor.batelli;

import android.os.Bundle;
import android.view.MenuItem;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.batelli.BatelliPreferences;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarkerUnits;
import com.lorvidex.micoach.persistency.batelli.BatelliPreferencesService;
import com.lorvidex.micoach.persistency.batelli.BatelliSharedPreferencesHelper;
import com.lorvidex.micoach.ui.components.AdidasNewSegmentButton;
import com.lorvidex.micoach.ui.components.AdidasNewSegmentGroup;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationManager;
import com.google.inject.Inject;

import roboguice.inject.InjectView;

public class SettingsSplitsActivity extends BaseSettingsActivity {

    @Inject
    private BatelliPreferencesService batelliPreferencesService;

    @Inject
    private BatelliSharedPreferencesHelper preferencesHelper;

    @InjectView(R.id.settings_splits_adidassegmentgroup_splits_group)
    private AdidasNewSegmentGroup splitsGroup;

    @InjectView(R.id.settings_splits_adidassegmentbutton_time)
    private AdidasNewSegmentButton timeButton;

    @InjectView(R.id.settings_splits_adidassegmentbutton_distance)
    private AdidasNewSegmentButton distanceButton;

    @Inject
    private AdidasNotificationManager adidasNotificationManager;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_settings_splits;
    }

    @Override
    protected void onCreateEx(Bundle savedInstanceState) {
        setTitle(R.string.device_settings_options_list_auto_laps);

        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
        // The toolbar's up button closes the screen; other items go to the base class.
        case android.R.id.home:
            finish();
            break;
        default:
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    private void initViews() {
        // Any saved mode other than TIME leaves the distance button checked, because it is set to
        // the opposite of the time button.
        timeButton.setChecked(isCurrentSplitTime());
        distanceButton.setChecked(!timeButton.isChecked());
        // Registered after the initial setChecked calls, so restoring the saved state does not
        // trigger a save.
        splitsGroup.setOnCheckedChangeListener(selectionChanged);
    }

    private boolean isCurrentSplitTime() {
        // Reads the preferences fresh on each call instead of caching them.
        final BatelliPreferences batelliPreferences = batelliPreferencesService.loadPreferences();
        return (batelliPreferences.getManualSplitMode() == LapMarkerUnits.TIME);
    }

    private void setManualSplit(LapMarkerUnits lapMarkerUnits) {
        // Works on a freshly loaded copy and changes only the split mode before saving.
        final BatelliPreferences batelliPreferences = batelliPreferencesService.loadPreferences();
        batelliPreferences.setManualSplitMode(lapMarkerUnits);
        saveAndRefreshBatelliSettings(batelliPreferences);
    }

    private final AdidasNewSegmentGroup.OnCheckedChangeListener selectionChanged = new AdidasNewSegmentGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(AdidasNewSegmentGroup adidasSegmentGroup, int checkedId) {
            // The checked id is read from the group instead of from checkedId; an id matching
            // neither button saves nothing.
            switch (splitsGroup.getCheckedAdidasSegmentButtonId()) {
            case R.id.settings_splits_adidassegmentbutton_time:
                setManualSplit(LapMarkerUnits.TIME);
                break;
            case R.id.settings_splits_adidassegmentbutton_distance:
                setManualSplit(LapMarkerUnits.DISTANCE);
                break;
            default:
                break;
            }
        }

    };

    @Override
    protected String getScreenFlurryId() {
        return "Fitsmart Split Settings Screen";
    }

}
