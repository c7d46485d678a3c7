/*
 * Settings screen for a connected device with two lists. One is a clickable options list that
 * opens the in-workout display, auto laps and clock screens. The other is a disabled list showing
 * the device's firmware version and serial number. The DeviceInfo comes in as an intent extra and
 * is forwarded to each launched screen under the same key. The activity-tracking switch, shown
 * only where the tracker is supported, writes straight to the user profile and the device
 * preferences. On finish the result is RESULT_OK when settings or the workout list were flagged as
 * changed, and RESULT_CANCELED otherwise.
 */
package com.lorvidex.micoach.sensor.batelli;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.batelli.BatelliPreferences;
import com.lorvidex.micoach.client.store.domain.batelli.preferences.ActivityTracking;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.persistency.batelli.BatelliPreferencesService;
import com.lorvidex.micoach.persistency.batelli.BatelliSharedPreferencesHelper;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.sensor.batelli.models.DeviceInfo;
import com.lorvidex.micoach.ui.components.compat.AdidasSwitch;
import com.lorvidex.micoach.ui.lib.widget.AdidasIndexableListView;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

public class DeviceSettingsActivity extends BaseSettingsActivity {

    /**
     * Row count of the device info list: firmware and serial number, matching the two cases in
     * DeviceInfoListViewAdapter.getView.
     */
    private static final int OPTION_COUNT = 2;
    /**
     * Key used both to read the incoming DeviceInfo and to pass it to every launched settings
     * screen.
     */
    public static final String DEVICE_INTENT_NAME = "device_intent_name";

    @InjectView(R.id.DeviceSettings_AdidasIndexableListView_options_list)
    private AdidasIndexableListView optionsListView;

    @InjectView(R.id.DeviceSettings_AdidasIndexableListView_deviceInfo)
    private AdidasIndexableListView deviceInfoListView;

    @InjectExtra(DEVICE_INTENT_NAME)
    private DeviceInfo deviceInfo;

    /**
     * Row labels for the device info list; the values come from deviceInfo.
     */
    @InjectResource(R.string.device_firmware)
    private String firmware;

    @InjectResource(R.string.device_serial_number)
    private String serialNumber;

    /**
     * A separate field from the base class's private one of the same name; enableAT uses it to
     * load preferences.
     */
    @Inject
    private BatelliPreferencesService batelliPreferencesService;

    @Inject
    private BatelliSharedPreferencesHelper batelliSharedPreferencesHelper;

    @Inject
    private UserProfileService userProfileService;

    /**
     * Switches on the row id, which DeviceSettingsAdapter.getItemId sets to the row's title string
     * resource id, so the cases match whichever rows are present. For example, with the
     * activity-tracking row shown, the in-workout display sits at position 1 but still hits its
     * case. The activity-tracking row falls to default because its switch handles it.
     */
    private final AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch ((int) id) {
                case R.string.device_settings_options_list_in_workout_display:
                    launchInWorkoutDisplay();
                    break;
                case R.string.device_settings_options_list_auto_laps:
                    launchManualSplits();
                    break;
                case R.string.device_settings_options_list_clock:
                    launchClock();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_device_settings;
    }

    @Override
    public void onCreateEx(Bundle savedInstanceState) {
        setTitle(R.string.settings);
        initViews();
    }

    private void initViews() {
        initOptionsListView();
        initDeviceInfoListView();
    }

    private void initOptionsListView() {
        DeviceSettingsActivity.DeviceSettingsAdapter optionsListViewAdapter = new DeviceSettingsActivity.DeviceSettingsAdapter(
                userProfileService, getApplicationContext());
        optionsListView.setAdapter(optionsListViewAdapter);
        optionsListView.setOnItemClickListener(onItemClickListener);
    }

