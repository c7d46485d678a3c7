/*
 * Downloads one page of the user's active custom trainings, maps each result to a local workout
 * and saves the list. getServicePath builds the paged query with the user's language code.
 * processResponse decides whether more pages remain and calls updateCustomTrainings. That method
 * clears the stored list when on page 1, maps each result with the user's gender, and persists
 * equipment and media entries for BaseSfWorkout results before writing the whole list. Storage
 * failures are logged and reported rather than thrown, so a database error does not fail the task.
 */
package com.lorvidex.micoach.client.service.net.communication.task.v3;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.CustomTrainingsResponse;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.WorkoutTrainingDto;
import com.lorvidex.micoach.client.service.net.communication.task.v3.mapper.BaseWorkoutMapperHelper;
import com.lorvidex.micoach.client.service.net.communication.task.v3.mapper.CustomWorkoutMapper;
import com.lorvidex.micoach.client.store.domain.user.Gender;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.workout.CustomWorkoutListService;
import com.lorvidex.micoach.persistency.workout.sf.SfEquipmentEntryService;
import com.lorvidex.micoach.persistency.workout.sf.SfMediaUrlEntryService;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Download custom v3 trainings task.
 */
public class DownloadCustomTrainingsTask
        extends AbstractOpenApiV3ServerCommunicationWithLoadMoreTask<CustomTrainingsResponse> {

    /**
     * The two %d slots take the page number and the items per page; the trainingType list is
     * joined to the rest by plain string concatenation.
     */
    private static final String SERVICE_PATH =
            "Users/{userId}/CustomTrainings?page=%d&itemsPerPage=%d&onlyActive=true&fields=components,movements,intervals,notes"
                    + "&trainingType=none,time,pace,calories,preDefinedInterval,"
                    + "userDefinedInterval,v3Assessment,paceZone,strengthAndFlex";

    private static final Logger LOGGER = LoggerFactory.getLogger(DownloadCustomTrainingsTask.class);

    /**
     * Passed to setMaxRetry in the constructor.
     */
    private static final int MAX_RETRIES = 2;

    @Inject
    private CustomWorkoutListService customWorkoutsService;

    @Inject
    private SfEquipmentEntryService equipmentEntryService;

    @Inject
    private SfMediaUrlEntryService mediaUrlEntryService;

    @Inject
    private LocalSettingsService settingsService;

    public DownloadCustomTrainingsTask(Context context, ServerCommStatusHandler statusHandler, Bundle data) {
        super(context, statusHandler, data, CustomTrainingsResponse.class);
        setMaxRetry(MAX_RETRIES);
    }

    @Override
    protected OpenApiV3Request getBody() {
        return null; //no body needed for this request
    }

    @Override
    protected String getServicePath() {
        // The language code is appended after formatting, so it never passes through the format
        // string.
        return String.format(Locale.ENGLISH, SERVICE_PATH, getPage(), getItemsPerPage()) + "&lang=" + settingsService
                .getLanguageCode();
    }

    /**
     * Either condition allows another page; for example, with page 2, 20 items per page and 45
     * total results, 45 > 40 sets load-more even when nextPage is empty.
     */
    @Override
    protected void processResponse(CustomTrainingsResponse response) throws ServerCommunicationException {
        //we can load more if there is a next page or more results than loaded so far
        setCanLoadMore(!TextUtils.isEmpty(response.getNextPage())
                || response.getTotalResults() > getPage() * getItemsPerPage());
        // Only the first page clears previously stored custom trainings, so later pages are saved
        // on top of what page 1 wrote.
        updateCustomTrainings(response, getPage() == 1);
    }

    private void updateCustomTrainings(CustomTrainingsResponse response, boolean deleteOldData)
            throws ServerCommunicationException {
        if (deleteOldData) {
            deleteOldData();
        }
        // The gender is read once per page and used for every mapped workout.
        Gender gender = profileService.getUserProfile().getGender();

        List<BaseWorkout> customWorkouts = new ArrayList<>();
        for (WorkoutTrainingDto restWorkout : response.getResults()) {
            BaseWorkout workout = CustomWorkoutMapper.createDao(restWorkout, gender);
            // Equipment and media entries are stored only for BaseSfWorkout results; equipment is
            // keyed by the workout's v3 id and built from the DTO's movements.
            if (workout instanceof BaseSfWorkout) {
                BaseWorkoutMapperHelper.createAndPersistsEquipments(workout.getV3Id(), restWorkout.getMovements(),
                        equipmentEntryService);
                BaseWorkoutMapperHelper.createAndPersistsMediaEntries((BaseSfWorkout) workout, mediaUrlEntryService);

            }
            customWorkouts.add(workout);

        }
        try {
            // The list is written in one call after all mapping is done; if it fails, the
            // equipment and media entries already persisted in the loop stay stored.
            customWorkoutsService.updateList(customWorkouts);
        } catch (DataAccessException e) {
            String message = "Unable to save custom workout list.";
            LOGGER.error(message, e);
            ReportUtil.logHandledException(message, e);
        }
    }

    /**
     * A failure to clear is swallowed in the same way, so the new page is still saved on top of
     * whatever remained.
     */
    private void deleteOldData() {
        try {
            customWorkoutsService.clearAll();
        } catch (DataAccessException e) {
            String message = "Unable to clear custom workout list.";
            LOGGER.error(message, e);
            ReportUtil.logHandledException(message, e);
        }
    }

}
