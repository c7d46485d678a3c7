/*
 * Shows a completed workout's name, activity type, date and interval zones as a list item, and
 * lets the user edit the name and the type while edit mode is on. Edits are held as pending values
 * in dataWrapper and copied onto workout only when onEditModeChanged receives SAVE; SAVE and
 * RESTORE both clear them afterwards. refreshData redraws the views from the pending values,
 * falling back to the workout's own values, and detaches the listeners while it sets text. A type
 * change goes out through startActivityForResult with ACTIVITY_TYPE_REQ and comes back through
 * onActivityResult, which stores the choice and publishes it on activityTypeIdChanged.
 */
package com.lorvidex.micoach.client.ui.summary.items;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.data.ObservableMutableObject;
import com.lorvidex.micoach.client.data.completed_workout.CompletedWorkoutDetailsData;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.ui.common.SimpleTextWatcher;
import com.lorvidex.micoach.client.ui.summary.BaseWorkoutSummaryRecyclerItem;
import com.lorvidex.micoach.client.ui.summary.WorkoutSummaryDataWrapper;
import com.lorvidex.micoach.client.ui.summary.WorkoutSummaryItemAction;
import com.lorvidex.micoach.client.util.ActivityTypeMapper;
import com.lorvidex.micoach.ui.components.AdidasNewEditText;
import com.lorvidex.micoach.ui.components.AdidasNewTextView;
import com.lorvidex.micoach.ui.components.views.AccentImageView;
import com.lorvidex.micoach.ui.home.settings.SelectActivityTypeActivity;
import com.lorvidex.micoach.ui.home.workouts.WorkoutUtils;
import com.lorvidex.micoach.ui.home.workouts.WorkoutZonesView;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

import java.util.Date;
import java.util.TimeZone;

public class WorkoutSummaryInfoItem extends BaseWorkoutSummaryRecyclerItem<WorkoutSummaryInfoItem.InfoViewHolder> {

	/**
	 * Request code for the activity type picker; the host must pass the matching result to
	 * onActivityResult for the pick to take effect.
	 */
	public static final int ACTIVITY_TYPE_REQ = 101;
	private static final String EMPTY_STRING = "";
	/**
	 * Child indexes inside editSwitcher: 0 is the read-only view and 1 is the edit view.
	 */
	private static final int SWITCHER_NORMAL_POSITION = 0;
	private static final int SWITCHER_EDIT_POSITION = 1;
	private static final char NEW_LINE_CHAR = '\n';

	private final LanguageCodeProvider languageCodeProvider;
	/**
	 * Receives the id of every activity type picked in onActivityResult.
	 */
	private ObservableMutableObject<Integer> activityTypeIdChanged;
	/**
	 * Set on focus loss so the watcher does not store the upper-cased display copy as the pending
	 * name; the watcher clears it after any one text change.
	 */
	private boolean ignoreNextTextChange = false;

	public WorkoutSummaryInfoItem(
			CompletedWorkout workout, WorkoutSummaryDataWrapper dataWrapper,
			LanguageCodeProvider languageCodeProvider,
			ObservableMutableObject<Integer> activityTypeIdChanged) {

		super(workout, dataWrapper);
		this.languageCodeProvider = languageCodeProvider;
		this.activityTypeIdChanged = activityTypeIdChanged;
	}

	@Override
	@SuppressLint("SwitchIntDef")
	public boolean onEditModeChanged(
			boolean editModeEnabled, @WorkoutSummaryItemAction int action) {
		// SAVE copies only values that differ from the workout. A name of "  " trims to "" and is
		// ignored, so the old name stays. Then it falls into RESTORE, which clears the pending
		// values.
		boolean changesMade = false;
		switch (action) {
		case WorkoutSummaryItemAction.SAVE: {
			String workoutName = dataWrapper.getWorkoutName();
			if (workoutName != null) {
				workoutName = workoutName.trim();
			}
			if (!TextUtils.isEmpty(workoutName) && !workoutName.equals(workout.getWorkoutName())) {
				changesMade = true;
				workout.setWorkoutName(workoutName);
			}

			// A null pending type means no pick was made, so the workout keeps its type.
			if (dataWrapper.getActivityTypeId() != null &&
					dataWrapper.getActivityTypeId().getId() != workout.getActivityTypeId()) {
				changesMade = true;
				workout.setActivityTypeId(dataWrapper.getActivityTypeId().getId());
			}
		}
		// falls through to clear the pending edits
		case WorkoutSummaryItemAction.RESTORE: {
			// With both values cleared, refreshData falls back to the workout's own name and type.
			dataWrapper.setWorkoutName(null);
			dataWrapper.setActivityTypeId(null);
			break;
		}
		}

		// holder is null while the item is not bound, so there are no views to refresh.
		if (holder != null) {
			refreshData();
		}
		return changesMade;
	}

