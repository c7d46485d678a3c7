/*
 * Shows one summary card that holds either a computed run score, a coached success score, or
 * nothing, depending on whether the chosen activity type qualifies for a run score. Each bind
 * takes the activity type and distance from the data wrapper when they are set, falls back to the
 * workout's own values, computes the score through the run score service and writes it back to the
 * workout. Two observable flags drive updates: losing distance focus asks the rebind provider to
 * rebind this item, and a map visibility change recomputes the card's top margin. Edit mode dims
 * the card and removes the circle's click.
 */
package com.lorvidex.micoach.client.ui.summary.items;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.data.ObservableMutableObject;
import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.service.workout.runscore.RunScoreCalculation;
import com.lorvidex.micoach.client.service.workout.runscore.RunScoreService;
import com.lorvidex.micoach.client.store.domain.user.CoachingMethod;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.ui.summary.BaseWorkoutSummaryRecyclerItem;
import com.lorvidex.micoach.client.ui.summary.WorkoutSummaryDataWrapper;
import com.lorvidex.micoach.client.ui.summary.WorkoutSummaryItemAction;
import com.lorvidex.micoach.client.ui.summary.WorkoutSummaryMapActivity;
import com.lorvidex.micoach.ui.common.views.StrokeCircleView;
import com.lorvidex.micoach.ui.components.RippleHelper;
import com.lorvidex.micoach.ui.components.go_button.CircleWithShadowDrawable;
import com.lorvidex.micoach.ui.components.views.RunScoreCircleView;
import com.lorvidex.micoach.ui.recyclerview.RecyclerItemRebindProvider;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;
import com.lorvidex.micoach.utils.UnitFormatter;
import com.lorvidex.utils.UtilsMath;

public class WorkoutSummaryRunScoreItem extends BaseWorkoutSummaryRecyclerItem<WorkoutSummaryRunScoreItem.RunScoreHolder>
{

	/**
	 * Multiplier from kilometres to whole metres; callers truncate with an int cast, so 5.2507 km
	 * becomes 5250.
	 */
	private static final int KM_TO_METERS = 1000;

	/**
	 * Looks up each child view once when the holder is created, so binds reuse the references
	 * instead of searching the layout again.
	 */
	static class RunScoreHolder extends BaseRecyclerViewHolder
	{

		View rootItem;

		RunScoreCircleView runScoreCircleView;

		StrokeCircleView strokeCircleView;

		ImageView circleIcon;

		View shadowView;
		
		View coachedScoreHolder;

		RunScoreHolder(View itemView)
		{
			super(itemView);

			rootItem = itemView.findViewById(R.id.workout_summary_score_item);

			runScoreCircleView = (RunScoreCircleView) itemView.findViewById(R.id.workout_summary_score_big_circle);
			strokeCircleView = (StrokeCircleView) itemView.findViewById(R.id.workout_summary_score_small_circle);
			circleIcon = (ImageView) itemView.findViewById(R.id.workout_summary_score_small_circle_icon);
			shadowView = itemView.findViewById(R.id.workout_summary_score_big_circle_shadow);
			coachedScoreHolder = itemView.findViewById(R.id.coached_score_holder);
		}
	}

	private RunScoreService runScoreService;

	/**
	 * Reset at the start of every bind and set only when the activity type qualifies and the
	 * computed score is valid; refreshData uses it to decide whether the big circle is clickable.
	 */
	private boolean showRunScore;

	private IntentFactory intentFactory;

	private boolean isPostWorkout;
	private boolean isDistanceInMeters;

	private RecyclerItemRebindProvider rebindProvider;

	/**
	 * Top margin used while the map is visible, read from a dimension resource; without the map
	 * the margin is zero.
	 */
	private int rootItemMarginTopWhenMap;
	private int rootItemMarginTopWithoutMap;
	/**
	 * Read on every margin update, so the margin follows the map's current state rather than its
	 * state at construction.
	 */
	private ObservableMutableObject<Boolean> mapVisibility;
	/**
	 * Size and colour of the circular ripple set as the big circle's foreground on every bind.
	 */
	private int rippleSize;
	@ColorInt
	private int rippleColor;

