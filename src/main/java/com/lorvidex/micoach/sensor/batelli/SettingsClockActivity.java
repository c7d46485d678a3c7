/*
 * Clock settings screen where the user picks a 12- or 24-hour time format for the device. The two
 * segment buttons start from the stored preference. Each selection loads the preferences again,
 * sets the format and saves through the base class, which also flags the settings as changed and
 * starts user profile sync.
 */
package com.lorvidex.micoach.sensor.batelli;

import android.os.Bundle;
import android.view.MenuItem;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.batelli.BatelliPreferences;
import com.lorvidex.micoach.client.store.domain.batelli.preferences.TimeFormat;
import com.lorvidex.micoach.persistency.batelli.BatelliPreferencesService;
import com.lorvidex.micoach.persistency.batelli.BatelliSharedPreferencesHelper;
import com.lorvidex.micoach.ui.components.AdidasNewSegmentButton;
import com.lorvidex.micoach.ui.components.AdidasNewSegmentGroup;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationManager;
import com.google.inject.Inject;

import roboguice.inject.InjectView;

public class SettingsClockActivity extends BaseSettingsActivity {

    @Inject
    private AdidasNotificationManager adidasNotificationManager;

    /**
     * A separate field from the base class's private one; used to read and change the time format.
     */
    @Inject
    private BatelliPreferencesService batelliPreferencesService;

    @InjectView(R.id.settings_clock_adidassegmentgroup_format_group)
    private AdidasNewSegmentGroup formatGroup;

    @InjectView(R.id.settings_clock_adidassegmentbutton_12format)
    private AdidasNewSegmentButton format12Button;

    @InjectView(R.id.settings_clock_adidassegmentbutton_24format)
    private AdidasNewSegmentButton format24Button;

    @Inject
    private BatelliSharedPreferencesHelper preferencesHelper;

    /**
     * Reads the checked button from the group instead of using the checkedId argument. An id other
     * than the two buttons is ignored.
     */
    private final AdidasNewSegmentGroup.OnCheckedChangeListener selectionChanged = new AdidasNewSegmentGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(AdidasNewSegmentGroup group, int checkedId) {
            switch (formatGroup.getCheckedAdidasSegmentButtonId()) {
                case R.id.settings_clock_adidassegmentbutton_12format:
                    setClockFormat(TimeFormat.H12);
                    break;
                case R.id.settings_clock_adidassegmentbutton_24format:
                    setClockFormat(TimeFormat.H24);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_settings_clock;
    }

    @Override
    protected void onCreateEx(Bundle savedInstanceState) {
        setTitle(R.string.device_settings_options_list_clock);
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;

        switch (item.getItemId()) {
            // The toolbar home button closes the screen; every other item goes to the base class.
            case android.R.id.home:
                finish();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }

        return ret;
    }

    private void initViews() {
        // The 24-hour button is checked whenever 12-hour is not, so any stored format other than
        // H12 shows as 24-hour.
        format12Button.setChecked(isCurrentFormat12Hour());
        format24Button.setChecked(!format12Button.isChecked());
        // The listener is attached only after the initial state is set, so showing the stored
        // format does not save anything.
        formatGroup.setOnCheckedChangeListener(selectionChanged);

    }

    private boolean isCurrentFormat12Hour() {
        BatelliPreferences batelliPreferences = batelliPreferencesService.loadPreferences();
        return batelliPreferences.getTimeFormat() == TimeFormat.H12;
    }

    /**
     * Fresh preferences are loaded and only the time format is changed, so the other fields are
     * saved back as they were loaded.
     */
    private void setClockFormat(TimeFormat timeFormat) {
        BatelliPreferences batelliPreferences = batelliPreferencesService.loadPreferences();
        batelliPreferences.setTimeFormat(timeFormat);
        saveAndRefreshBatelliSettings(batelliPreferences);
    }

    @Override
    protected String getScreenFlurryId() {
        // Fixed screen name returned to the base class.
        return "Fitsmart Clock Settings Screen";
    }

}
