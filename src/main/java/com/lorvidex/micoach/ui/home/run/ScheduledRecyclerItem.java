/*
 * Recycler row for one scheduled workout, built on the individual-workout row from the workout's
 * template. On each bind it adds a status badge (done, missed or none), the scheduled date
 * formatted in UTC, and zero bottom padding. It also sets a click handler that passes the
 * scheduled workout to the listener supplied at construction. The base row's workout description
 * is turned off.
 */
package com.lorvidex.micoach.ui.home.run;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.workout.ScheduledWorkout;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.util.DateUtils;
import com.lorvidex.micoach.ui.home.run.individual.IndividualRecyclerItem;
import com.lorvidex.micoach.ui.home.run.individual.IndividualRecyclerItemHolder;
import com.lorvidex.micoach.ui.home.workouts.WorkoutUtils;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class ScheduledRecyclerItem extends IndividualRecyclerItem
{
    private final ScheduledWorkout scheduledWorkout;
    private final OnScheduledItemClicked listener;
    private LanguageCodeProvider languageCodeProvider;

    public ScheduledRecyclerItem(ScheduledWorkout scheduledWorkout, OnScheduledItemClicked onFavoriteItemClicked, LanguageCodeProvider languageCodeProvider)
    {
        // The base row gets the template workout and a null second argument; the
        // scheduled-specific details are added in onBindViewHolder.
        super(scheduledWorkout.getTemplateWorkout(), null);
        this.scheduledWorkout = scheduledWorkout;
        this.listener = onFavoriteItemClicked;
        this.languageCodeProvider = languageCodeProvider;
        this.showWorkoutDescription = false;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        super.onBindViewHolder(holder, position);

        IndividualRecyclerItemHolder vh = (IndividualRecyclerItemHolder)holder;

        setMissedText(scheduledWorkout, vh.workoutMissed, vh);
        setDateText(scheduledWorkout, vh.workoutDate);

        // Only the bottom padding changes; the other three sides are read back so they keep their
        // layout values.
        vh.workoutContainer.setPadding(
                vh.workoutContainer.getPaddingLeft(),
                vh.workoutContainer.getPaddingTop(),
                vh.workoutContainer.getPaddingRight(),
                0);

        // The item itself handles row clicks, see onClick.
        vh.setOnClickListener(this);

    }

    private void setMissedText(ScheduledWorkout workout, TextView tvMissed, BaseRecyclerViewHolder viewHolder)
    {
        Context ctx = tvMissed.getContext();

        Date scheduledDate = workout.getScheduledDate();
        boolean isCompleted = workout.isCompleted();

        // A workout counts as past when its scheduled date, read as a UTC calendar date, is older
        // than the calendar date of the current time. A null date is never past.
        boolean isPassed = scheduledDate != null && DateUtils.CalendarDate.
                fromDate(scheduledDate, TimeZone.getTimeZone("UTC")).
                isOlderThan(DateUtils.CalendarDate.fromDate(Calendar.getInstance().getTime()));

        // Completed wins over passed: a finished workout dated yesterday shows the done badge at
        // alpha 0.2, not the missed badge.
        if (isCompleted)
        {
            tvMissed.setVisibility(View.VISIBLE);
            tvMissed.setText(ctx.getString(R.string.done));
            tvMissed.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.workout_completed, 0);
            viewHolder.getRootView().setAlpha(0.2f);
        }
        else if (isPassed)
        {
            tvMissed.setVisibility(View.VISIBLE);
            tvMissed.setText(ctx.getString(R.string.workout_missed));
            tvMissed.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.workout_missed, 0);
            // Alpha is set in every branch because the RecyclerView reuses the holder's root view,
            // which would otherwise keep 0.2 from a completed row.
            viewHolder.getRootView().setAlpha(1);
        }
        else
        {
            // INVISIBLE keeps the badge's space in the row while its text and icon are cleared.
            tvMissed.setVisibility(View.INVISIBLE);
            tvMissed.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            tvMissed.setText("");
            viewHolder.getRootView().setAlpha(1);
        }
    }

    private void setDateText(ScheduledWorkout workout, TextView tvDate)
    {
        tvDate.setVisibility(View.VISIBLE);

        // Formatted with the device locale and UTC, matching the UTC reading of the date in
        // setMissedText.
        String workoutDate = WorkoutUtils.getShortWorkoutDate(
                tvDate.getContext(),
                workout.getScheduledDate(),
                languageCodeProvider.getDeviceLocale(),
                false,
                TimeZone.getTimeZone("UTC"));

        tvDate.setText(workoutDate);
    }


    @Override
    public void onClick(View v)
    {
        listener.onScheduledItemClicked(scheduledWorkout);
    }

    public interface OnScheduledItemClicked
    {
        void onScheduledItemClicked(ScheduledWorkout scheduledWorkout);
    }
}