	public WorkoutSummaryRunScoreItem(Activity context, RecyclerItemRebindProvider rebindProvider,
			RunScoreService runScoreService, CompletedWorkout workout, WorkoutSummaryDataWrapper dataWrapper,
			boolean isPostWorkout, boolean isDistanceInMeters, IntentFactory intentFactory, ObservableMutableObject<Boolean> onDistanceFocusChanged,
			ObservableMutableObject<Boolean> mapVisibility)
	{

		super(workout, dataWrapper);

		this.runScoreService = runScoreService;
		this.intentFactory = intentFactory;
		this.isPostWorkout = isPostWorkout;
		this.isDistanceInMeters = isDistanceInMeters;
		this.rebindProvider = rebindProvider;

		// A false value, meaning distance editing lost focus, rebinds the item so the score is
		// recomputed with the newly entered distance.
		onDistanceFocusChanged.addOnValueChangedListener(createDistanceFocusChangedListener());

		rootItemMarginTopWhenMap = context.getResources().getDimensionPixelSize(R.dimen.workout_summary_run_score_item_negative_margin);
		rootItemMarginTopWithoutMap = 0;

		mapVisibility.addOnValueChangedListener(createOnMapVisibilityChangedListener());
		this.mapVisibility = mapVisibility;

		rippleSize = context.getResources().getDimensionPixelSize(R.dimen.workout_summary_score_item_size);
		rippleColor = UIHelper.getColor(context, R.color.white_ripple_color);
	}

	private ObservableMutableObject.ValueChangedListener<Boolean> createDistanceFocusChangedListener()
	{
		return new
				ObservableMutableObject.ValueChangedListener<Boolean>()
				{

					@Override
					public void onMutableValueChanged(ObservableMutableObject<Boolean> object, Boolean value)
					{

						if (!value)
						{
							reBind();
						}
					}
				};
	}
	private ObservableMutableObject.ValueChangedListener<Boolean> createOnMapVisibilityChangedListener()
	{
		return new
				ObservableMutableObject.ValueChangedListener<Boolean>()
				{

					@Override
					public void onMutableValueChanged(ObservableMutableObject<Boolean> object, Boolean value)
					{

						// Before the first bind there is no holder, so the change is skipped; the
						// margin is applied later when binding calls showHideRootItem.
						if (holder != null)
						{
							setTopMargin(holder.rootItem.getVisibility() == View.VISIBLE);
						}
					}
				};
	}

	/**
	 * Picks the margin: hidden root item gives 0, visible with the map gives the map margin,
	 * visible without it gives 0. The layout is only changed and re-requested when the value
	 * differs, which avoids extra layout passes; the cast needs the item's parent to supply margin
	 * layout params.
	 */
	private void setTopMargin(boolean visible)
	{
		int topMargin;
		if (visible)
		{
			if (mapVisibility.get())
			{
				topMargin = rootItemMarginTopWhenMap;
			}
			else
			{
				topMargin = rootItemMarginTopWithoutMap;
			}
		}
		else
		{
			topMargin = 0;
		}

		if (holder != null)
		{
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.getRootView().getLayoutParams();
			if (params.topMargin != topMargin)
			{
				params.topMargin = topMargin;
				holder.getRootView().requestLayout();
			}
		}
	}

	/**
	 * Needs a bound holder. Visibility and margin change together so a hidden card never keeps the
	 * map margin.
	 */
	private void showHideRootItem(boolean show)
	{
		UIHelper.setViewVisibility(show, holder.rootItem);
		setTopMargin(show);
	}

	/**
	 * Three outcomes: a qualifying type with a valid score shows the score in the theme accent
	 * colour with the coached holder hidden; otherwise a workout whose showScore() is true gets
	 * the coached score; otherwise the card is hidden. For example, a type that does not qualify
	 * with showScore() false hides the card.
	 */
	@Override
	protected void onBindViewHolderEx(RunScoreHolder viewHolder, int position)
	{

		final String topText = "run".toUpperCase();
		final String bottomText = "score".toUpperCase();

		holder.runScoreCircleView.setBottomText(bottomText);
		holder.runScoreCircleView.setForegroundDrawable(RippleHelper.createCircularRipple(rippleSize, rippleColor));

		boolean isRunScoreApplicableForEditingActivityTypeId = isRunScoreApplicable(getActivityTypeId());
		// Cleared each bind so a true value from an earlier bind cannot leave the click enabled.
		showRunScore = false;

		// After a workout, a type that does not qualify clears the stored score to 0, so a score
		// written by an earlier calculation for another type does not stay on the workout.
		if (isPostWorkout && !isRunScoreApplicableForEditingActivityTypeId)
		{
			workout.setRunScore(0);
		}

		if (isRunScoreApplicableForEditingActivityTypeId)
		{
			int runScore = getRunScore();
			// An invalid score falls through to the coached score or to hiding the card.
			showRunScore = RunScoreCalculation.isValid(runScore);

			if (showRunScore)
			{
				holder.runScoreCircleView.setTopText(topText);
				holder.runScoreCircleView.setValue(UnitFormatter.formatInteger(runScore));
				// The run score follows the app theme; the coached score turns theme changes off
				// and uses a fixed colour.
				holder.runScoreCircleView.setThemeChangingEnabled(true);
				holder.runScoreCircleView.setFillColor(AdidasTheme.accentColor);
				holder.runScoreCircleView.invalidate();
				showHideRootItem(true);
				
				UIHelper.setViewVisibility(false, holder.coachedScoreHolder);
			}
			else if (workout.showScore())
			{
				showCoachedScore();
			}
			else
			{
				showHideRootItem(false);
			}
		}
		else if (workout.showScore())
		{
			showCoachedScore();
		}
		else
		{
			showHideRootItem(false);
		}
		// Runs last so alpha and click state use the showRunScore value this bind just set.
		refreshData();
	}