	@Override
	protected void onBindViewHolderEx(InfoViewHolder viewHolder, int position) {
		// The length filter is set before refreshData puts text into the field.
		UIHelper.setInputFilterMaxLength(holder.nameEdit);
		refreshData();
	}

	private void refreshData() {
		// Listeners are removed first, so that the setText calls below do not reach textWatcher
		// and save the upper-cased name as a pending edit.
		removeListeners();

		holder.editSwitcher.setDisplayedChild(editModeEnabled ? SWITCHER_EDIT_POSITION : SWITCHER_NORMAL_POSITION);

		UIHelper.setViewVisibility(holder.editNameIcon, editModeEnabled);
		// Type editing is offered only when the workout is neither isSfWorkout nor an assessment,
		// the same test setupListeners uses for the click handler.
		UIHelper.setViewVisibility(holder.editTypeIcon, editModeEnabled && !workout.isSfWorkout() && !workout.isAssessmentWorkout());
		// An empty pending name counts as no edit here. The edit field shows the name upper-cased.
		String name = TextUtils.isEmpty(dataWrapper.getWorkoutName()) ?
				workout.getWorkoutName() : dataWrapper.getWorkoutName();
		holder.name.setText(name);
		holder.nameEdit.setText(name.toUpperCase());
		ActivityTypeId id = dataWrapper.getActivityTypeId() == null ?
				ActivityTypeId.fromInt(workout.getActivityTypeId()) : dataWrapper.getActivityTypeId();
		holder.type.setText(ActivityTypeMapper.getActivityTypeNameShort(id, holder.getContext()));
		holder.typeIcon.setImageResource(WorkoutUtils.activityTypeIdToDrawableResId(id));
		showHideCoachingIntervalView();
		// The workout timestamp is formatted in the UTC zone, using the device locale.
		holder.date.setText(WorkoutUtils.getWorkoutDate(holder.getContext(),
				new Date(workout.getWorkoutTs()), languageCodeProvider.getDeviceLocale(), true, true, TimeZone.getTimeZone("UTC")));

		setupListeners();
	}

	private void showHideCoachingIntervalView() {
		// The zones view is hidden unless the workout is not isSfWorkout and has an interval
		// definition with at least one interval.
		boolean hide = true;
		if (!workout.isSfWorkout()) {
			IntervalDefinition intervalDefinition = workout.getIntervalWorkout();
			if (intervalDefinition != null && intervalDefinition.getIntervals().size() >= 1) {
				hide = false;
				holder.workoutZonesView.setIntervalDefinition(intervalDefinition, workout);
			}

		}
		if (hide) {
			UIHelper.setViewVisibility(false, holder.workoutZonesView);
		}
	}

	private void removeListeners() {
		holder.nameEdit.removeTextChangedListener(textWatcher);
		holder.nameEdit.setOnFocusChangeListener(null);
		holder.typeContainer.setOnClickListener(null);
	}

