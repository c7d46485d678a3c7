/*
 * Builds the summary header for a completed cardio workout: timestamp, an editable workout name,
 * interval zones, activity type, a run-score or workout-score circle and a route map. The host
 * forwards lifecycle calls to the embedded MapHelper and calls updateData, which stores the
 * workout, route points and edit flag in fields that the private set/setup methods then read. A
 * click on the header container switches the name into edit mode through WorkoutHeaderEditHelper,
 * and the host must forward touches and back presses through handleTouch and dispatchBackPress.
 * Run-score and map clicks are reported to the HeaderListener.
 */
package com.lorvidex.micoach.client.ui.track.view;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.util.WorkoutNameUtil;
import com.lorvidex.micoach.client.service.workout.runscore.RunScoreCalculation;
import com.lorvidex.micoach.client.service.workout.runscore.RunScoreService;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutStatus;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.store.domain.workout.cardio.map.MapPoint;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.ui.track.InAccurateApproximationNotification;
import com.lorvidex.micoach.client.ui.track.MapHelper;
import com.lorvidex.micoach.client.ui.maps.custom.MapService;
import com.lorvidex.micoach.client.ui.maps.custom.implementations.CustomOnMapLoadedCallback;
import com.lorvidex.micoach.client.util.ActivityTypeMapper;
import com.lorvidex.micoach.persistency.user.GlobalSettingsService;
import com.lorvidex.micoach.persistency.util.IteratorUtil;
import com.lorvidex.micoach.ui.components.views.RunScoreCircleView;
import com.lorvidex.micoach.ui.home.workouts.WorkoutZonesView;
import com.lorvidex.micoach.utils.UIUtils;
import com.google.inject.Inject;

import java.util.List;

import roboguice.RoboGuice;