	/**
	 * Shows the workout's success text in a fixed score colour, clears the top text so only the
	 * value remains, and picks the small circle's icon from the coaching method stored as the
	 * workout's zone preference.
	 */
	private void showCoachedScore()
	{
		Context context = holder.getContext();
		int scoreCircleColor = UIHelper.getColor(context, R.color.workout_summary_score_color);

		showHideRootItem(true);
		UIHelper.setViewVisibility(true, holder.coachedScoreHolder);

		CoachingMethod coachingMethod = CoachingMethod.fromValue(workout.getZonePreference());

		holder.runScoreCircleView.setTopText(null);
		holder.runScoreCircleView.setValue(UIHelper.getWorkoutScoreText(workout.getSuccess()));
		holder.runScoreCircleView.setThemeChangingEnabled(false);
		holder.runScoreCircleView.setFillColor(scoreCircleColor);
		holder.runScoreCircleView.invalidate();

		holder.strokeCircleView.setFillColor(scoreCircleColor);
		holder.strokeCircleView.invalidate();
		holder.circleIcon.setImageDrawable(UIHelper.getDrawable(context, getIconForCoachingMethod(coachingMethod)));
	}

	/**
	 * Only reapplies alpha and click state when a holder is bound; returns false on every path.
	 */
	@Override
	protected boolean onEditModeChanged(boolean enabled, @WorkoutSummaryItemAction int action)
	{

		if (holder != null)
		{
			refreshData();
		}

		return false;
	}

	private void refreshData()
	{

		// In edit mode the card is dimmed to half alpha, except when the action is POST_WORKOUT.
		boolean isDisabled = editModeEnabled && action != WorkoutSummaryItemAction.POST_WORKOUT;
		holder.rootItem.setAlpha(isDisabled ? 0.5f : 1f);
		// A coached score never becomes clickable, because showRunScore stays false on that path.
		enableClickListener(!isDisabled && showRunScore);
	}

	/**
	 * Listener, shadow background and clickable state are switched together, so the shadow only
	 * appears when the circle can be tapped.
	 */
	private void enableClickListener(boolean enable)
	{
		holder.runScoreCircleView.setOnClickListener(enable ? onClickListener : null);
		UIHelper.setBackgroundDrawable(enable ? createCircleShadowDrawable() : null, holder.shadowView);
		holder.runScoreCircleView.setClickable(enable);
	}

	private Drawable createCircleShadowDrawable()
	{
		Context context = holder.getContext();
		int shadowDimension = (int) context.getResources().getDimension(R.dimen.workout_summary_run_score_shadow_size);
		// Radius is half the item-with-shadow size minus the shadow size; for example a 120 px
		// item with an 8 px shadow gives 60 - 8 = 52.
		int cicleRadius = (int) context.getResources().getDimension(R.dimen.workout_summary_score_item_with_shadow) / 2 - shadowDimension;

		return new CircleWithShadowDrawable(cicleRadius, createColorStateList(), shadowDimension, 0f);
	}

	/**
	 * Chooses the target from the clicked view's id: the big circle builds the run score intent
	 * with the current distance and activity type id, and the maps button id opens the map screen
	 * keyed by the workout timestamp. Any other id leaves the intent null and starts nothing.
	 */
	private final View.OnClickListener onClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			Context context = holder.getContext();

			Intent intent = null;
			switch (v.getId())
			{
				case R.id.workout_summary_score_big_circle:
					intent = intentFactory.createRunScoreIntent(workout, isPostWorkout, getDistanceInMeters(),
							getActivityTypeId().getId());
					break;

				case R.id.workout_summary_fullscreen_maps_button:
					intent = new Intent(context, WorkoutSummaryMapActivity.class);
					intent.putExtra("workout_ts", workout.getWorkoutTs());
					break;
			}