	private void setupListeners() {
		holder.nameEdit.addTextChangedListener(textWatcher);
		holder.nameEdit.setOnFocusChangeListener(focusChangeListener);
		// editModeEnabled is read when the click happens, so a tap outside edit mode does nothing.
		// The picker opens with the pending type if there is one, otherwise the workout's type.
		if (!workout.isSfWorkout() && !workout.isAssessmentWorkout()) {
			holder.typeContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (editModeEnabled) {
						// The cast requires the item view's context to be an Activity.
						Activity activity = (Activity) v.getContext();

						Intent settingsIntent = SelectActivityTypeActivity.crateIntent(activity,
								dataWrapper.getActivityTypeId() != null ?
										dataWrapper.getActivityTypeId().getId() :
										ActivityTypeId.fromInt(workout.getActivityTypeId()).getId());

						activity.startActivityForResult(settingsIntent,
								ACTIVITY_TYPE_REQ);
					}
				}
			});
		}
	}

	private final TextWatcher textWatcher = new SimpleTextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			// Scans from the end so that removing a character does not shift the characters still
			// to be checked; "A\nB\n" loses index 3, then index 1, leaving "AB".
			for (int i = s.length(); i > 0; i--) {
				if (s.charAt(i - 1) == NEW_LINE_CHAR) {
					s.replace(i - 1, i, EMPTY_STRING);
				}
			}

			if (!ignoreNextTextChange) {
				dataWrapper.setWorkoutName(s.toString());
			}

			ignoreNextTextChange = false;
		}
	};

	private final View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// On gaining focus, the field shows the name in its stored case with all text
			// selected. On losing focus, it shows the upper-cased copy and hides the keyboard.
			String nameText = dataWrapper.getWorkoutName() != null ? dataWrapper.getWorkoutName() :
					workout.getWorkoutName();

			// The flag covers only the upper-cased setText below; it is cleared after that one
			// change.
			ignoreNextTextChange = !hasFocus;
			holder.nameEdit.setText(hasFocus ? nameText : nameText.toUpperCase());
			if (hasFocus) {
				holder.nameEdit.selectAll();
			} else {
				UIHelper.hideKeyboard(v);
				// A blank field gets the workout's name back. Because the flag is already cleared,
				// this text becomes the pending name, which SAVE then finds equal to the current
				// name.
				if (TextUtils.isEmpty(holder.nameEdit.getText().toString().trim())) {
					holder.nameEdit.setText(workout.getWorkoutName());
				}
			}
		}
	};

	@Override
	public void onWorkoutDetailsLoaded(
			CompletedWorkoutDetailsData detailsData, CompletedWorkout completedWorkout,
			boolean isLoading, boolean isDataFromServer, boolean forceLoad) {

		super.onWorkoutDetailsLoaded(detailsData, completedWorkout, isLoading, isDataFromServer, forceLoad);
		// Redraws only once loading has finished and a holder is bound.
		if (!isLoading && holder != null) {
			refreshData();
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// If the result has no extra, the workout's current type is used. Only the type label and
		// icon are updated, not the whole item.
		if (requestCode == ACTIVITY_TYPE_REQ && resultCode == Activity.RESULT_OK) {
			dataWrapper.setActivityTypeId(ActivityTypeId.fromInt(data.getIntExtra(
					"com.lorvidex.micoach.ui.home.settings.SelectActivityTypeActivity.SELECTED_ACTIVITY_TYPE",
					workout.getActivityTypeId())));
			activityTypeIdChanged.set(dataWrapper.getActivityTypeId().getId());

			holder.type.setText(ActivityTypeMapper.getActivityTypeNameShort(dataWrapper.getActivityTypeId(), holder.getContext()));
			holder.typeIcon.setImageResource(WorkoutUtils.activityTypeIdToDrawableResId(dataWrapper.getActivityTypeId()));
		}
	}

	/**
	 * Looks up each child view once, when the holder is created, for reuse on every bind.
	 */
	static class InfoViewHolder extends BaseRecyclerViewHolder {

		AdidasNewTextView type;
		AdidasNewTextView name;
		AdidasNewTextView date;
		AccentImageView typeIcon;
		AccentImageView editNameIcon;
		AccentImageView editTypeIcon;
		AdidasNewEditText nameEdit;
		LinearLayout typeContainer;
		ViewSwitcher editSwitcher;
		WorkoutZonesView workoutZonesView;

		InfoViewHolder(View itemView) {
			super(itemView);
			type = (AdidasNewTextView) itemView.findViewById(R.id.workout_summary_info_item_type);
			name = (AdidasNewTextView) itemView.findViewById(R.id.workout_summary_info_item_name);
			date = (AdidasNewTextView) itemView.findViewById(R.id.workout_summary_info_item_date);
			typeIcon = (AccentImageView) itemView.findViewById(R.id.workout_summary_info_item_type_icon);
			editNameIcon = (AccentImageView) itemView.findViewById(R.id.workout_summary_info_item_edit_name_icon);
			editTypeIcon = (AccentImageView) itemView.findViewById(R.id.workout_summary_info_item_edit_type_icon);
			nameEdit = (AdidasNewEditText) itemView.findViewById(R.id.workout_summary_info_item_name_edit);
			typeContainer = (LinearLayout) itemView.findViewById(R.id.workout_summary_info_item_type_container);
			editSwitcher = (ViewSwitcher) itemView.findViewById(R.id.workout_summary_info_item_edit_switcher);
			workoutZonesView = (WorkoutZonesView) itemView.findViewById(R.id.summary_coaching_view);
		}
	}

	@Override
	public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator() {
		// Inflates the info item layout into a new InfoViewHolder.
		return new RecyclerViewItemHolderCreator<InfoViewHolder>() {
			@Override
			public InfoViewHolder create(ViewGroup parent) {
				return new InfoViewHolder(UIUtils.inflateView(parent, R.layout.workout_summary_info_item_new));
			}
		};
	}
}
