/*
 * Shows one on/off switch per auto-update report and keeps it in step with the UpdateReports
 * object held by LocalSettingsService. The title string resource also serves as the setting key.
 * loadValue and saveValue both switch on that key to choose which report flag to read or write.
 */
package com.lorvidex.micoach.client.ui.settings.recycler;

import android.widget.CompoundButton;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.user.UpdateReports;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;

public class AutoUpdateRecyclerItem extends LocalSettingsSwitchRecyclerItem {

	public AutoUpdateRecyclerItem(LocalSettingsService localSettingsService, CompoundButton.OnCheckedChangeListener onCheckedChangeListener,
		int titleResorce, boolean showSeparator) {
		// titleResorce is passed twice, so settingKey holds the title's string resource id, which
		// the switches below compare against R.string ids.
		super(localSettingsService, titleResorce, onCheckedChangeListener, titleResorce, showSeparator);
	}

	@Override
	protected boolean loadValue() {
		boolean retval = false;
		UpdateReports updateReports = localSettingsService.getUpdateReports();
		// A title that matches no case leaves retval false, so the switch shows unchecked.
		switch ((int)settingKey) {
			case R.string.kCaloriesStr:
				retval = updateReports.isReportCalories();
			break;
			case R.string.settings_heart_rate:
				retval = updateReports.isReportHrm();
			break;
			case R.string.kSettingsUpdatesTargetPaceStr:
				retval = updateReports.isReportTargetPace();
			break;
			case R.string.kSettingsUpdatesCurrentPaceStr:
				retval = updateReports.isReportPace();
			break;
			case R.string.kSettingsUpdatesDistanceStr:
				retval = updateReports.isReportDistance();
			break;
			case R.string.kSettingsTimeStr:
				retval = updateReports.isReportTime();
			break;
		}
		return retval;
	}

	@Override
	protected void saveValue(boolean value) {
		// The whole UpdateReports object is read, one flag is changed and the object is written
		// back at the end, so the other report flags keep their stored values; a key that matches
		// no case writes the object back unchanged.
		UpdateReports updateReports = localSettingsService.getUpdateReports();
		switch ((int)settingKey) {
			case R.string.kCaloriesStr:
				updateReports.setReportCalories(value);
			break;
			case R.string.settings_heart_rate:
				updateReports.setReportHrm(value);
			break;
			case R.string.kSettingsUpdatesTargetPaceStr:
				updateReports.setReportTargetPace(value);
			break;
			case R.string.kSettingsUpdatesCurrentPaceStr:
				updateReports.setReportPace(value);
			break;
			case R.string.kSettingsUpdatesDistanceStr:
				updateReports.setReportDistance(value);
			break;
			case R.string.kSettingsTimeStr:
				updateReports.setReportTime(value);
			break;
		}

		localSettingsService.setUpdateReports(updateReports);
	}

}
