package com.lorvidex.micoach.persistency.workout.cardio.data;

import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarker;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

import java.util.Collection;

/**
 * Service which operates on workout lap data.
 */
public interface WorkoutLapService {
    /** The max autolap count key. */
    public static final String MAX_AUTO_LAP_COUNT_KEY =
            "com.lorvidex.micoach.persistency.workout.cardio.data.WorkoutLapService.MAX_AUTOLAP_COUNT";

    /** The default max autolap count. */
    public static final int DEFAULT_MAX_AUTOLAP_COUNT = 99;

    /**
     * Get set of laps of the workout which are auto laps if given boolean is so
     * 
     * @param autoLap
     *            whether auto laps or manual laps are requested
     * @return list of <code>LapMarker</code> events
     * @throws DataAccessException
     *             unable to access DB.
     */
    Collection<LapMarker> getLaps(boolean autoLap) throws DataAccessException;

    /**
     * Splits are by kilometre when byKM is true, otherwise by mile. As with getLaps, the shown
     * implementation ends the list with an end marker for the split in progress.
     */
    Collection<LapMarker> getSplits(boolean byKM) throws DataAccessException;

    /**
     * Calculate statistics for specific lap
     * 
     * @param lapIndex
     *            index of the lap
     * @param isAuto
     *            whether the lap is an auto lap
     * @param lastWorkoutStatistics
     *            latest known workout statistics, may be null
     * @return statistics for the lap, or null if there is no such lap
     * @throws DataAccessException
     *             unable to access DB
     */
    WorkoutStatistics calculateLapStatistics(int lapIndex, boolean isAuto, WorkoutStatistics lastWorkoutStatistics)
            throws DataAccessException;

    /**
     * Unfold statistics for given workout event marker belonging to the same workout being persisted
     * 
     * @param marker
     *            the lap marker
     * @return statistics for given workout event
     * @throws DataAccessException
     *             unable to access DB
     */
    WorkoutStatistics calculateLapStatistics(LapMarker marker) throws DataAccessException;

    /**
     * The result is in milliseconds and never negative. A null first marker means the workout
     * start, and a null second marker gives 0.
     */
    long calculateLapTime(LapMarker first, LapMarker second);

    /**
     * Counts the lap in progress as well, so the shown implementation never returns less than 1.
     */
    long getLapCount(boolean autoLap) throws DataAccessException;

    long getSplitCount(boolean byKM) throws DataAccessException;

    /**
     * Remove all auto lap markers from persistency
     * 
     * @throws DataAccessException
     *             unable to access DB
     */
    void removeCachedAutoLapMarkers() throws DataAccessException;

    boolean canAddAutoLap();

    /**
     * Throws DataAccessException once canAddAutoLap is false.
     */
    void addAutoLapMarker(LapMarker event) throws DataAccessException;

    void addManualLapMarker(LapMarker event) throws DataAccessException;
}
