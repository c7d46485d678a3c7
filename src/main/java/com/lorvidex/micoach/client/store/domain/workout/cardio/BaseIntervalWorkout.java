/*
 * Stores an interval workout as an ORMLite row that links to an optional cardio plan, to its
 * IntervalDefinition and to the ScheduledWorkout rows referencing it, along with flags for
 * assessment, completion and route. Its legacy byte format is chosen on each call: serialize and
 * unserialize choose between the planned and custom serializers by calling isPlanned, inherited
 * from BaseWorkout, on this object's current state. The same test decides the value
 * getWorkoutClass returns.
 */
package com.lorvidex.micoach.client.store.domain.workout.cardio;

import com.lorvidex.micoach.client.store.domain.LegacySerializable;
import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.ScheduledWorkout;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Base Interval Workout.
 */
@DatabaseTable(tableName = BaseIntervalWorkout.TABLE_NAME)
public class BaseIntervalWorkout extends BaseWorkout implements LegacySerializable {

    /**
     * Table name.
     */
    public static final String TABLE_NAME = "IntervalWorkouts";

    /**
     * Name of the column of {@link #intervalDefinition}.
     */
    public static final String INTERVAL_DEFINITION_FIELD = "intervalDefinition";

    /**
     * Name of the column of {@link #assessment}.
     */
    public static final String IS_ASSESSMENT_FIELD = "assessment";

    /**
     * Foreign cardio plan. May be null.
     */
    @DatabaseField(columnName = "parentPlan",
            foreign = true, foreignAutoRefresh = true, foreignAutoCreate = true,
            foreignColumnName = "planId",
            canBeNull = true)
    private CardioPlan parentPlan;

    /**
     * Related interval definition. (foreign field)
     */
    @DatabaseField(columnName = INTERVAL_DEFINITION_FIELD,
            foreign = true, foreignAutoRefresh = true, foreignAutoCreate = true,
            foreignColumnName = "id")
    private IntervalDefinition intervalDefinition = new IntervalDefinition();

    /**
     * Flag indicating whether this workout is assessment.
     */
    @DatabaseField(columnName = IS_ASSESSMENT_FIELD, canBeNull = false)
    private boolean assessment;

    /**
     * Flag indicating whether this workout was completed.
     */
    @DatabaseField(canBeNull = false)
    private boolean isCompleted;

    /**
     * Flag indicating whether workout has related map route.
     */
    @DatabaseField(canBeNull = false)
    private boolean hasRoute;

    /**
     * Related map route id.
     */
    @DatabaseField(canBeNull = false)
    private int routeId;

    /**
     * Scheduled workouts.
     */
    @ForeignCollectionField(eager = false, foreignFieldName = "cardioTemplateWorkout")
    private Collection<ScheduledWorkout> scheduledWorkouts = new ArrayList<ScheduledWorkout>();

    @Override
    public int getWorkoutClass() {
        // Returns 3 when isPlanned is true and 1 otherwise.
        return isPlanned() ? 3 : 1;
    }

    public IntervalDefinition getIntervalDefinition() {
        // A new instance starts with an empty IntervalDefinition from the field initializer; when
        // the row is read, ORMLite's foreignAutoRefresh loads the referenced definition row into
        // this field.
        return this.intervalDefinition;
    }

    public void setIntervalWorkout(IntervalDefinition intervalDefinition) {
        this.intervalDefinition = intervalDefinition;
    }

    public boolean isAssessment() {
        return this.assessment;
    }

    public boolean getIsAssessment() {
        // A bean-style alias that reads the same assessment flag as isAssessment.
        return isAssessment();
    }

    public void setIsAssessment(boolean isAssessment) {
        this.assessment = isAssessment;
    }

    @Override
    public boolean getIsCompleted() {
        return this.isCompleted;
    }

    public boolean getHasRoute() {
        return this.hasRoute;
    }

    public int getRouteId() {
        return this.routeId;
    }

    @Override
    public void setIsCompleted(boolean completed) {
        this.isCompleted = completed;
    }

    public void setHasRoute(boolean hasRoute) {
        this.hasRoute = hasRoute;
    }

    public void setRouteId(int id) {
        this.routeId = id;
    }

    /**
     * @return foreign parent cardio plan. May be null.
     */
    public CardioPlan getParentPlan() {
        // The plan is joined through CardioPlan's planId column rather than its id; the column may
        // be null, in which case this returns null.
        return parentPlan;
    }

    /**
     * @param parentPlan the foreign parent plan
     */
    public void setParentPlan(CardioPlan parentPlan) {
        this.parentPlan = parentPlan;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void serialize(DataOutputStream dos) throws IOException {

        // The format is chosen from this object's state: planned workouts use
        // PlannedIntervalWorkoutLegacySerializer and all others the custom one.
        if (isPlanned()) {
            new PlannedIntervalWorkoutLegacySerializer().serialize(this, dos);
        } else {
            new CustomIntervalWorkoutLegacySerializer().serialize(this, dos);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void unserialize(DataInputStream dis) throws IOException {
        // isPlanned is checked before any byte is read, so the planned state must already be set
        // on this instance for the matching layout to be used; the stream itself does not select
        // the reader.
        if (isPlanned()) {
            new PlannedIntervalWorkoutLegacySerializer().unserialize(this, dis);
        } else {
            new CustomIntervalWorkoutLegacySerializer().unserialize(this, dis);
        }
    }

    @Override
    public Collection<ScheduledWorkout> getScheduledWorkouts() {
        // With eager = false, ORMLite supplies a lazily loaded collection of the ScheduledWorkout
        // rows whose cardioTemplateWorkout column points here; before any load it is the empty
        // ArrayList from the initializer.
        return scheduledWorkouts;
    }

    @Override
    public void setScheduledWorkouts(Collection<ScheduledWorkout> scheduledWorkouts) {
        this.scheduledWorkouts = scheduledWorkouts;
    }
}