    private void initDeviceInfoListView() {
        DeviceInfoListViewAdapter deviceInfoListViewAdapter = new DeviceInfoListViewAdapter(deviceInfo, firmware,
                serialNumber);
        deviceInfoListView.setAdapter(deviceInfoListViewAdapter);
        // The info rows have no click listener, and disabling the list makes them non-interactive.
        deviceInfoListView.setEnabled(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;

        switch (item.getItemId()) {
            // The toolbar home button goes through finish so that the result below is still set.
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

    @Override
    public void finish() {
        // Either flag, set by a sub-screen or by the activity-tracking switch, makes the result OK
        // so the caller can react. The flags are read here but not cleared.
        if (batelliSharedPreferencesHelper.isSettingsChanged() || batelliSharedPreferencesHelper.isWorkoutListChanged()) {
            setResult(Activity.RESULT_OK);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }

        // The result must be set before super.finish for it to reach the calling activity.
        super.finish();
    }

    private void launchInWorkoutDisplay() {
        // Started with startActivity, so no result from the sub-screen comes back here; changes
        // show up only through the shared flags read in finish.
        Intent inWorkoutIntent = new Intent(this, SettingsMetricsActivity.class);
        inWorkoutIntent.putExtra(DEVICE_INTENT_NAME, deviceInfo);
        startActivity(inWorkoutIntent);
    }

    private void launchManualSplits() {
        Intent splitsIntent = new Intent(this, SettingsSplitsActivity.class);
        splitsIntent.putExtra(DEVICE_INTENT_NAME, deviceInfo);
        startActivity(splitsIntent);
    }

    private void launchClock() {
        Intent clockIntent = new Intent(this, SettingsClockActivity.class);
        clockIntent.putExtra(DEVICE_INTENT_NAME, deviceInfo);
        startActivity(clockIntent);
    }

    @Override
    protected String getScreenFlurryId() {
        // Fixed screen name returned to the base class.
        return "Fitsmart Settings Screen";
    }

    /**
     * TitleOnly rows show just their title; TitleSwitch rows also show an on/off switch.
     */
    enum SettingsMenuType {
        TitleOnly, TitleSwitch
    }

    /**
     * Fixed two-row adapter: getItem returns the same DeviceInfo for every position, and getItemId
     * returns the position.
     */
    private static class DeviceInfoListViewAdapter extends BaseAdapter {

        private final DeviceInfo deviceInfo;
        private final String firmware;
        private final String serial;

        DeviceInfoListViewAdapter(DeviceInfo deviceInfo, String firmware, String serial) {
            this.deviceInfo = deviceInfo;
            this.firmware = firmware;
            this.serial = serial;
        }

        @Override
        public int getCount() {
            return OPTION_COUNT;
        }

        @Override
        public DeviceInfo getItem(int i) {
            return deviceInfo;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {

            ViewHolder holder;

            View view = convertView;

            // A row is inflated and its two text views are cached in the view tag only when no
            // recycled view is given; recycled rows reuse the cached views.
            if (view == null) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_device_info, viewGroup,
                        false);
                holder = new ViewHolder();
                holder.infoTextView = (TextView) view.findViewById(R.id.device_info_AdidasTextView_info);
                holder.valueTextView = (TextView) view.findViewById(R.id.device_info_AdidasTextView_value);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // getCount limits positions to 0 and 1, so only these two cases are reached.
            switch (position) {
                case 0:
                    holder.infoTextView.setText(firmware);
                    holder.valueTextView.setText(deviceInfo.getFirmwareVersion());
                    break;
                case 1:
                    holder.infoTextView.setText(serial);
                    holder.valueTextView.setText(deviceInfo.getSerialNumber());
                    break;
            }
            return view;
        }

        private static class ViewHolder {

            TextView infoTextView;
            TextView valueTextView;
        }

    }

    /**
     * A non-static inner class, so enableAT can reach the activity's preferences service and the
     * base class's save method.
     */
    private class DeviceSettingsAdapter extends BaseAdapter {

        private final List<SettingsMenuItem> settings;

        private UserProfileService userProfileService;

        DeviceSettingsAdapter(UserProfileService userProfileService, Context context) {

            this.userProfileService = userProfileService;

            List<SettingsMenuItem> menuItems = new ArrayList<SettingsMenuItem>();

            // The activity-tracking row is added first and only when supported, which shifts the
            // other rows down by one position. Its switch starts from the profile's current
            // setting.
            if (UIHelper.isActivityTrackerSupported(context)) {
                menuItems.add(new SettingsMenuItem(R.string.device_settings_options_list_activity_tracking,
                        SettingsMenuType.TitleSwitch, userProfileService.getUserProfile().isEnableActivityTracking()));
            }

            menuItems.add(new SettingsMenuItem(R.string.device_settings_options_list_in_workout_display,
                    SettingsMenuType.TitleOnly));
            menuItems.add(new SettingsMenuItem(R.string.device_settings_options_list_auto_laps,
                    SettingsMenuType.TitleOnly));
            menuItems.add(new SettingsMenuItem(R.string.device_settings_options_list_clock, SettingsMenuType.TitleOnly));

            // The list is fixed at construction; later profile changes reach the switch only
            // through the item's checked field.
            settings = menuItems;
        }

        @Override
        public int getCount() {
            return settings.size();
        }

        @Override
        public SettingsMenuItem getItem(int position) {
            return settings.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Returns the title string resource id, which the click listener switches on.
            return getItem(position).titleResId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            View view = convertView;

            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_settings, parent, false);
                holder = new ViewHolder();
                holder.titleTextView = (TextView) view.findViewById(R.id.device_settings_adidastextview_title);
                holder.onOffSwitch = (AdidasSwitch) view.findViewById(R.id.device_settings_checkbox);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final SettingsMenuItem menuItem = settings.get(position);
            final int itemId = menuItem.titleResId;
            String title = view.getContext().getResources().getString(itemId);
            SettingsMenuType type = menuItem.type;

            if (type == SettingsMenuType.TitleSwitch) {
                holder.onOffSwitch.setVisibility(View.VISIBLE);
                // The old listener is removed before setChecked, so restoring a recycled row's
                // state does not fire another row's listener and write settings again.
                holder.onOffSwitch.setOnCheckedChangeListener(null);
                holder.onOffSwitch.setChecked(menuItem.checked);
                holder.onOffSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Stores the new state in the item so a later rebind shows it, then
                        // applies the change.
                        menuItem.checked = isChecked;
                        onItemSwitchChanged(itemId, isChecked);
                    }
                });
            } else {
                holder.onOffSwitch.setVisibility(View.GONE);
                // Clears any listener left on a recycled switch row.
                holder.onOffSwitch.setOnCheckedChangeListener(null);
            }

            holder.titleTextView.setText(title);
            return view;
        }

