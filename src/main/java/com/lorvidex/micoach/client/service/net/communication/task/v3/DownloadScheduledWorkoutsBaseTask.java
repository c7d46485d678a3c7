/*
 * Downloads the user's scheduled workouts with a GET to the V3 workouts endpoint and rebuilds the
 * local calendar for one scheduled workout type. processResponse first clears that type's
 * scheduled entries and resets the schedule dates on the workouts the subclass supplies. Each
 * response entry is matched to one of those workouts by template training id; if none matches, the
 * subclass creates one. The loop collects media, equipment and calendar entries, then stores them
 * and finally calls the subclass's persistWorkouts. Subclasses choose the scheduled type, whether
 * completed entries are requested, extra fields, and how workouts are created and saved.
 */
package com.lorvidex.micoach.client.service.net.communication.task.v3;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.AbstractOpenApiV3ServerCommunicationTask;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.WorkoutTrainingDto;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.WorkoutTrainingsResponse;
import com.lorvidex.micoach.client.service.net.communication.task.v3.mapper.BaseWorkoutMapperHelper;
import com.lorvidex.micoach.client.store.domain.accessory.SfEquipmentEntry;
import com.lorvidex.micoach.client.store.domain.user.Gender;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.ScheduledWorkout;
import com.lorvidex.micoach.client.store.domain.workout.ScheduledWorkoutType;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.SfMediaUrlEntry;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.persistency.workout.ScheduledWorkoutListService;
import com.lorvidex.micoach.persistency.workout.sf.SfEquipmentEntryService;
import com.lorvidex.micoach.persistency.workout.sf.SfMediaUrlEntryService;
import com.lorvidex.micoach.persistency.workout.sf.SfMovementInfoService;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpMethod;

/**
 * Download scheduled (V3) workouts from Calendar for user's active plans or custom workouts.
 * 
 */
