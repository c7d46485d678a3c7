/*
 * Turns a completed workout's interval plan into an array of chart bands. Each band has a zone
 * type and a start and end in seconds, placed end to end from 0. loadIntervals stores its inputs
 * in fields and then builds the array, so calls on one instance must not overlap.
 */
package com.lorvidex.micoach.ui.chartsV2;

import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.DurationType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZoneType;
import com.lorvidex.micoach.ui.chartsV2.model.ChartWorkoutInterval;
import com.lorvidex.micoach.ui.chartsV2.model.WorkoutChartIntervalsData;

import java.util.Collection;

public class ChartDataLoaderIntervals {

    private CompletedWorkout completedWorkout;
    private Long caloriesTrainingTargetTimeFromStart;

    public WorkoutChartIntervalsData loadIntervals(CompletedWorkout completedWorkout, Long calorieTargetTimeFromStart){
        this.completedWorkout = completedWorkout;
        caloriesTrainingTargetTimeFromStart = calorieTargetTimeFromStart;
        WorkoutChartIntervalsData workoutChartIntervalsData = new WorkoutChartIntervalsData();
        workoutChartIntervalsData.setWorkoutIntervals(loadWorkoutIntervals());
        return workoutChartIntervalsData;
    }

    private ChartWorkoutInterval[] loadWorkoutIntervals(){
        int currentTime = 0;
        int counter = 0;
        Collection<Interval> intervals = completedWorkout.getIntervalWorkout().getIntervals();
        // The array is sized to the collection and filled in its iteration order.
        ChartWorkoutInterval[] workoutIntervals = new ChartWorkoutInterval[intervals.size()];
        for(Interval interval : intervals){
            ChartWorkoutInterval currentInterval = new ChartWorkoutInterval();
            MiCoachZoneType zoneType = MiCoachZoneType.fromValue(interval.getZoneColorId());
            currentInterval.setZoneType(zoneType);
            currentInterval.setStart(currentTime);
            
            // In calorie-based workouts each interval gets the time the target was reached, or the
            // whole workout duration if it never was. For example, a target reached at 1200 s with
            // two intervals gives 0–1200 and 1200–2400.
            if(completedWorkout.getIntervalWorkout().getDurationType() == DurationType.CALORIE.getIntValue()) {
                currentTime += (caloriesTrainingTargetTimeFromStart != null ? caloriesTrainingTargetTimeFromStart :
                        completedWorkout.getStatistics().getTotalWorkoutDurationSecs());
            } else {
                // Otherwise durations add up, e.g. 300 and 600 give 0–300 and 300–900; a first
                // interval with duration 0 instead spans the whole workout.
                currentTime += (currentTime == 0 && interval.getDuration() == 0 ? completedWorkout.getStatistics().getTotalWorkoutDurationSecs() :
                        interval.getDuration());
            }
            currentInterval.setEnd(currentTime);
            workoutIntervals[counter++] = currentInterval;
        }
        return workoutIntervals;
    }
}