        /**
         * Only the activity-tracking row has a switch action; any other id is ignored.
         */
        void onItemSwitchChanged(int resId, boolean isChecked) {
            switch (resId) {
                case R.string.device_settings_options_list_activity_tracking:
                    enableAT(isChecked);
                    break;
                default:
                    break;
            }
        }

        /**
         * Writes the choice in two places: the user profile's activity-tracking settings and the
         * device preferences. The preferences are then saved through the base class, which flags
         * them changed so finish returns RESULT_OK.
         */
        private void enableAT(boolean isChecked) {
            ActivityTracking activityTracking = userProfileService.getUserProfile().getActivityTracking();
            activityTracking.setEnableActivityTracking(isChecked);
            userProfileService.updateActivityTrackingSettings(activityTracking);
            BatelliPreferences prefs = batelliPreferencesService.loadPreferences();
            prefs.setActivityTracking(isChecked);
            saveAndRefreshBatelliSettings(prefs);
        }

        private class ViewHolder {

            TextView titleTextView;
            AdidasSwitch onOffSwitch;
        }

    }

    /**
     * checked is mutable and keeps the switch state between rebinds; it defaults to false for
     * title-only rows.
     */
    private static class SettingsMenuItem {
        private int titleResId;

        private SettingsMenuType type;

        private boolean checked;

        SettingsMenuItem(int titleResId, SettingsMenuType type) {
            this(titleResId, type, false);
        }

        SettingsMenuItem(int titleResId, SettingsMenuType type, boolean checked) {
            this.titleResId = titleResId;
            this.type = type;
            this.checked = checked;
        }
    }
}