@SuppressWarnings("PMD.BrokenNullCheck")
public abstract class DownloadScheduledWorkoutsBaseTask extends
        AbstractOpenApiV3ServerCommunicationTask<WorkoutTrainingsResponse> {

    public static final String BUNDLE_WORKOUT_TYPES = "DownloadScheduledWorkoutsBaseTask.WorkoutTypes";

    private static final Logger LOGGER = LoggerFactory.getLogger(DownloadScheduledWorkoutsBaseTask.class);
    /**
     * Filled by getServicePath in this order: type, isCompleted, fields, lang. The path asks for
     * page 1 with up to 999 items.
     */
    private static final String SERVICE_PATH = "Users/{userId}/workouts?type=%s&isScheduled=true&isCompleted=%s&page=1&itemsPerPage=999&fields=%s&lang=%s";
    private static final String FIELDS = "general,trainingComponents,intervals,movements,trainingNotes";
    /**
     * Passed to setMaxRetry in the constructor.
     */
    private static final int MAX_RETRIES = 2;

    @Inject
    private SfMediaUrlEntryService mediaUrlEntryService;
    @Inject
    private SfEquipmentEntryService equipmentEntryService;
    @Inject
    protected ScheduledWorkoutListService scheduledWorkoutsService;
    @Inject
    private LocalSettingsService settingsService;
    @Inject
    private SfMovementInfoService movementInfoService;
    @Inject
    protected UserProfileService userProfileService;

    /**
     * Set from the bundle; when absent, the type parameter is sent empty.
     */
    private String workoutTypes;
    /**
     * Read from the user profile in the constructor. It is used for workout mapping through
     * getGender and for tagging SF media URL entries.
     */
    private Gender gender;

    public DownloadScheduledWorkoutsBaseTask(Context context, ServerCommStatusHandler taskHandler, Bundle bundle) {
        super(context, taskHandler, bundle, WorkoutTrainingsResponse.class);
        setUseUserCredentials(true);
        setRequestMethod(HttpMethod.GET);
        setWorkoutTypes(bundle.getString(BUNDLE_WORKOUT_TYPES));
        setMaxRetry(MAX_RETRIES);
        gender = userProfileService.getUserProfile().getGender();
    }

    @Override
    protected OpenApiV3Request getBody() {
        return null;
    }

    /**
     * With no workout types, showCompleted false, the default fields and language code "en", this
     * gives
     * "Users/{userId}/workouts?type=&isScheduled=true&isCompleted=false&page=1&itemsPerPage=999&fields=general,trainingComponents,intervals,movements,trainingNotes&lang=en".
     * The {userId} placeholder is left for the superclass.
     */
    @Override
    protected String getServicePath() {
        return String.format(Locale.ENGLISH, SERVICE_PATH, workoutTypes != null ? workoutTypes : "",
                String.valueOf(showCompleted()), getFields(), settingsService.getLanguageCode());
    }

    /**
     * Subclasses may extend this; the plan task appends ",plan".
     */
    protected String getFields() {
        return FIELDS;
    }

    /**
     * Returns the local id mapped from the id parsed out of the entry's training href. It returns
     * -1 when there is no training or the href cannot be parsed, and processResponse skips any
     * negative id.
     */
    private int getWorkoutId(WorkoutTrainingDto workout) {
        int result = -1;

        WorkoutTrainingDto training = workout.getTraining();

        if (training == null) {
            LOGGER.error("Training not present.");
        } else {
            String parsedTrainingId = BaseWorkoutMapperHelper.parseTrainingId(training.getHref());
            if (parsedTrainingId == null) {
                LOGGER.error("Unable to parse training id.");
            } else {
                result = BaseWorkoutMapperHelper.mapV3ToId(parsedTrainingId);
            }
        }
        return result;
    }

    /**
     * Copies the server name only when the scheduled workout id equals the workout id; with 501
     * and 501 the name is replaced, with 501 and 777 it is kept. The scheduled id and order are
     * always copied, and the order sets both the order number and the list order.
     */
    private void updateWorkout(BaseWorkout workout, WorkoutTrainingDto response) {
        if (workout != null) {
            long scheduledWorkoutId = Long.valueOf(response.getScheduledWorkoutId());
            long workoutId = Long.valueOf(response.getWorkoutId());

            String name = response.getWorkoutName();
            if (!TextUtils.isEmpty(name) && scheduledWorkoutId == workoutId) {
                LOGGER.debug("--workout change name: {}", name);
                workout.setWorkoutName(name);
            }
            workout.setScheduledWorkoutId(scheduledWorkoutId);

            workout.setWorkoutOrderNumber(response.getOrder());
            workout.setListOrder(response.getOrder());
        }
    }

    @Override
    protected void processResponse(WorkoutTrainingsResponse response) throws ServerCommunicationException {
        long start = System.currentTimeMillis();
        ScheduledWorkoutType scheduledWorkoutType = getScheduledWorkoutType();
        // Clearing happens before any entry is processed, and only for this task's type, so
        // calendar entries of the other scheduled type stay untouched.
        scheduledWorkoutsService.clearByType(scheduledWorkoutType);

        List<BaseWorkout> workouts = getWorkouts();

        List<SfMediaUrlEntry> urlEntries = new ArrayList<SfMediaUrlEntry>();
        List<SfEquipmentEntry> sfEquipments = new ArrayList<SfEquipmentEntry>();
        List<ScheduledWorkout> scheduledWorkouts = new ArrayList<ScheduledWorkout>();

        for (BaseWorkout workout : workouts) {
            // Empty schedule dates are set on every known workout before the response is applied.
            workout.setScheduleDates(new ArrayList<Date>());
        }

        for (WorkoutTrainingDto responseEntry : response.getResults()) {

            int templateTrainingId = getWorkoutId(responseEntry);
            if (templateTrainingId < 0) {
                continue;
            }

            // An existing workout is reused, so an entry that repeats a template id adds a
            // calendar entry but creates no second workout.
            BaseWorkout workout = findWorkout(workouts, templateTrainingId);
            if (workout == null) {
                workout = createWorkout(responseEntry);

                // fill media index & workout-equipment index
                if (workout instanceof BaseSfWorkout) {
                    LOGGER.debug("---- sf workout: {}", templateTrainingId);

                    // The equipment entries are keyed by the workout's V3 id, and the media
                    // entries are built from the mapped SF workout. Both are collected here and
                    // written after the loop.
                    Long v3Id = workout.getV3Id();

                    BaseWorkoutMapperHelper.createEquipments(v3Id, responseEntry.getMovements(), sfEquipments);
                    BaseWorkoutMapperHelper.createMediaEntries((BaseSfWorkout) workout, urlEntries);
                }

                if (workout == null) {
                    continue;
                }

                // The new workout joins the list, so later entries with the same template id find
                // it through findWorkout.
                workouts.add(workout);
            }

            updateWorkout(workout, responseEntry);

            // insert entry to calendar
            if (workout != null) {
                Date scheduledDate = responseEntry.getScheduledDate();
                if (scheduledDate != null) {
                    ScheduledWorkout scheduledWorkout = null;
                    try {
                        // An existing calendar row with this workout id is reused and overwritten.
                        // If none is found, or the lookup fails (the failure is logged and
                        // reported), a new row is created. Entries without a scheduled date
                        // produce no calendar row.
                        scheduledWorkout = scheduledWorkoutsService.findWorkoutById(responseEntry.getWorkoutId());
                    } catch (DataAccessException e) {

                        String error = "Unable to find scheduled workout.";
                        LOGGER.error(error, e);
                        ReportUtil.logHandledException(error, e);
                    }

                    if (scheduledWorkout == null) {
                        scheduledWorkout = new ScheduledWorkout();
                    }

                    scheduledWorkout.setScheduledDateTS(scheduledDate.getTime());
                    scheduledWorkout.setIsTemplate(false);
                    scheduledWorkout.setScheduledWorkoutId(responseEntry.getWorkoutId());
                    // The row keeps both ids: the workout id of this occurrence and the scheduled
                    // workout id from the entry, which is stored as the template id.
                    scheduledWorkout.setScheduledTemplateWorkoutId(responseEntry.getScheduledWorkoutId());
                    scheduledWorkout.setTemplateWorkout(workout);
                    scheduledWorkout.setIsCompleted(responseEntry.isCompleted());
                    scheduledWorkout.setScheduledWorkoutType(scheduledWorkoutType);
                    scheduledWorkouts.add(scheduledWorkout);
                }
            }

        }

        // All stores are written only after every entry has been processed. The subclass persists
        // its workouts last.
        // The URLs were picked for the user's gender, which the media download reads them back by.
        for (SfMediaUrlEntry urlEntry : urlEntries) {
            urlEntry.setGender(gender.getIntValue());
        }
        BaseWorkoutMapperHelper.persistMediaInfoEntries(mediaUrlEntryService, urlEntries);
        BaseWorkoutMapperHelper.persistEquipmentEntries(equipmentEntryService, sfEquipments);
        // fill scheduled workout index
        BaseWorkoutMapperHelper.persistScheduledWorkouts(scheduledWorkoutsService, scheduledWorkouts);
        persistWorkouts(workouts);

        LOGGER.debug("--sync processResponse for {} lasted {} ms", this, System.currentTimeMillis() - start);
    }

    /**
     * Linear scan that returns the first workout whose id, taken as an int, equals the given id.
     * Null elements are skipped, and null is returned when nothing matches.
     */
    private BaseWorkout findWorkout(List<BaseWorkout> workouts, int id) {
        for (BaseWorkout baseWorkout : workouts) {
            if (baseWorkout != null && baseWorkout.getId().intValue() == id) {
                return baseWorkout;
            }
        }
        return null;
    }

    /**
     * Sets workout types whose workouts are to be downloaded.
     * 
     * @param workoutTypes
     */
    public void setWorkoutTypes(String workoutTypes) {
        this.workoutTypes = workoutTypes;
    }

    protected abstract List<BaseWorkout> getWorkouts();

    protected abstract boolean showCompleted();

    protected abstract BaseWorkout createWorkout(WorkoutTrainingDto workout);

    protected abstract void persistWorkouts(List<BaseWorkout> workouts);

    protected abstract ScheduledWorkoutType getScheduledWorkoutType();

    /**
     * Lets subclasses map workouts with the gender read at construction.
     */
    protected Gender getGender() {
        return gender;
    }
}