			if (intent != null)
			{
				context.startActivity(intent);
			}
		}
	};

	/**
	 * A single state set with an empty state array matches every state, so the list resolves to
	 * the same colour, ARGB 0 (fully transparent), in all states.
	 */
	private ColorStateList createColorStateList()
	{
		final int transparentColor =
				0;
		return new ColorStateList(new int[][]
		{ new int[] {} },
				new int[]
				{ transparentColor });
	}

	/**
	 * PACE gets the pace icon; every other value, null included, keeps the heart rate icon.
	 */
	@DrawableRes
	private int getIconForCoachingMethod(CoachingMethod coachingMethod)
	{
		int icon = R.drawable.icon_hr;
		if (coachingMethod == CoachingMethod.PACE)
		{
			icon = R.drawable.ic_me_pace_list;
		}

		return icon;
	}

	@Override
	public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator()
	{
		return new RecyclerViewItemHolderCreator<RecyclerView.ViewHolder>()
		{

			@Override
			public RecyclerView.ViewHolder create(ViewGroup parent)
			{
				return new RunScoreHolder(UIUtils.inflateView(parent, R.layout.workout_summary_run_score_item));
			}
		};
	}

	/**
	 * A null activity type never qualifies.
	 */
	private boolean isRunScoreApplicable(ActivityTypeId activityTypeId)
	{
		boolean ret = false;
		if (activityTypeId != null)
		{
			ret = CompletedWorkout.isRunScoreApplicable(workout.getWorkoutType(), activityTypeId.getId());
		}
		return ret;
	}

	private int getRunScore()
	{
		return calculateRunScore();
	}

	private int calculateRunScore()
	{
		return calculateRunScore(getActivityTypeId(), getDistanceInMeters());
	}

	/**
	 * Swaps the workout's activity type id to the one being evaluated so the service calculates
	 * for that type, then restores the original id; only the resulting score stays on the workout.
	 */
	private int calculateRunScore(ActivityTypeId activityTypeId, int distanceInMeters)
	{
		int currentActivityTypeId = workout.getActivityTypeId();
		workout.setActivityTypeId(activityTypeId.getId());

		RunScoreCalculation calculation = runScoreService.calculate(workout, distanceInMeters, true);
		workout.setActivityTypeId(currentActivityTypeId);

		int runScore = calculation.getRunScore();
		workout.setRunScore(runScore);

		return runScore;
	}

	/**
	 * Prefers the distance entered in the data wrapper; otherwise takes the workout statistics
	 * distance as kilometres and truncates it to metres.
	 */
	private int getDistanceInMeters()
	{
		Integer distanceInMeters = getDistanceInMetersFromWrapper();
		if (distanceInMeters == null)
		{
			float distance = workout.getStatistics().getDistance(true);
			distanceInMeters = (int) (distance * KM_TO_METERS);
		}

		return distanceInMeters;
	}

	/**
	 * An activity type chosen in the data wrapper overrides the one stored on the workout.
	 */
	private ActivityTypeId getActivityTypeId()
	{
		ActivityTypeId activityTypeId = dataWrapper.getActivityTypeId();
		if (activityTypeId == null)
		{
			activityTypeId = ActivityTypeId.fromInt(workout.getActivityTypeId());
		}
		return activityTypeId;
	}

	/**
	 * Entry 1 of the wrapper's metrics is read as the entered distance, in miles when
	 * isDistanceInMeters is false and converted to kilometres first. Example: 3.1 miles is about
	 * 4.989 km, which becomes 4988 m after truncation. Returns null when nothing was entered.
	 */
	private Integer getDistanceInMetersFromWrapper()
	{
		Integer ret = null;
		Float setDistance = dataWrapper.getMetrics().get(1);

		if (setDistance != null)
		{
			float distance = setDistance.floatValue();
			if (!isDistanceInMeters)
			{
				distance = UtilsMath.milesToKm(distance);
			}
			ret = (int) (distance * KM_TO_METERS);
		}

		return ret;
	}

	/**
	 * Request code 101 with RESULT_OK stores the selected activity type, defaulting to the
	 * workout's current id when the extra is missing, then rebinds so the score is recomputed for
	 * it; other results are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == 101)
		{
			if (resultCode == Activity.RESULT_OK)
			{
				dataWrapper.setActivityTypeId(ActivityTypeId.fromInt(data.getIntExtra("com.lorvidex.micoach.ui.home.settings.SelectActivityTypeActivity.SELECTED_ACTIVITY_TYPE", workout.getActivityTypeId())));
				reBind();
			}
		}
	}

	/**
	 * Goes through the provider instead of binding directly, so the recycler view drives the new
	 * bind.
	 */
	private void reBind()
	{
		rebindProvider.rebind(this);
	}
}
