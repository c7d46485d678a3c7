/*
 * Shows a cardio plan's details as a list: four fixed rows come first, then one row for each
 * workout. Positions 1 to 3 carry the describe texts, and positions from 4 on map to workouts. The
 * constructor turns each interval definition in the details info into a BaseIntervalWorkout. Its
 * interval durations and zone colours feed each workout row's zone bar and total time. The base
 * adapter gets a CardioViewHolder from getViewHolder. Its set...View methods read the fields that
 * setDetailsInfo stores, so setDetailsInfo has to run before them.
 */
package com.lorvidex.micoach.client.ui.planchooser;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.IntervalDefinitionDto;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.WorkoutTrainingIntervalDto;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalType;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.home.workouts.WorkoutZonesView;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class PlanDetailsCardioAdapter extends on PlanDetailsBaseAdapter.
 *         This is the implementation for CARDIO plan
 */
public class PlanDetailsCardioAdapter extends PlanDetailsBaseAdapter {

    /** The Constant WHAT_TO_EXPECT_POS. */
    private static final int WHAT_TO_EXPECT_POS = 2;

    /** The Constant DETAILS_POS. */
    private static final int DETAILS_POS = 1;

    /** The Constant BENEFITS_POS. */
    private static final int BENEFITS_POS = 3;

    /**
     * Instantiates a new plan details cardio adapter.
     *
     * @param detailsInfo the details info
     */
    public PlanDetailsCardioAdapter(CardioDetailsInfo detailsInfo) {
        super(detailsInfo);
        // The workouts are built once, from the trainings present at construction, into a new
        // list. Trainings added to detailsInfo later are not shown.
        this.workoutList = generateWorkouts(detailsInfo);
    }

    /** {@inheritDoc} */
    @Override
    public int getCount() {
        int workoutsCount = 0;
        if (workoutList != null && !workoutList.isEmpty()) {
            workoutsCount = workoutList.size();
        }
        // Four fixed rows always come before the workouts, so a null or empty list still gives 4.
        // For example, 3 workouts give 7 rows, and those workouts sit at positions 4 to 6.
        return workoutsCount + 4;
    }


    /**
     * Builds one workout whose intervals follow the DTO's intervals in order. Each duration is
     * that interval's total time in zone, and a MIDDLE interval is multiplied by the repeat count.
     * So all its repeats become one interval, not several.
     */
    private BaseIntervalWorkout createWorkout(IntervalDefinitionDto training) {
        BaseIntervalWorkout workout = new BaseIntervalWorkout();
        ArrayList<Interval> cardioIntervals = new ArrayList<Interval>();

        int numberOfMiddleIntervalsRepeat = training.getNumMiddleIntervalRepeats();
        for (WorkoutTrainingIntervalDto interval : training.getIntervals()) {
            int currentTime = interval.getTotalTimeInZone();
            if (IntervalType.fromValue(interval.getIntervalType()) == IntervalType.MIDDLE) {
                // For example, a 120 s middle interval with 3 repeats becomes one 360 s interval.
                // A repeat count of 0 makes it zero length.
                currentTime *= numberOfMiddleIntervalsRepeat;
            }

            Interval cardioInterval = new Interval();
            cardioInterval.setDuration(currentTime);

            // The zone colour comes from PlanChooserGraphView's mapping, so the workout rows use
            // the same colours as the header graph.
            int colorId = PlanChooserGraphView.getColorId(interval.getMiCoachZone());
            cardioInterval.setZoneColorId(colorId);

            cardioIntervals.add(cardioInterval);
        }

        // setWorkoutListView later reads this definition's getWorkoutDuration to show each
        // workout's total time.
        IntervalDefinition intervalDefinition = new IntervalDefinition();
        intervalDefinition.setIntervals(cardioIntervals);

        workout.setIntervalWorkout(intervalDefinition);

        return workout;
    }

    /**
     * Generate workouts.
     *
     * @param detailsInfo the details info
     * @return the list
     */
    private ArrayList<BaseIntervalWorkout> generateWorkouts(CardioDetailsInfo detailsInfo) {
        ArrayList<BaseIntervalWorkout> workouts = new ArrayList<BaseIntervalWorkout>();
        // A null or empty trainings list gives an empty list, not null. getCount then returns 4
        // and there are no workout rows.
        if (detailsInfo.getTrainings() != null) {
            if (detailsInfo.getTrainings().size() > 0) {
                for (IntervalDefinitionDto training : detailsInfo.getTrainings()) {
                    workouts.add(createWorkout(training));
                }
            }
        }
        return workouts;
    }

    /**
     * The Class CardioViewHolder extends on PlanDetailsBaseAdapter.ViewHolder.
     *
     *         This is the holder with data and corresponding operations for CARDIO
     *         plan
     */
    private static class CardioViewHolder extends ViewHolder {

        /** The details info. */
        private CardioDetailsInfo detailsInfo;

        /** The workout list. */
        private List<? extends BaseWorkout> workoutList;

        /** {@inheritDoc} */
        @Override
        public void setHeaderView(final View view) {
            // Sets the cardio icon and the plan title, then has the graph view build its columns
            // from the same detailsInfo.
            ImageView headerIconImg = (ImageView) view.findViewById(R.id.planChooser_detailsHeaderIcon);
            headerIconImg.setImageResource(R.drawable.icon_cardio_big);

            TextView headerTxt = (TextView) view.findViewById(R.id.planChooser_detailsHeaderTxt);
            headerTxt.setText(detailsInfo.getTitle());

            PlanChooserGraphView graphView = (PlanChooserGraphView) view
                    .findViewById(R.id.planChooserGraphView);
            graphView.initializeColumns(detailsInfo);
        }

