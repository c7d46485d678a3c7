/*
 * Shows one switch that turns calendar sync on or off and starts a calendar sync when the screen
 * is destroyed, but only if the value differs from the one it had at creation. Each toggle is
 * saved to LocalSettingsService at once, while the starting and current values are kept in fields
 * for the comparison in onDestroy. Turning the switch on and then off again leaves the two equal,
 * so no sync runs.
 */
package com.lorvidex.micoach.ui.settings.activities;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.calendar.CalendarSyncService;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.util.DateUtils;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.recyclerview.CustomRecyclerItemAnimator;
import com.lorvidex.micoach.ui.recyclerview.LinearLayoutRenderer;
import com.lorvidex.micoach.ui.settings.SettingsSwitchHandler;
import com.lorvidex.micoach.ui.settings.items.SettingsSwitchItem;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;
import com.google.inject.Inject;

import java.util.Calendar;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.inject.InjectView;

//@InjectView extension, Settings - Workout Scheduling Screen
public class SettingsCalendarSyncScreen extends AdidasToolbarActivity
{
	private final static int HOURS_IN_DAY = 24;
	/**
	 * The handler ignores this id because it serves only this one switch.
	 */
	private final static int CALENDAR_SYNC_SWITCH_ID = 0;

	private final static Logger LOGGER = LoggerFactory.getLogger(SettingsCalendarSyncScreen.class);

	/**
	 * Stored value read at creation; wereChangesMade compares it with currentCalendarSyncValue.
	 */
	private boolean initialCalendarSyncValue;
	private boolean currentCalendarSyncValue;

	//@formatter:off

	@InjectView(R.id.recycler_view) private RecyclerView recyclerView;
	
	@Inject private LocalSettingsService localSettingsService;
	@Inject private CalendarSyncService calendarSyncService;
	@Inject private LanguageCodeProvider languageCodeProvider;

	//@formatter:on

	private final SettingsSwitchHandler calendarSyncSwitchHandler = new SettingsSwitchHandler()
	{
		@Override
		public void setSwitchValue(int id, boolean value)
		{
			// The field gives getSwitchValue and the change check the latest toggle without
			// reading the settings again.
			currentCalendarSyncValue = value;
			localSettingsService.setCalendarSyncEnabled(value);
		}

		@Override
		public boolean getSwitchValue(int id)
		{
			return currentCalendarSyncValue;
		}
	};

	/** {@inheritDoc} */
	@Override
	protected int getLayoutResId()
	{
		return R.layout.recycler_view;
	}

	/** {@inheritDoc} */
	@Override
	protected void onCreateEx(Bundle savedInstanceState)
	{
		setTitle(R.string.settings_workout_scheduling);
		setResult(RESULT_CANCELED);

		init();
	}

	private void init()
	{
		// Both fields start at the stored value, so nothing counts as changed until the switch is
		// toggled.
		currentCalendarSyncValue = initialCalendarSyncValue = localSettingsService.isCalendarSyncEnabled();

		addItems();
	}

	private void addItems()
	{
		// The renderer is only a local here, since the single row is added once and never rebuilt.
		LinearLayoutRenderer renderer = new LinearLayoutRenderer(recyclerView);
		recyclerView.setItemAnimator(new CustomRecyclerItemAnimator());

		renderer.addItem(new SettingsSwitchItem(getString(R.string.sync_with_calendar), CALENDAR_SYNC_SWITCH_ID, 2,
				calendarSyncSwitchHandler));
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// The toggle is already saved, so an instance created afterwards reads it as its own
		// starting value, and each change leads to at most one sync.
		syncCalendarIfNecessary();
	}

	private void syncCalendarIfNecessary()
	{
		if (wereChangesMade())
		{
			LOGGER.debug("Changes were made");
			calendarSyncService.syncCalendar();
		}
	}

	private boolean wereChangesMade()
	{
		// True only when the final switch state differs from the one at creation.
		return initialCalendarSyncValue != currentCalendarSyncValue;
	}

	@SuppressWarnings("unused")
	private String[] createTimePickerValues()
	{
		Calendar calendar = Calendar.getInstance();
		Locale deviceLocale = languageCodeProvider.getDeviceLocale();
		String ret[] = new String[HOURS_IN_DAY];
		for (int i = 0; i < HOURS_IN_DAY; i++)
		{
			ret[i] = DateUtils.formatTime(this, deviceLocale, calendar, i, 0);
		}
		return ret;
	}

	@Override
	protected String getScreenFlurryId()
	{
		return "Settings - Workout Scheduling Screen";
	}
}
