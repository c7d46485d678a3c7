/*
 * Switch item that saves the share-on-save preference to local settings each time the user toggles
 * it, then passes the change on to the base switch item. The value, both titles and -1 go straight
 * to the base constructor.
 */
package com.lorvidex.micoach.client.ui.summary.items;

import android.support.annotation.StringRes;
import android.widget.CompoundButton;

import com.lorvidex.micoach.client.data.ObservableMutableObject;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.ui.summary.WorkoutSummaryDataWrapper;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;

public class WorkoutSummaryShareWorkoutsOnSaveSwitchItem extends WorkoutSummarySimpleSwitchItem
{

	private LocalSettingsService localSettingsService;

	public WorkoutSummaryShareWorkoutsOnSaveSwitchItem(LocalSettingsService localSettingsService,
			CompletedWorkout workout, WorkoutSummaryDataWrapper dataWrapper, ObservableMutableObject<Boolean> value,
			@StringRes int titleAffirmative, @StringRes int titleNegative)
	{
		super(workout, dataWrapper, value, titleAffirmative, titleNegative, -1);
		this.localSettingsService = localSettingsService;
	}

	/**
	 * Saves first, then delegates, so the stored setting already holds the new value when the base
	 * class handles the change.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		localSettingsService.setShareWorkoutsOnSave(isChecked);
		super.onCheckedChanged(buttonView, isChecked);
	}

}
