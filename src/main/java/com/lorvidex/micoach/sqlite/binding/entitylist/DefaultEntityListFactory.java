/*
 * Supplies the fixed list of persistent classes that the database helper walks to create, drop or
 * empty one table per class. The list is built once per instance with Arrays.asList, so its size
 * is fixed: add or remove throws UnsupportedOperationException, while set can still replace an
 * element. When this factory is the one given to MicoachOrmHelper, createTables, dropTables and
 * clearData each iterate these same 47 classes in the order written here. So tables are created
 * and dropped in that order, and a class left out of the list gets no table on a fresh install and
 * keeps its rows when clearData runs.
 */
package com.lorvidex.micoach.sqlite.binding.entitylist;

import com.lorvidex.micoach.client.store.domain.accessory.DeviceAccessory;
import com.lorvidex.micoach.client.store.domain.accessory.SfEquipmentEntry;
import com.lorvidex.micoach.client.store.domain.achievements.AchievementData;
import com.lorvidex.micoach.client.store.domain.achievements.Achievements;
import com.lorvidex.micoach.client.store.domain.achievements.PerZoneStatistics;
import com.lorvidex.micoach.client.store.domain.achievements.WorkoutHistoryStatsData;
import com.lorvidex.micoach.client.store.domain.batelli.BatelliActivityRecordDataPoint;
import com.lorvidex.micoach.client.store.domain.batelli.BatelliActivitySummaryRecordDataPoint;
import com.lorvidex.micoach.client.store.domain.batelli.BatelliDailyGoalChangeEntry;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.feed.BlogItem;
import com.lorvidex.micoach.client.store.domain.fitness.FitTestResult;
import com.lorvidex.micoach.client.store.domain.marketing.AboutTipsContent;
import com.lorvidex.micoach.client.store.domain.marketing.GearDescription;
import com.lorvidex.micoach.client.store.domain.marketing.MarketingMessage;
import com.lorvidex.micoach.client.store.domain.marketing.NewsMessage;
import com.lorvidex.micoach.client.store.domain.marketing.ShoeDescription;
import com.lorvidex.micoach.client.store.domain.narration.AdditionalNarration;
import com.lorvidex.micoach.client.store.domain.narration.NarrationDescription;
import com.lorvidex.micoach.client.store.domain.newsletter.NewsletterChildEntry;
import com.lorvidex.micoach.client.store.domain.plan.BasePlanTraining;
import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.store.domain.user.BPMCalorieConstants;
import com.lorvidex.micoach.client.store.domain.user.GlobalSettings;
import com.lorvidex.micoach.client.store.domain.user.ProfileAchievementRecord;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.ScheduledWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.FitnessZone;
import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZone;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarker;
import com.lorvidex.micoach.client.store.domain.workout.event.NarrationEvent;
import com.lorvidex.micoach.client.store.domain.workout.event.ReadingEvent;
import com.lorvidex.micoach.client.store.domain.workout.event.SongStartEvent;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.Circuit;
import com.lorvidex.micoach.client.store.domain.workout.sf.Movement;
import com.lorvidex.micoach.client.store.domain.workout.sf.MovementSet;
import com.lorvidex.micoach.client.store.domain.workout.sf.SfMediaUrlEntry;
import com.lorvidex.micoach.client.store.domain.workout.sf.SfMovementAsset;
import com.lorvidex.micoach.client.store.domain.workout.sf.SfMovementInfoEntry;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;
import com.lorvidex.micoach.client.store.domain.workout.sf.WorkoutMovement;

import java.util.Arrays;
import java.util.List;

/**
 * Default implementation of {@link EntityListFactory}
 */
public class DefaultEntityListFactory implements EntityListFactory {

    /**
     * POJOs bound to the database
     */
    private List<Class<?>> entities = Arrays.asList(ReadingEvent.class,
            NarrationEvent.class,
            LapMarker.class,
            SongStartEvent.class,
            SfMediaUrlEntry.class,
            NarrationDescription.class,
            PerZoneStatistics.class,
            Achievements.class,
            AchievementData.class,
            WorkoutHistoryStatsData.class,
            UserProfile.class,
            MiCoachZone.class,
            FitTestResult.class,
            WorkoutStatistics.class,
            AdditionalNarration.class,
            ActivityType.class,
            Interval.class,
            IntervalDefinition.class,
            MovementSet.class,
            Movement.class,
            Circuit.class,
            TrainingComponent.class,
            DeviceAccessory.class,
            BaseIntervalWorkout.class,
            BaseSfWorkout.class,
            CardioPlan.class,
            CompletedWorkout.class,
            ShoeDescription.class,
            AboutTipsContent.class,
            NewsMessage.class,
            MarketingMessage.class,
            GlobalSettings.class,
            BPMCalorieConstants.class,
            SfEquipmentEntry.class,
            SfMovementInfoEntry.class,
            FitnessZone.class,
            SfMovementAsset.class,
            GearDescription.class,
            BatelliActivityRecordDataPoint.class,
            BasePlanTraining.class,
            BatelliDailyGoalChangeEntry.class,
            BatelliActivitySummaryRecordDataPoint.class,
            ScheduledWorkout.class,
            WorkoutMovement.class,
            BlogItem.class,
            ProfileAchievementRecord.class,
            NewsletterChildEntry.class);

    /* (non-Javadoc)
     * @see com.lorvidex.micoach.sqlite.binding.entitylist.EntityListFactory#getEntityClasses()
     */
    @Override
    public List<Class<?>> getEntityClasses() {
        // Hands back the field itself, not a copy, so every caller shares one list instance. A
        // caller that calls set on it changes what every later caller sees, and a call to add or
        // remove fails because the array behind the list has a fixed length. No setter for the
        // field is shown, so the list stays the one built when this instance was constructed, with
        // the same classes in the same order on every call.
        return entities;
    }
}
