/*
 * Builds WorkoutMovement rows from the movement sets inside SF workouts, moving local data from
 * version 7 to version 8. The sources are the custom SF workouts, the SF plan's planned workouts
 * and the completed workouts flagged as SF. update gathers the workouts and walks each one through
 * prepareWorkoutMovementsFromTrainingComponents, which goes from training component to circuit to
 * movement to set. It appends one WorkoutMovement per set to a shared list. Names and tips come
 * from SfMovementInfoService, while image and video URLs come from getMediaAssetUrl for the user's
 * gender. The list is saved once, at the end.
 */
package com.lorvidex.micoach.migration.general.migrator;

import com.lorvidex.micoach.client.store.domain.plan.sf.SfPlan;
import com.lorvidex.micoach.client.store.domain.user.Gender;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.AssetMediaType;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.Circuit;
import com.lorvidex.micoach.client.store.domain.workout.sf.Movement;
import com.lorvidex.micoach.client.store.domain.workout.sf.MovementSet;
import com.lorvidex.micoach.client.store.domain.workout.sf.SfMediaUrlEntry;
import com.lorvidex.micoach.client.store.domain.workout.sf.SfMovementInfoEntry;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;
import com.lorvidex.micoach.client.store.domain.workout.sf.WorkoutMovement;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.plan.PlanService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.persistency.util.IteratorUtil;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.persistency.workout.SQLiteCustomWorkoutListService;
import com.lorvidex.micoach.persistency.workout.sf.SQLiteSfMediaUrlEntryService;
import com.lorvidex.micoach.persistency.workout.sf.SQLiteSfWorkoutMovementService;
import com.lorvidex.micoach.persistency.workout.sf.SfMovementInfoService;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Migrator that performs migration of workout movements for sf workouts, plans & completed workouts
 * 
 * 
 */
public class WorkoutMovementsMigrator implements DataMigrator {

    private final static Logger LOGGER = LoggerFactory.getLogger(WorkoutMovementsMigrator.class);

    private final static int FROM_VERSION = 7;
    private final static int TO_VERSION = 8;

    private SQLiteCustomWorkoutListService customWorkoutListService;
    private PlanService planService;
    private SQLiteSfWorkoutMovementService workoutMovementService;
    private SfMovementInfoService sfMovementInfoService;
    private SQLiteSfMediaUrlEntryService mediaUrlEntryService;
    private UserProfileService userProfileService;
    private CompletedWorkoutService completedWorkoutService;

    @Inject
    public WorkoutMovementsMigrator(SQLiteCustomWorkoutListService customWorkoutListService, PlanService planService,
            SQLiteSfWorkoutMovementService workoutMovementService, SfMovementInfoService sfMovementInfoService,
            SQLiteSfMediaUrlEntryService mediaUrlEntryService, UserProfileService userProfileService, CompletedWorkoutService completedWorkoutService) {
        this.customWorkoutListService = customWorkoutListService;
        this.planService = planService;
        this.workoutMovementService = workoutMovementService;
        this.sfMovementInfoService = sfMovementInfoService;
        this.mediaUrlEntryService = mediaUrlEntryService;
        this.userProfileService = userProfileService;
        this.completedWorkoutService = completedWorkoutService;
    }

    @Override
    public int update(int localVersion) throws DataAccessException {

        List<BaseSfWorkout> customWorkouts = customWorkoutListService.getSfWorkouts();
        List<WorkoutMovement> workoutMovements = new ArrayList<WorkoutMovement>();
        // Male is the default when no user profile exists; otherwise the profile's gender selects
        // the media variants.
        int genderId = Gender.MALE.getIntValue();

        UserProfile userProfile = userProfileService.getUserProfile();
        if (userProfile != null) {
            genderId = userProfile.getGender().getIntValue();
        }

        SfPlan sfPlan = planService.getSfPlan();
        if (sfPlan != null) {
            // SF plan workouts are added to the custom list so both are processed by the same
            // loop.
            customWorkouts.addAll(new ArrayList<BaseSfWorkout>(sfPlan.getPlannedWorkouts()));
        }

        for (BaseSfWorkout workout : customWorkouts) {

            if (workout == null) {
                continue;
            }

            LOGGER.debug("migrating workout: {}", workout.getWorkoutName());

            prepareWorkoutMovementsFromTrainingComponents(workout.getTrainingComponents(), workoutMovements, genderId);
        }

        List<CompletedWorkout> completedWorkouts = completedWorkoutService.listEntities();

        for (CompletedWorkout completedWorkout : completedWorkouts) {

            // Completed workouts that are not SF are skipped, since only SF workouts carry
            // training components with movement sets.
            if (completedWorkout.isSfWorkout()) {
                LOGGER.debug("migrating completed workout: {}", completedWorkout.getWorkoutName());
                prepareWorkoutMovementsFromTrainingComponents(completedWorkout.getSfTrainingComponents(), workoutMovements,
                    genderId);
            }
        }

        LOGGER.debug("saving workoutMovements: {}", workoutMovements.size());
        // All rows from workouts and completed workouts are saved in one call; an exception before
        // this point stores none of them.
        workoutMovementService.updateList(workoutMovements);

        return TO_VERSION;
    }