        /** {@inheritDoc} */
        @Override
        public void setScheduleView(final View view) {

            TextView leftTextDescription = (TextView) view.findViewById(R.id.planChooser_planSheduleHeaderTxt);
            leftTextDescription.setText(detailsInfo.getScheduleDescription());

            ViewGroup workoutsLayout = (ViewGroup) view.findViewById(R.id.planChooser_detailsWorkoutsLayout);
            // Each schedule item pairs a localized label with a detailsInfo value, through the
            // base helper setScheduleItemText.
            setScheduleItemText(workoutsLayout,
                    view.getResources().getString(R.string.planchooser_workouts),
                    detailsInfo.getWorkouts());

            ViewGroup workoutsLayout1 = (ViewGroup) view.findViewById(R.id.planChooser_detailsPerWeeksLayout);
            setScheduleItemText(workoutsLayout1,
                    view.getResources().getString(R.string.planchooser_per_week),
                    detailsInfo.getNumPerWeek());

            ViewGroup workoutsLayout2 = (ViewGroup) view.findViewById(R.id.planChooser_detailsWeeksLayout);
            setScheduleItemText(workoutsLayout2,
                    view.getResources().getString(R.string.planchooser_weeks),
                    detailsInfo.getNumWeeks());

        }

        /** {@inheritDoc} */
        @Override
        public void setDescribeView(final View view, final int position) {
            TextView describeTxt = (TextView) view.findViewById(R.id.planChooser_describeTitleTxt);
            TextView describeDetailsTxt = (TextView) view
                    .findViewById(R.id.planChooser_describeDetailsTxt);
            // DETAILS_POS sets only the body text and leaves the title as the layout has it.
            // Positions outside 1 to 3 change nothing.
            switch (position) {
                case DETAILS_POS:
                    describeDetailsTxt.setText(detailsInfo.getDescription());
                    break;
                case WHAT_TO_EXPECT_POS:
                    describeTxt.setText(view
                            .getResources().getString(R.string.planchooser_what_to_expect));
                    describeDetailsTxt.setText(detailsInfo.getWhatToExpect());
                    break;
                case BENEFITS_POS:
                    describeTxt
                            .setText(view.getResources().getString(R.string.planchooser_benefits));
                    describeDetailsTxt.setText(detailsInfo.getBenefits());
                    break;
                default:
                    break;
            }
        }

        /** {@inheritDoc} */
        @Override
        public void setWorkoutListView(final View view, final int position) {
            // Workout rows start at adapter position 4, so position 4 maps to workoutList index 0.
            // A position below 4 would give a negative index to get.
            final int workoutIndex = position - 4;
            View headerView = view.findViewById(R.id.planChooser_workoutHeaderLayout);
            // The list header shows only on the first workout row. Visibility is set in both
            // branches, so a row does not depend on how its view was last used.
            if (workoutIndex == 0) {
                TextView headerTxt = (TextView) headerView.findViewById(R.id.planChoser_objectiveListHeaderTxt);
                headerTxt.setText(view.getResources().getString(
                        R.string.planchooser_workout_list));
                headerView.setVisibility(View.VISIBLE);
            } else {
                headerView.setVisibility(View.GONE);
            }

            TextView textView = (TextView) view.findViewById(R.id.planChooser_workoutCountTxt);
            // The cast relies on the list given to setDetailsInfo holding BaseIntervalWorkout
            // items, which is what generateWorkouts builds.
            final BaseIntervalWorkout workout = (BaseIntervalWorkout) workoutList.get(workoutIndex);
            WorkoutZonesView workoutZonesView = (WorkoutZonesView) view.findViewById(R.id.workout_zones_view);
            workoutZonesView.initWorkout(workout);

            // The duration is treated as seconds and split into hours, minutes and seconds. For
            // example, 3725 gives 1 hour with 125 left, then 2 minutes with 5 seconds left.
            int timeInSeconds = workout.getIntervalDefinition().getWorkoutDuration();
            final int hours = timeInSeconds / (60 * 60);
            timeInSeconds -= hours * 60 * 60;
            final int minutes = timeInSeconds / 60;
            timeInSeconds -= minutes * 60;

            String timeTxt = UIHelper.getTimeFormat(hours, minutes, timeInSeconds);
            // Workouts are numbered from 1 on screen.
            textView.setText(String.format("%d", workoutIndex + 1));

            TextView textView1 = (TextView) view.findViewById(R.id.planChooser_workoutsTimeTxt);
            textView1.setText(timeTxt);
        }

        /** {@inheritDoc} */
        @Override
        public void setDetailsInfo(final CardioDetailsInfo detailsInfo,
                final List<? extends BaseWorkout> workoutList) {
            // Only references are kept, and every set...View call reads them.
            this.detailsInfo = detailsInfo;
            this.workoutList = workoutList;
        }
    };

    /** {@inheritDoc} */
    @Override
    protected ViewHolder getViewHolder() {
        // Each call returns a new holder, which knows nothing until its setDetailsInfo is called.
        return new CardioViewHolder();
    }
}
