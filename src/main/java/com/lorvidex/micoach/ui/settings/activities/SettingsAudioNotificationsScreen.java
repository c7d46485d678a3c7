/*
 * Shows the audio-notification settings as a list of rows and maps each switch row to a stored
 * preference. The rows are rebuilt from scratch on every resume, so a value changed in the
 * play-every dialog shows up when the user comes back. The activity is its own switch handler:
 * each switch item carries an integer id, and setSwitchValue and getSwitchValue dispatch on that
 * id to either the shared UpdateReports object or a setting stored directly on
 * LocalSettingsService. Automatic-update switches use their string resource ids as switch ids, and
 * the manual double-tap switch uses the constant 1.
 */
package com.lorvidex.micoach.ui.settings.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.user.UpdateReports;
import com.lorvidex.micoach.client.util.DisableHrmHelper;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.recyclerview.LinearLayoutRenderer;
import com.lorvidex.micoach.ui.settings.SettingsHelper;
import com.lorvidex.micoach.ui.settings.SettingsPlayEveryDialog;
import com.lorvidex.micoach.ui.settings.SettingsSwitchHandler;
import com.lorvidex.micoach.ui.settings.items.SettingsDescriptionItem;
import com.lorvidex.micoach.ui.settings.items.SettingsHeaderItem;
import com.lorvidex.micoach.ui.settings.items.SettingsSimpleTwoLineItem;
import com.lorvidex.micoach.ui.settings.items.SettingsSwitchItem;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;
import com.google.inject.Inject;

import roboguice.inject.InjectView;

//@InjectView extension, Settings - Audio Notifications Screen
public class SettingsAudioNotificationsScreen extends AdidasToolbarActivity implements SettingsSwitchHandler
{

	/**
	 * Shares one id space with the string resource ids in AUTO_UPDATE_IDS, because all of them are
	 * case labels in the same switch statements; if it equalled one of them, the duplicate label
	 * would not compile.
	 */
	private static final int MANUAL_DOUBLE_TAP_ID = 1;
	/**
	 * Array order sets the order of the automatic-update rows, and each entry is both the row
	 * label and the switch id handed back to the handler methods. A new entry needs a case in both
	 * setSwitchValue and getSwitchValue, or reading its state throws
	 * UnsupportedOperationException.
	 */
	private static final @StringRes int[] AUTO_UPDATE_IDS =
	{
		R.string.kSettingsTimeStr,
		R.string.kSettingsUpdatesDistanceStr,
		R.string.kCaloriesStr,
		R.string.charts_stride_rate,
		R.string.kSettingsUpdatesCurrentPaceStr,
		R.string.settings_heart_rate,
		R.string.target_zone
	};

	//@Formatter:off
	@Inject private LocalSettingsService localSettingsService;
	/**
	 * Consulted only to decide whether the heart-rate switch is shown.
	 */
	@Inject private DisableHrmHelper hrmHelper;
	
	@InjectView(R.id.recycler_view)     private RecyclerView recyclerView;
	
	//@Formatter:on

	private LinearLayoutRenderer renderer;

