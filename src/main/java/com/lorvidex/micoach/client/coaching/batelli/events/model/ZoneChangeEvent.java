package com.lorvidex.micoach.client.coaching.batelli.events.model;

import com.lorvidex.micoach.client.store.domain.narration.SteveIndex;
import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;
import com.lorvidex.micoach.sensors.batelli.model.BatelliZoneChangeEvent;

/**
 * Carries one coaching narration to the watch together with a zone color id and two times in
 * seconds. Fields set to zero by the factory methods below are simply not used for that event
 * kind.
 */
public class ZoneChangeEvent {
    /**
     * Coaching output enumeration.
     */
    private SteveIndex narrationId;
    
    /**
     * ZoneColorId
     */
    private int zoneColorId;
    
    /**
     * Target zone duration.
     */
    private int durationSeconds;
    
    /**
     * Remaining zone time (seconds).
     */
    private int remainingSeconds;

   
    /**
     * ZoneChangeEvent constructor
     * @param narrationId coaching output enumeration
     * @param zoneColorId ZoneColorId
     * @param durationSeconds target zone duration in seconds
     * @param remainingSeconds remaining zone time in seconds
     */
    public ZoneChangeEvent(SteveIndex narrationId,
                           int zoneColorId,
                           int durationSeconds,
                           int remainingSeconds) {
        this.narrationId = narrationId;
        this.zoneColorId = zoneColorId;
        this.durationSeconds = durationSeconds;
        this.remainingSeconds = remainingSeconds;
    }

    /**
     * Returns narrationId
     * @return Returns the narrationId.
     */
    public SteveIndex getNarrationId() {
        return narrationId;
    }

    /**
     * Sets a new value for narrationId
     * @param narrationId The narrationId to set.
     */
    public void setNarrationId(SteveIndex narrationId) {
        this.narrationId = narrationId;
    }

    /**
     * Returns zoneColorId
     * @return Returns the zoneColorId.
     */
    public int getZoneColorId() {
        return zoneColorId;
    }

    /**
     * Sets a new value for zoneColorId
     * @param zoneColorId The zoneColorId to set.
     */
    public void setZoneColorId(int zoneColorId) {
        this.zoneColorId = zoneColorId;
    }

    /**
     * Returns durationSeconds
     * @return Returns the durationSeconds.
     */
    public int getDurationSeconds() {
        return durationSeconds;
    }

    /**
     * Sets a new value for durationSeconds
     * @param durationSeconds The durationSeconds to set.
     */
    public void setDurationSeconds(int durationSeconds) {
        this.durationSeconds = durationSeconds;
    }

    /**
     * Returns remainingSeconds
     * @return Returns the remainingSeconds.
     */
    public int getRemainingSeconds() {
        return remainingSeconds;
    }

    /**
     * Sets a new value for remainingSeconds
     * @param remainingSeconds The remainingSeconds to set.
     */
    public void setRemainingSeconds(int remainingSeconds) {
        this.remainingSeconds = remainingSeconds;
    }

    /**
     * Constructs an parcelable object to deliver data to batelli.
     * @return parcelable
     */
    public BatelliZoneChangeEvent toParcelable() {
        // Only the narration type derived from narrationId is copied, never the id itself, so
        // several ids that map to the same type look the same on the receiving side.
        BatelliZoneChangeEvent retval = new BatelliZoneChangeEvent();
        retval.setDurationSeconds(durationSeconds);
        retval.setRemainingSeconds(remainingSeconds);
        retval.setZoneColorId(zoneColorId);
        retval.setNarrationType(getNarrationType(narrationId));
        return retval;
    }

    /**
     * String object representation
     * @return as string
     */
    @Override
    public String toString() {
        return "ZoneChangeEvent [narrationId=" + narrationId
                + ", zoneColorId=" + zoneColorId
                + ", durationSeconds=" + durationSeconds
                + ", remainingSeconds=" + remainingSeconds + "]";
    }

    /**
     * Determines next interval from interval workout
     * @param actualZoneId actual zone id
     * @param next next zone
     * @param remainingSeconds remaining time
     * @return zone change event
     */
    public static ZoneChangeEvent nextInterval(int actualZoneId, Interval next, int remainingSeconds) {
        SteveIndex steveIndex;
        // A current id below the next interval's id gives the speed-up narration and one above it
        // gives slow-down. Equal ids only announce the zone and its duration.
        if (actualZoneId < next.getZoneColorId()) {
            steveIndex = SteveIndex.SI_SPEED_UP_TO_TARGET_FOR_DUR;
        } else if (actualZoneId > next.getZoneColorId()) {
            steveIndex = SteveIndex.SI_SLOW_DOWN_TO_TARGET_FOR_DUR;
        } else {
            steveIndex = SteveIndex.SI_ZONE_FOR_DURATION;
        }

        // The duration is the next interval's target length. remainingSeconds is passed through
        // unchanged from the caller.
        return new ZoneChangeEvent(steveIndex,
                                   next.getZoneColorId(),
                                   next.getDuration(),
                                   remainingSeconds);
    }