public class WorkoutSummaryCardioHeaderView extends RelativeLayout implements
		View.OnClickListener {

	/**
	 * Adds a run-score callback to WorkoutHeaderListener, whose onInfoClicked is used here for
	 * clicks on the map.
	 */
	public interface HeaderListener extends WorkoutHeaderListener {

		void onRunScoreClicked(RunScoreCalculation calculation);
	}

	/**
	 * The injected services stay null until initViews runs the RoboGuice injector.
	 */
	@Inject
	private RunScoreService runscoreService;

	@Inject
	private MapService mapService;

	@Inject
	private GlobalSettingsService globalSettingsService;

	@Inject
	private LanguageCodeProvider languageCodeProvider;

	@Inject
	private TimeProvider timeProvider;

	@Inject
	private WorkoutNameUtil workoutNameUtil;

	private EditText workoutNameEdit;
	private WorkoutZonesView workoutZonesView;
	private TextView activityTypeText;
	private RunScoreCircleView runScoreCircleView;
	private TextView mapInfoText;
	private TextView mapStatusText;
	private ImageView mapPlaceholderImage;
	private MapHelper mapHelper;
	/**
	 * Route points from the last updateData call; setMap treats both null and empty as "no route".
	 */
	private List<MapPoint> mapData;
	private ImageView rotatePhoneImage;
	private View summaryHeaderContainer;
	private HeaderListener headerListener;
	private ImageView editIcon;
	private TextView timeText;
	private TextView workoutNameText;
	private View mapContainer;
	private WorkoutHeaderEditHelper editModeHelper;
	/**
	 * Null until updateData runs, and the private setters dereference it, so they are only called
	 * from there.
	 */
	private CompletedWorkout completedWorkout;
	private boolean enableEditWorkoutData;
	private InAccurateApproximationNotification inAccurateApproximationNotification;

	/**
	 * Labels drawn above and below the number in the score circle.
	 */
	final String HARD_CODED_RUN = "RUN";
	final String HARD_CODED_SCORE = "SCORE";

	/**
	 * The other two constructors delegate here, so every instance is inflated and wired by
	 * initViews.
	 */
	public WorkoutSummaryCardioHeaderView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public WorkoutSummaryCardioHeaderView(Context context) {
		this(context, null);
	}

	public WorkoutSummaryCardioHeaderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void initViews(Context context) {
		LayoutInflater.from(context).inflate(
				R.layout.workout_summary_cardio_header_item, this, true);
		// Injection has to come before the MapHelper is built at the end of this method, because
		// that constructor receives mapService.
		RoboGuice.getInjector(context).injectMembers(this);

		timeText = (TextView) findViewById(R.id.workout_summary_header_timestamp);
		workoutNameText = (TextView) findViewById(R.id.workout_summary_header_workout_name);
		workoutNameEdit = (EditText) findViewById(R.id.workout_summary_header_workout_name_edit);
		// Keeps the name from growing past four lines by restoring the previous text and cursor
		// when an edit both adds characters and exceeds the limit; deletions are always accepted
		// even over the limit.
		workoutNameEdit.addTextChangedListener(new TextWatcher() {

			private String textBefore, textAfter;

			private int beforeCursorPosition = 0;

			private final int MAX_LINE_NUMBER = 4;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				textAfter = s.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				textBefore = s.toString();
				beforeCursorPosition = start;
			}

			@Override
			public void afterTextChanged(Editable s) {
				int lineCount = workoutNameEdit.getLineCount();
				// The cursor is copied first because setText below re-enters beforeTextChanged and
				// overwrites the field. That nested callback sees a shrinking text, so the
				// condition fails and no loop follows.
				int beforeCursorPositionTemp = beforeCursorPosition;

				// Reject input that grows the name beyond the maximum number of lines
				if (lineCount > MAX_LINE_NUMBER && textAfter.length() > textBefore.length()) {
					workoutNameEdit.setText(textBefore);
					workoutNameEdit.setSelection(beforeCursorPositionTemp);
				}

			}
		});

		editIcon = (ImageView) findViewById(R.id.workout_summary_header_workout_name_edit_iv);
		workoutZonesView = (WorkoutZonesView) findViewById(R.id.workout_summary_header_workout_zones_view);
		activityTypeText = (TextView) findViewById(R.id.workout_summary_header_activity_type);
		runScoreCircleView = (RunScoreCircleView) findViewById(R.id.workout_summary_header_runscore);
		mapInfoText = (TextView) findViewById(R.id.workout_summary_header_map_info);
		mapStatusText = (TextView) findViewById(R.id.workout_summary_header_map_status);
		mapPlaceholderImage = (ImageView) findViewById(R.id.workout_summary_header_map_image);
		mapContainer = findViewById(R.id.workout_summary_click_holder);
		rotatePhoneImage = (ImageView) findViewById(R.id.workout_summary_rotate_phone_iv);
		summaryHeaderContainer = findViewById(R.id.workout_summary_header_container);

		summaryHeaderContainer.setOnClickListener(this);

		mapHelper = new MapHelper(context, this, R.id.workout_summary_header_map, false, mapService);
	}

	/**
	 * The lifecycle methods below only forward to MapHelper, so the host must call each of them at
	 * the matching lifecycle point.
	 */
	public void onCreate(Bundle savedInstance) {
		mapHelper.onCreate(savedInstance);
	}

	public void onResume() {
		mapHelper.onResume();

		UIUtils.startInfiniteAnimationOnView(rotatePhoneImage, R.anim.rotate_to_landscape_rotation);
	}

	public void onPause() {
		mapHelper.onPause();
		UIUtils.stopAndClearAnimationOnView(rotatePhoneImage);
	}

	public void onSaveInstanceState(Bundle outState) {
		if (mapHelper != null) {
			mapHelper.onSaveInstanceState(outState);
		}
	}

	public void onDestroy() {
		mapHelper.onDestroy();
	}

	public void onLowMemory() {
		mapHelper.onLowMemory();
	}

	/**
	 * Refreshes only the map area; with loading true and no points it shows the "your route is"
	 * and "loading" texts.
	 */
	public void updateLoading(boolean isLoading) {
		setMap(isLoading);
	}

	/**
	 * Sets every header part from the workout. forceUpdate lets a newly calculated run score
	 * replace a stored non-zero one.
	 */
	public void updateData(CompletedWorkout completedWorkout, List<MapPoint> mapData,
			boolean enableEditWorkoutData, boolean forceUpdate) {
		this.completedWorkout = completedWorkout;
		this.mapData = mapData;
		this.enableEditWorkoutData = enableEditWorkoutData;
		mapHelper.setMapsData(mapData);

		timeProvider.resetTimeChangePreventer(false);

		// time stamp
		String timestamp = UIHelper.getTimeStampForCompletedWorkout(getContext(),
				completedWorkout, languageCodeProvider.getDeviceLocale());
		timeText.setText(timestamp);

		workoutNameText.setText(completedWorkout.getWorkoutName());
		// The length filter is applied before the name is copied into the editor.
		UIHelper.setInputFilterMaxLength(workoutNameEdit);
		workoutNameEdit.setText(completedWorkout.getWorkoutName());

		setupWorkoutZones();
		setActivityType();
		setMap(false);
		setRunScore(forceUpdate);
		setSummaryHeaderContainer();
		// Rebuilt on each update with the current name, and it captures headerListener as it is
		// now, so setHeaderListener has to be called first.
		setEditModeHelper();

		UIUtils.startInfiniteAnimationOnView(rotatePhoneImage, R.anim.rotate_to_landscape_rotation);

		// One-shot callback: it removes itself on the first map load, so pointToRoute runs only
		// once per updateData.
		mapHelper.setOnMapLoadedCallback(new CustomOnMapLoadedCallback() {

			@Override
			public void onMapLoaded() {
				mapHelper.setOnMapLoadedCallback(null);
				mapHelper.pointToRoute();
			}
		});

	}

	private void setEditModeHelper() {
		editModeHelper = new WorkoutHeaderEditHelper(workoutNameText, workoutNameEdit,
				completedWorkout.getWorkoutName());
		editModeHelper.setHeaderListener(headerListener);
	}

	private void setSummaryHeaderContainer() {
		// Disabling the container keeps onClick, and so edit mode, out of reach when editing is
		// not allowed.
		summaryHeaderContainer.setEnabled(enableEditWorkoutData);
		editIcon.setVisibility(enableEditWorkoutData ? VISIBLE : INVISIBLE);
	}

	/**
	 * Does nothing without statistics. Otherwise a stored score of 0 is always replaced; e.g.
	 * stored 0 and calculated 72 gives 72, while stored 65 and calculated 72 gives 72 only if
	 * forceUpdate is set or the workout is SAVED, otherwise 65 stays.
	 */
	private void setRunScore(boolean forceUpdate) {
		WorkoutStatistics statistics = completedWorkout.getStatistics();

		// If statistics null only display activity type
		if (statistics != null) {

			// run score/workout score for cardio view
			RunScoreCalculation calculate = runscoreService.calculate(completedWorkout, true);
			int calculatedRunScore = calculate.getRunScore();
			int oldRunscore = completedWorkout.getRunScore();

			// Set the run score according to the rules.
			if (oldRunscore == 0)// Always set the run score when none is stored
			{
				completedWorkout.setRunScore(calculatedRunScore);
			} else if (calculatedRunScore != oldRunscore
					&& (forceUpdate || completedWorkout.getWorkoutStatus() == WorkoutStatus.SAVED)) {
				completedWorkout.setRunScore(calculatedRunScore);
			}

			boolean showRunScore = false;
			boolean showScore = false;

			// The circle shows the stored score, which can differ from the calculation handed to
			// onRunScoreClicked when the stored value was kept.
			if (completedWorkout.showRunScore()) {
				runScoreCircleView.setValue(String.valueOf(completedWorkout.getRunScore()));
				showRunScore = true;
				setRunScoreVisibility(true);
				runScoreCircleView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (headerListener != null) {
							headerListener.onRunScoreClicked(calculate);
						}
					}
				});
			} else if (completedWorkout.isRunScoreApplicable() && completedWorkout.hasDistance()
					&& !completedWorkout.isRunScoreValid()) {
				showRunScore = false;
			} else if (completedWorkout.showScore()) {
				runScoreCircleView.setValue(UIHelper.getWorkoutScoreText(completedWorkout
						.getSuccess()));
				showRunScore = true;
				showScore = true;
			} else {
				runScoreCircleView.setVisibility(GONE);
			}

			// The workout score has no "RUN" line; only the run score gets both labels.
			runScoreCircleView.setTopText(showScore ? null : HARD_CODED_RUN);
			runScoreCircleView.setBottomText(HARD_CODED_SCORE);

			setRunScoreVisibility(showRunScore);
		}
	}

	/**
	 * Visibility is changed only when it differs, but a visible circle is redrawn on every call.
	 */
	private void setRunScoreVisibility(boolean visible) {
		if (visible) {
			if (runScoreCircleView.getVisibility() != VISIBLE) {
				runScoreCircleView.setVisibility(VISIBLE);
			}
			runScoreCircleView.reDraw();
		} else {
			if (runScoreCircleView.getVisibility() != GONE) {
				runScoreCircleView.setVisibility(GONE);
			}
		}
	}

	/**
	 * With points the live map is shown and a click on its container calls onInfoClicked. Without
	 * points the placeholder image is shown with "your route is" plus "loading" while loading, or
	 * "no route" otherwise.
	 */
	private void setMap(boolean isMapDataLoading) {
		boolean mapDataAvailable = mapData != null && !mapData.isEmpty();
		boolean showMapInfo = false;
		boolean showMapStatus = false;
		if (!mapDataAvailable) {
			showMapInfo = true;
			if (isMapDataLoading) {
				mapInfoText.setText(activityTypeText.getContext().getString(
						R.string.workout_summary_status_your_route_is));
				mapStatusText.setText(activityTypeText.getContext().getString(
						R.string.workout_summary_status_loading));
				showMapStatus = true;
			} else {
				mapInfoText.setText(activityTypeText.getContext().getString(
						R.string.workout_summary_status_no_route));
			}
		}
		mapInfoText.setVisibility(showMapInfo ? VISIBLE : GONE);
		mapStatusText.setVisibility(showMapStatus ? VISIBLE : GONE);
		mapPlaceholderImage.setVisibility(mapDataAvailable ? GONE : VISIBLE);
		mapHelper.setMapsViewVisibility(mapDataAvailable ? VISIBLE : GONE);
		if (mapDataAvailable) {
			mapContainer.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (headerListener != null) {
						headerListener.onInfoClicked();
					}
				}
			});
		}
	}

	/**
	 * Zones appear only for non-free workouts that have no strength-and-flexibility components and
	 * do have an interval definition.
	 */
	private void setupWorkoutZones() {
		if (!isFreeWorkout(completedWorkout) && !isSfWorkout(completedWorkout)
				&& completedWorkout.getIntervalWorkout() != null) {
			workoutZonesView.setIntervalDefinition(completedWorkout.getIntervalWorkout(),
					completedWorkout);
			workoutZonesView.setVisibility(VISIBLE);
		} else {
			workoutZonesView.setVisibility(GONE);
		}
	}

	private void setActivityType() {
		// Stays "no data" unless the id is strength and flexibility or the global settings know
		// the activity type.
		String activityText = getResources().getString(R.string.workout_summary_no_data);

		int actTypeID = completedWorkout.getActivityTypeId();

		if (actTypeID == ActivityTypeId.STRENGTH_AND_FLEXIBILITY.getId()) {
			activityText = activityTypeText.getContext().getString(R.string.kStrengthAndFlexStr);
		} else {
			ActivityType actType = globalSettingsService.getGlobalSettings().getActivityTypeByID(
					actTypeID);

			if (actType != null) {
				activityText = ActivityTypeMapper.getActivityTypeNameUpperCase(
						ActivityTypeId.fromInt(actTypeID), getContext());
			}
		}

		activityTypeText.setText(activityText);
		// INVISIBLE keeps the text's layout space while editing is enabled.
		activityTypeText.setVisibility(enableEditWorkoutData ? INVISIBLE : VISIBLE);
	}

	private boolean isFreeWorkout(CompletedWorkout workout) {
		return workout.getWorkoutType() == WorkoutType.FREE;
	}

	private boolean isSfWorkout(CompletedWorkout workout) {
		return !IteratorUtil.isEmpty(workout.getSfTrainingComponents());
	}

	/**
	 * Must be called before updateData so that the edit helper receives it.
	 */
	public void setHeaderListener(HeaderListener headerListener) {
		this.headerListener = headerListener;
	};

	@Override
	public void onClick(View v) {
		// Only the header container registers this view as its click listener.
		if (v.getId() == summaryHeaderContainer.getId()) {
			enableEditMode(true);
		}
	}

	private void enableEditMode(boolean enableEditMode) {
		if (editModeHelper != null) {
			editModeHelper.enableEditMode(enableEditMode);
		}
	}

	public boolean handleTouch(MotionEvent event) {
		// False until updateData has created the edit helper.
		return editModeHelper != null && editModeHelper.handleTouchEvent(event);
	}

	public boolean dispatchBackPress() {
		return editModeHelper != null && editModeHelper.dispatchBackPress();
	}
	
	
	/**
	 * The stub is inflated lazily on the first show; a hide request before that does nothing. A
	 * null listener makes the notification non-clickable.
	 */
	public void showInaccurateResultsNotification(boolean show, OnClickListener onClickListener) {
		if (inAccurateApproximationNotification != null
				|| show) {
			if (inAccurateApproximationNotification == null) {
				ViewStub viewStub = (ViewStub) findViewById(R.id.inaccurate_notification_stub);
				inAccurateApproximationNotification = (InAccurateApproximationNotification) viewStub
						.inflate();
			}
			inAccurateApproximationNotification.setOnClickListener(onClickListener);
			inAccurateApproximationNotification.setClickable(onClickListener != null);
			UIHelper.setViewVisibility(inAccurateApproximationNotification, show);
		}
	}
}