	/**
	 * Nothing is read back from the dialog; its new choice appears because onResume rebuilds every
	 * row, including the play-every summary.
	 */
	private final View.OnClickListener playEveryListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			startActivity(new Intent(SettingsAudioNotificationsScreen.this, SettingsPlayEveryDialog.class));
		}
	};

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onCreateEx(Bundle savedInstanceState)
	{
		setTitle(R.string.settings_audio_title);
		// No code in this class sets another result, so callers always get RESULT_CANCELED.
		setResult(RESULT_CANCELED);

		// Created once and then refilled by refreshItems, which relies on this field being set
		// before the first onResume.
		this.renderer = new LinearLayoutRenderer(recyclerView);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		refreshItems();
	}

	private void refreshItems()
	{
		// Clearing first keeps repeated resumes from stacking duplicate rows.
		renderer.clear();

		renderer.addItem(new SettingsHeaderItem(R.string.settings_audio_auto));
		// The second line is the current auto-update mode text from SettingsHelper, read again on
		// each rebuild.
		renderer.addItem(new SettingsSimpleTwoLineItem(getString(R.string.kSettingsDuringWorkoutPlayEvery), SettingsHelper.fetchAutoUpdateMode(this,
				localSettingsService), playEveryListener));
		addAutoUpdatesSwitches();

		renderer.addItem(new SettingsHeaderItem(R.string.settings_audio_manual));
		renderer.addItem(new SettingsSwitchItem(getString(R.string.settings_audio_double_tap), MANUAL_DOUBLE_TAP_ID, this));
		renderer.addItem(new SettingsDescriptionItem(R.string.settings_audio_description));

		// A single notify after all rows are added redraws the whole list at once.
		renderer.notifyDataSetChanged();
	}

	private void addAutoUpdatesSwitches()
	{
		// The heart-rate row is dropped when BLE is unavailable; every other id is always added.
		for (int id : AUTO_UPDATE_IDS)
		{
			//filter out heart rate if BLE is not available.
			if (id != R.string.settings_heart_rate || hrmHelper.isBleAvailable())
			{
				renderer.addItem(new SettingsSwitchItem(getString(id), id, this));
			}
		}
	}

	@Override
	protected int getLayoutResId()
	{
		return R.layout.recycler_view;
	}

	@Override
	public void setSwitchValue(int id, boolean value)
	{
		// Reads the stored UpdateReports, changes one flag and saves the whole object back at the
		// end. Stride rate and double tap are stored directly on LocalSettingsService instead, and
		// an id with no matching case changes nothing.
		UpdateReports update_report = localSettingsService.getUpdateReports();

		switch (id)
		{
			case R.string.kSettingsTimeStr:
				update_report.setReportTime(value);
				break;
			case R.string.kSettingsUpdatesDistanceStr:
				update_report.setReportDistance(value);
				break;
			case R.string.kCaloriesStr:
				update_report.setReportCalories(value);
				break;
			case R.string.charts_stride_rate:
				localSettingsService.setSayStrideRateInWorkout(value);
				break;
			case R.string.kSettingsUpdatesCurrentPaceStr:
				update_report.setReportPace(value);
				break;
			case R.string.settings_heart_rate:
				update_report.setReportHrm(value);
				break;
			case R.string.target_zone:
				update_report.setReportTargetPace(value);
				break;
			case MANUAL_DOUBLE_TAP_ID:
				localSettingsService.setManualUpdateMode(value);
				break;
		}

		// Runs for every id, so the stride-rate and double-tap cases also write back an unchanged
		// report.
		localSettingsService.setUpdateReports(update_report);
	}

	@Override
	public boolean getSwitchValue(int id)
	{
		// Every id given to a switch item on this screen must have a case here, because the
		// default branch throws.
		UpdateReports update_report = localSettingsService.getUpdateReports();

		switch (id)
		{
			case R.string.kSettingsTimeStr:
				return update_report.isReportTime();
			case R.string.kSettingsUpdatesDistanceStr:
				return update_report.isReportDistance();
			case R.string.kCaloriesStr:
				return update_report.isReportCalories();
			case R.string.charts_stride_rate:
				return localSettingsService.isSayStrideRateInWorkout();
			case R.string.kSettingsUpdatesCurrentPaceStr:
				return update_report.isReportPace();
			case R.string.settings_heart_rate:
				return update_report.isReportHrm();
			case R.string.target_zone:
				return update_report.isReportTargetPace();
			case MANUAL_DOUBLE_TAP_ID:
				return localSettingsService.getManualUpdateMode();
			default:
				throw new UnsupportedOperationException("Switch id not supported");
		}
	}

	@Override
	protected String getScreenFlurryId()
	{
		return "Settings - Audio Notifications Screen";
	}
}
