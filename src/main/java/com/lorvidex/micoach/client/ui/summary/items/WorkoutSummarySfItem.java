/*
 * Shows a strength training card with a zones view of the workout's training components and a line
 * stating how many exercises and repetitions it contains. Both counts start at zero and come from
 * a WorkoutExercisesTask started in the constructor. Its callback stores them and updates the text
 * right away when bound; otherwise the next bind shows them. Tapping the zones opens the exercises
 * screen for this workout's timestamp.
 */
package com.lorvidex.micoach.client.ui.summary.items;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.ui.summary.BaseWorkoutSummaryRecyclerItem;
import com.lorvidex.micoach.client.ui.summary.WorkoutExercisesTask;
import com.lorvidex.micoach.client.ui.summary.WorkoutSummaryDataWrapper;
import com.lorvidex.micoach.client.ui.track.SFWorkoutExercisesScreen;
import com.lorvidex.micoach.ui.components.AdidasNewTextView;
import com.lorvidex.micoach.ui.components.RippleHelper;
import com.lorvidex.micoach.ui.home.workouts.WorkoutZonesView;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

public class WorkoutSummarySfItem extends BaseWorkoutSummaryRecyclerItem<WorkoutSummarySfItem.SfViewHolder> implements
		WorkoutExercisesTask.GetWorkoutCalculatedDataListener
{

	private int exercises;
	private int reps;

	public WorkoutSummarySfItem(CompletedWorkout workout, WorkoutSummaryDataWrapper dataWrapper)
	{
		super(workout, dataWrapper);
		this.exercises = 0;
		this.reps = 0;

		// Started at construction, so the counts may arrive before or after the first bind; both
		// orders end with the right text because bind and callback both call refreshData.
		WorkoutExercisesTask task = new WorkoutExercisesTask(workout.getSfTrainingComponents(), this);
		task.execute();
	}

	@Override
	protected void onBindViewHolderEx(WorkoutSummarySfItem.SfViewHolder viewHolder, int position)
	{
		final Context context = holder.getContext();
		holder.zonesView.setTrainingComponents(workout.getSfTrainingComponents());
		holder.zonesView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				holder.description.requestFocus();
				Intent i = new Intent(context, SFWorkoutExercisesScreen.class);
				i.putExtra("workout_ts", workout.getWorkoutTs());
				context.startActivity(i);
			}
		});

		// Ripple colour is the same white ripple resource the run score item uses.
		RippleHelper.applyRippleSimple(UIHelper.getColor(context, R.color.white_ripple_color), holder.zonesView);
		refreshData();
	}

	/**
	 * Fills the string resource's two placeholders with the counts as text, showing 0 and 0 until
	 * the task reports.
	 */
	private void refreshData()
	{
		holder.description.setText(String.format(
				holder.getContext().getString(R.string.workout_sf_stats_info_exercises_repetitions),
				String.valueOf(exercises), String.valueOf(reps)));
	}

	/**
	 * Stores the counts even when unbound so a later bind can show them.
	 */
	@Override
	public void onDataCalculated(int exercises, int reps)
	{
		this.exercises = exercises;
		this.reps = reps;

		if (holder != null)
		{
			refreshData();
		}
	}

	@Override
	public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator()
	{
		return new RecyclerViewItemHolderCreator<WorkoutSummarySfItem.SfViewHolder>()
		{

			@Override
			public SfViewHolder create(ViewGroup parent)
			{
				return new SfViewHolder(UIUtils.inflateView(parent, R.layout.workout_summary_sf_item));
			}
		};
	}

	/**
	 * Caches the zones view and description text view found in the inflated layout.
	 */
	static class SfViewHolder extends BaseRecyclerViewHolder
	{

		WorkoutZonesView zonesView;
		AdidasNewTextView description;

		SfViewHolder(View itemView)
		{
			super(itemView);

			zonesView = (WorkoutZonesView) itemView.findViewById(R.id.workout_summary_sf_zones);
			description = (AdidasNewTextView) itemView.findViewById(R.id.workout_summary_sf_description);
		}
	}
}