    /**
     * Appends to workoutMovements rather than returning a list, so rows from every workout gather
     * in the caller's single list.
     */
    private void prepareWorkoutMovementsFromTrainingComponents(Collection<TrainingComponent> trainingComponents,
            List<WorkoutMovement> workoutMovements, int genderId) {

        Iterator<TrainingComponent> trainingComponentIterator = trainingComponents.iterator();

        while (trainingComponentIterator.hasNext()) {

            TrainingComponent trainingComponent = trainingComponentIterator.next();

            Iterator<Circuit> circuitIterator = trainingComponent.getCircuits().iterator();
            while (circuitIterator.hasNext()) {

                Circuit circuit = circuitIterator.next();

                Iterator<Movement> movementIterator = circuit.getMovements().iterator();
                while (movementIterator.hasNext()) {

                    Movement movement = movementIterator.next();
                    long movementId = movement.getMovementId();

                    SfMovementInfoEntry movementInfoEntryById = null;

                    try {
                        movementInfoEntryById = sfMovementInfoService.findMovementInfoEntryById(movementId);
                    } catch (DataAccessException e) {
                        ReportUtil.logHandledException("Could not migrate movement '" + movementId
                                + "'. MovementInfoEntry not found.", e);
                        // A failed lookup skips this movement and all its sets, then moves on to
                        // the next movement. A lookup that returns null still produces rows, but
                        // without text fields.
                        continue;
                    }

                    Iterator<MovementSet> movementSetIterator = movement.getMovementSets().iterator();

                    // Set numbers restart for each movement and are pre-incremented, so a movement
                    // with three sets yields 1, 2 and 3.
                    int setOrderNum = 0;
                    while (movementSetIterator.hasNext()) {

                        MovementSet movementSet = movementSetIterator.next();

                        WorkoutMovement workoutMovement = new WorkoutMovement();
                        workoutMovement.setParentTrainingComponent(trainingComponent);
                        workoutMovement.setCircuitOrderNumber(circuit.getCircuitOrderNumber());
                        workoutMovement.setSetOrderNumber(++setOrderNum);
                        workoutMovement.setExcerciseOrderNumber(movement.getMovementOrderNumber());
                        // Media URLs are looked up per set, so every set of one movement gets the
                        // same thumbnail and video URL.
                        workoutMovement.setThumbnailUrlId(getMediaAssetUrl(movement, genderId,
                            AssetMediaType.IMAGE_TYPE));
                        workoutMovement.setVideoUrlId(getMediaAssetUrl(movement, genderId, AssetMediaType.VIDEO_TYPE));

                        if (movementInfoEntryById != null) {
                            workoutMovement.setName(movementInfoEntryById.getName());
                            workoutMovement.setCoachingTips(movementInfoEntryById.getCoachTips());
                            workoutMovement.setFeelIt(movementInfoEntryById.getFeelItText());
                            workoutMovement.setDescription(movementInfoEntryById.getDescription());
                        }

                        workoutMovement.setMovementId(movementId);
                        // Completed values come from the set as recorded, while the target values
                        // come from the prescribed values.
                        workoutMovement.setCompletedLoad(movementSet.getCompletedLoad());
                        workoutMovement.setCompletedReps(movementSet.getCompletedReps());
                        workoutMovement.setCompletedTime(movementSet.getCompletedTime());
                        workoutMovement.setTargetLoad(movementSet.getPrescribedLoad());
                        workoutMovement.setTargetReps(movementSet.getPrescribedReps());
                        workoutMovement.setTargetTime(movementSet.getPrescribedTime());

                        workoutMovements.add(workoutMovement);
                    }

                    // Each iterator is closed once its loop finishes, innermost first, before the
                    // outer loop advances.
                    IteratorUtil.close(movementSetIterator);
                }

                IteratorUtil.close(movementIterator);
            }

            IteratorUtil.close(circuitIterator);
        }

        IteratorUtil.close(trainingComponentIterator);
    }

    /**
     * Returns the URL string of the entry matching the movement, media type id and gender, or null
     * when there is no such entry.
     */
    private String getMediaAssetUrl(Movement movement, int genderId, AssetMediaType assetMediaType) {
        String mediaUrl = null;

        SfMediaUrlEntry mediaUrlEntry = mediaUrlEntryService.findSfMediaUrlEntryByMovementAndType(
            movement.getMovementId(), assetMediaType.getId(), genderId);

        if (mediaUrlEntry != null) {
            mediaUrl = mediaUrlEntry.getURLStr();
        }

        return mediaUrl;
    }

    @Override
    public int getSupportedLocalVersion() {
        return FROM_VERSION;
    }
}