    /**
     * Creates an assessment zone change event.
     * @param narrationId steveIndex
     * @return ZoneChangeEvent
     */
    public static ZoneChangeEvent assessmentZoneChange(SteveIndex narrationId) {
        // Assessment zone changes carry only the narration. Zone, duration and remaining time are
        // all zero.
        return new ZoneChangeEvent(narrationId, 0, 0, 0);
    }
    
    /**
     * Creates an assessment zone countdown event.
     * @param effort score effort
     * @param remainingSeconds remaining seconds
     * @return ZoneChangeEvent
     */
    public static ZoneChangeEvent assessmentZoneCountdown(int effort, int remainingSeconds) {
        // The effort score travels in the zoneColorId slot. The fixed narration maps to the
        // MAINTAIN type.
        return new ZoneChangeEvent(SteveIndex.SI_MAINTAIN_TARGET_SPEED, effort, 0, remainingSeconds);
    }
    
    /**
     * Creates a batelli reminder narration.
     * @param narrationId reminder id
     * @param zoneColorId actual zone
     * @return ZoneChangeEvent
     */
    public static ZoneChangeEvent reminder(SteveIndex narrationId, int zoneColorId) {
        // Reminders repeat the given zone and carry zero for both times.
        return new ZoneChangeEvent(narrationId, zoneColorId, 0, 0);
    }
    
    /**
     * Creates an event to finish workout.
     * @param remainingSeconds remaining seconds
     * @return ZoneChangeEvent
     */
    public static ZoneChangeEvent endWorkout(int remainingSeconds) {
        // Maps to the WORKOUT_COMPLETE type in toParcelable.
        return new ZoneChangeEvent(SteveIndex.SI_WORKOUT_COMPLETE, 0, 0, remainingSeconds);
    }

    /**
     * Converts narration id into type.
     * @param narrationId narration id
     * @return narration type
     */
    private static BatelliZoneChangeEvent.NarrationType getNarrationType(SteveIndex narrationId) {
        // Any id not listed below, including null, stays UNKNOWN. The comparisons use ==, so a
        // null id falls through without throwing.
        BatelliZoneChangeEvent.NarrationType retval = BatelliZoneChangeEvent.NarrationType.UNKNOWN;
        if (narrationId == SteveIndex.SI_SPEED_UP_TO_TARGET_FOR_DUR
                || narrationId == SteveIndex.SI_SPEED_UP_TO_TARGET
                || narrationId == SteveIndex.SI_SPEED_UP_TO_SPEED) {
            retval = BatelliZoneChangeEvent.NarrationType.SPEED_UP;
        } else if (narrationId == SteveIndex.SI_SLOW_DOWN_TO_TARGET_FOR_DUR
                || narrationId == SteveIndex.SI_SLOW_DOWN_TO_TARGET
                || narrationId == SteveIndex.SI_SLOW_DOWN_TO_SPEED) {
            retval = BatelliZoneChangeEvent.NarrationType.SLOW_DOWN;
        } else if (narrationId == SteveIndex.SI_MAINTAIN_ZONE
                || narrationId == SteveIndex.SI_MAINTAIN_PACE_FOR_DUR
                || narrationId == SteveIndex.SI_MAINTAIN_TARGET_PACE
                || narrationId == SteveIndex.SI_MAINTAIN_TARGET_SPEED
                || narrationId == SteveIndex.SI_ZONE_ACHIEVED) {
            retval = BatelliZoneChangeEvent.NarrationType.MAINTAIN;
        } else if (narrationId == SteveIndex.SI_WORKOUT_COMPLETE) {
            retval = BatelliZoneChangeEvent.NarrationType.WORKOUT_COMPLETE;
        } else if (narrationId == SteveIndex.SI_ZONE_FOR_DURATION) {
            // The equal-zone narration from nextInterval becomes INSTRUCTIONAL_ONLY, not MAINTAIN.
            retval = BatelliZoneChangeEvent.NarrationType.INSTRUCTIONAL_ONLY;
        }

        return retval;
    }
}
