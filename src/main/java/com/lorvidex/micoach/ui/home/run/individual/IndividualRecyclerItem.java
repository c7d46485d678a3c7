/*
 * Binds one workout into an IndividualRecyclerItemHolder and passes taps on the row to a listener.
 * Binding registers the item as the click handler, adds a press effect, then fills the name,
 * duration, zone view and description in that order. The description is hidden when
 * showWorkoutDescription is false or the workout has no long note. The nested interface is how the
 * owning screen receives the tapped workout.
 */
package com.lorvidex.micoach.ui.home.run.individual;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.home.workouts.WorkoutUtils;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;

public class IndividualRecyclerItem extends BaseRecyclerViewItem implements View.OnClickListener {
	private BaseWorkout workout;
	private OnIndividualItemClicked listener;
	/**
	 * Set to true by the constructor; when false, binding hides the description for any workout.
	 */
	protected boolean showWorkoutDescription;
	
	public IndividualRecyclerItem(BaseWorkout workout, OnIndividualItemClicked listener) {
		this.workout = workout;
		this.listener = listener;
		this.showWorkoutDescription = true;
	}

	@Override
	public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator() {
		return new IndividualRecyclerItemHolder.Creator();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The cast holds because getViewHolderCreator builds holders of exactly this type.
		IndividualRecyclerItemHolder itemHolder = (IndividualRecyclerItemHolder) holder;
		itemHolder.setOnClickListener(this);

        itemHolder.addPressEffect(UIHelper.getColor(itemHolder.getContext(), R.color.material_press_effect_light_theme));

        // The name step runs first because it makes the duration view visible before WorkoutUtils
        // writes the duration text; with a null workout both views are hidden.
        setWorkoutName(workout, itemHolder.workoutName, itemHolder.workoutDuration);
        WorkoutUtils.setWorkoutDurationText(workout, itemHolder.workoutDuration);
        itemHolder.workoutZonesView.initWorkout(workout);
        // Passing null routes into the hidden-description branch of setWorkoutDescription.
        setWorkoutDescription(showWorkoutDescription ? workout : null, itemHolder.workoutDescription);
	}

	private void setWorkoutName(BaseWorkout workout, TextView tvWorkoutName, TextView tvWorkoutTime) {
		if(workout != null) {
			tvWorkoutName.setText(workout.getWorkoutNameWithOrderNumberIfPossible());
			tvWorkoutTime.setVisibility(View.VISIBLE);
		} else {
			tvWorkoutName.setVisibility(View.GONE);
			tvWorkoutTime.setVisibility(View.GONE);
		}
	}

	private void setWorkoutDescription(BaseWorkout workout, TextView tvDescriptionText) {
		if (workout != null) {
			String description = workout.getLongNote();
			// TextUtils.isEmpty is true for both null and "", so either kind of missing note hides
			// the view.
			if (!TextUtils.isEmpty(description)) {
				tvDescriptionText.setText(workout.getLongNote());
				tvDescriptionText.setVisibility(View.VISIBLE);
			} else {
				tvDescriptionText.setVisibility(View.GONE);
			}
		} else {
			tvDescriptionText.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Rows built with a null listener ignore taps.
		if (listener != null) {
			listener.onIndividualItemClicked(workout);
		}
	}


	public static interface OnIndividualItemClicked {
		public void onIndividualItemClicked(BaseWorkout workout);
	}

}
