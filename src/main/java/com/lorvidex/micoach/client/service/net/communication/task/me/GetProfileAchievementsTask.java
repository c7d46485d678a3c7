/*
 * Downloads one page of the user's achievements and merges it into local storage. getServicePath
 * builds the paged query, adding the language and either one activity type from the bundle or the
 * configured activity list. It also stores that activity type in a field that processResponse
 * reads, so the path must be built before the response is processed. processResponse works out
 * whether more pages exist and clears stored achievements for the activity when handling the first
 * page. It then turns each entry into a record and either updates the stored record with the same
 * id or adds it, logging storage errors rather than throwing them.
 */
package com.lorvidex.micoach.client.service.net.communication.task.me;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.util.WorkoutTypeUtils;
import com.lorvidex.micoach.client.service.net.communication.task.v3.AbstractOpenApiV3ServerCommunicationWithLoadMoreTask;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;
import com.lorvidex.micoach.client.store.domain.user.ProfileAchievementRecord;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.GlobalSettingsService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.ProfileAchievementsService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpMethod;

public class GetProfileAchievementsTask
    extends
        AbstractOpenApiV3ServerCommunicationWithLoadMoreTask<ProfileAchievementsResponse>
{
    private static final String SERVICE_PATH = "Users/me/achievements?page=%d&itemsPerPage=%d";    //$NON-NLS

    private static final Logger LOGGER = LoggerFactory.getLogger(GetProfileAchievementsTask.class);

    @Inject
    private ProfileAchievementsService profileAchievementsService;

    @Inject
    private LocalSettingsService localSettingsService;

    @Inject
    private GlobalSettingsService globalSettingsService;

    /**
     * Assigned only in getServicePath from "StringArg1", and may be null or empty when no single
     * activity type was requested.
     */
    private String activityType;

    /**
     * Total count reported by the last processed response; ProfileAchievementLoadAllTask reads it
     * to plan the remaining pages.
     */
    private int totalResults;

    public GetProfileAchievementsTask(Context c, ServerCommStatusHandler handler, Bundle bundle)
    {
        super(c, handler, bundle, ProfileAchievementsResponse.class);
        setRequestMethod(HttpMethod.GET);
        setUseUserCredentials(true);
    }

    @Override
    protected OpenApiV3Request getBody()
    {
        return null;
    }

    @Override
    protected String getServicePath()
    {
        String currentLanguageCode = localSettingsService.getLanguageCode();
        // Locale.ENGLISH keeps the page numbers in ASCII digits whatever the device locale is.
        String servicePath = String.format(Locale.ENGLISH, SERVICE_PATH, getPage(), getItemsPerPage());
        activityType = getData().getString("StringArg1");

        // The language parameter is added only when a code is set.
        if (!TextUtils.isEmpty(currentLanguageCode))
        {
            servicePath += "&lang=" + currentLanguageCode;    //$NON-NLS
        }

        // A named type narrows the query; otherwise the activity list from global settings is sent
        // under the "activity" parameter instead.
        if (!TextUtils.isEmpty(activityType))
        {
            servicePath += "&activityType=" + activityType;    //$NON-NLS
        }
        else
        {
            servicePath += "&activity=" + WorkoutTypeUtils.getActivityTypesString(globalSettingsService);    //$NON-NLS
        }

        return servicePath;
    }

    @Override
    protected void processResponse(ProfileAchievementsResponse response)
            throws ServerCommunicationException
    {
        // More pages exist if the server gives a next page or the total exceeds what the pages so
        // far cover. For example, page 2 at 20 items with 45 results gives 45 > 40, so this is
        // true.
        setCanLoadMore(!TextUtils.isEmpty(response.getNextPage())
                || response.getTotalResults() > getPage() * getItemsPerPage());

        this.totalResults = response.getTotalResults();

        // The id that scopes the clearing of stored achievements on the first page.
        int activityId = ActivityTypeId.fromValue(activityType).getId();

        // Only page 1 (or a page number of zero or less) clears the stored achievements for this
        // activity, so later pages add to what page 1 left instead of erasing it.
        if (getPage() <= 1)
        {
            try
            {
                profileAchievementsService.clearAll(activityId);
            }
            catch (DataAccessException exception)
            {
                // A failed clear is only logged and the merge below still runs, so the older
                // records stay next to the downloaded ones.
                LOGGER.error("Exception while clearing achievements", exception); //$NON-NLS-1$
            }
        }

        List<ProfileAchievementRecord> newList = new ArrayList<ProfileAchievementRecord>();

        for (ProfileAchievementsResponseEntry responseEntry : response.getResults())
        {
            ProfileAchievementRecord entry =
                    new ProfileAchievementRecord().setMediumImage(responseEntry.getMediumImg())
                            .setName(responseEntry.getName())
                            .setSmallImage(responseEntry.getSmallImg())
                            .setType(responseEntry.getType())
                            .setUnit(responseEntry.getUnit())
                            .setValue(responseEntry.getValue())
                            .setValueType(responseEntry.getValueType())
                            .setWorkoutDate(responseEntry.getWorkoutDate().getTime())
                            .setWorkoutId(responseEntry.getWorkoutId())
                            .setWorkoutName(responseEntry.getWorkoutName())
                            .setMilestoneName(responseEntry.getMilestoneName()) 
                            .setMilestoneTitle(responseEntry.getMilestoneTitle());

            // The id must be set before the matching loop below, which pairs downloaded and stored
            // records by id.
            entry.createId();

            // The activity type is stamped on the record only when the request named one.
            if (!TextUtils.isEmpty(activityType))
            {
                entry.setActivityType(ActivityTypeId.fromValue(activityType).getId());
            }

            newList.add(entry);
        }

        try
        {
            List<ProfileAchievementRecord> entitiesToUpdate = new ArrayList<ProfileAchievementRecord>();
            List<ProfileAchievementRecord> localEntities = profileAchievementsService.listEntities();

            // Searches the stored list linearly for each downloaded record, so the cost grows with
            // downloaded count times stored count.
            for (ProfileAchievementRecord downloadedRecord : newList)
            {
                ProfileAchievementRecord localEntity = null;

                for (ProfileAchievementRecord record : localEntities)
                {
                    if (downloadedRecord.getId().equals(record.getId()))
                    {
                        localEntity = record;

                        break;
                    }
                }

                // A matching stored record is updated in place from the download and saved,
                // keeping the local instance; a download with no match is saved as a new record.
                if (localEntity != null)
                {
                    localEntity.update(downloadedRecord);
                    entitiesToUpdate.add(localEntity);
                }
                else
                {
                    entitiesToUpdate.add(downloadedRecord);
                }
            }

            // All updated and new records are saved in a single call; if listing or saving throws,
            // the error is only logged.
            profileAchievementsService.updateList(entitiesToUpdate);
        }
        catch (DataAccessException exception)
        {
            LOGGER.error("Exception while updating achievements", exception); //$NON-NLS-1$
        }
    }

    /**
     * Holds the total from the last processResponse call and stays zero until one has run.
     */
    public int getTotalResults()
    {
        return totalResults;
    }
}
