/*
 * Data migration step that fills in run scores on stored completed workouts. update reads every
 * workout and picks those whose run score is 0 and for which RunScoreService says a score applies.
 * It sets the score that service calculates and writes only the changed workouts back, in one
 * updateList call, before returning 4.
 */
package com.lorvidex.micoach.migration.general.migrator;

import com.lorvidex.micoach.client.service.workout.runscore.RunScoreService;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Step 3 to 4: gives the stored workouts that can have a run score and have none their run score.
 */
public class RunScoreMigartor implements DataMigrator {

    private static final int FROM_VERSION = 3;
    private static final int TO_VERSION = 4;

    private static final Logger LOGGER = LoggerFactory.getLogger(RunScoreMigartor.class);

    private final CompletedWorkoutService workoutService;
    private final RunScoreService runScoreService;

    @Inject
    public RunScoreMigartor(CompletedWorkoutService workoutService, RunScoreService runScoreService) {
        this.workoutService = workoutService;
        this.runScoreService = runScoreService;
    }

    @Override
    public int update(int oldVersion) throws DataAccessException {
        List<CompletedWorkout> changed = new ArrayList<CompletedWorkout>();
        for (CompletedWorkout workout : workoutService.listEntities()) {
            // A score of 0 counts as missing, so workouts that already have a score keep it and
            // are not rewritten.
            if (workout.getRunScore() == 0 && runScoreService.isRunScoreApplicable(workout)) {
                workout.setRunScore(runScoreService.calculate(workout, false).getRunScore());
                changed.add(workout);
            }
        }
        LOGGER.debug("Run score set on {} workouts.", changed.size());
        // With no changes the write is skipped; for example, 20 workouts of which 3 qualify give
        // one updateList call with 3 entries.
        if (!changed.isEmpty()) {
            workoutService.updateList(changed);
        }
        return TO_VERSION;
    }

    @Override
    public int getSupportedLocalVersion() {
        return FROM_VERSION;
    }
}
