/*
 * Turns stored profile achievement records into grouped list items and describes the paged
 * "GetProfileAchievements" download. When loading more, getTaskData works out the next page from
 * the records already stored, then sends the page, a page size of 30, the single-page flag and the
 * activity type when one is set. getDataFromService reads records by filter type or by activity
 * type, sorts them newest first and formats each one. It then merges records that share type,
 * milestone name and name into one item holding a list of workout entries. The cache id depends on
 * the activity type and single-page flag; setTypeId and setAchievementType change what the next
 * read returns.
 */
package com.lorvidex.micoach.client.service.data.me;

import android.content.Context;
import android.content.Intent;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.data.AbstractPagedDataProvider;
import com.lorvidex.micoach.client.data.DataProviderListener;
import com.lorvidex.micoach.client.store.domain.user.AchievementFilterType;
import com.lorvidex.micoach.client.store.domain.user.ProfileAchievementRecord;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.util.DateUtils;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.ProfileAchievementsService;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.lorvidex.micoach.ui.home.achievements.AchievementWorkoutItem;
import com.lorvidex.micoach.ui.home.achievements.ProfileAchievementsItem;
import com.lorvidex.micoach.ui.home.me.profile.ProfileAchievementsData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProfileAchievementsProvider extends AbstractPagedDataProvider<ProfileAchievementsData>
{

    private static final Logger LOGGER = LoggerFactory.getLogger(ProfileAchievementsProvider.class);

    private ProfileAchievementsService profileAchievementsService;

    private LocalSettingsService localSettingsService;

    /**
     * Null or NONE reads records by achievementType; any other value reads that activity's
     * achievements and ignores achievementType.
     */
    private ActivityTypeId typeId;

    private String recordStringCache;

    /**
     * Holds 0 until setAchievementType is called.
     */
    @AchievementFilterType
    private int achievementType;

    private Locale locale;

    private boolean singlePage;

    private final Comparator<? super ProfileAchievementRecord> sortAchievementsEntities =
            new Comparator<ProfileAchievementRecord>()
            {
                /**
                 * Sorts achievements by workout date, newest first, null records last.
                 * 
                 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
                 */
                @Override
                public int compare(ProfileAchievementRecord fir, ProfileAchievementRecord sec)
                {
                    if (fir == null)
                    {
                        return 1;
                    }
                    else if (sec == null)
                    {
                        return -1;
                    }
                    // Arguments are swapped to give descending order: records dated 100 and 200
                    // compare as Long.compare(200, 100) = 1, so the 200 record sorts first.
                    return Long.compare(sec.getWorkoutDate(), fir.getWorkoutDate());
                }
            };

    /**
     * Last achievements provider constructor.
     * 
     * @param context the context
     * @param listener the listener
     * @param fromCache flag if get data from cache
     * @param loadMore flag if load more data
     * @param profileAchievementsService the profile achievements service
     * @param localSettingsService the local settings service
     * @param locale the locale
     * @param typeId the type id
     */
    public ProfileAchievementsProvider(Context context, DataProviderListener<ProfileAchievementsData> listener,
            boolean fromCache, boolean loadMore, ProfileAchievementsService profileAchievementsService,
            LocalSettingsService localSettingsService, Locale locale, ActivityTypeId typeId, boolean singlePage)
    {
        super(context, listener, fromCache, loadMore);
        this.profileAchievementsService = profileAchievementsService;
        this.localSettingsService = localSettingsService;
        this.typeId = typeId;
        this.singlePage = singlePage;
        this.locale = locale;
    }

    /**
     * 
     * @see com.lorvidex.micoach.client.data.AbstractPagedDataProvider#getTaskData()
     */
    @Override
    protected Intent getTaskData()
    {
        Intent taskIntent = new Intent();
        taskIntent.putExtra("CommProcessName", "GetProfileAchievements");
        // Page 1 is used for a fresh load. For load more, it is the page computed from stored
        // records plus one. If reading those records throws, the error is logged and reported, and
        // the request falls back to page 1.
        int currentPage = 1;
        if (isLoadMore())
        {
            try
            {
                List<ProfileAchievementRecord> achievements = profileAchievementsService.listEntities();
                currentPage = calculateCurrentPage(achievements);
                currentPage++;
            }
            catch (DataAccessException e)
            {
                final String message = "Error fetching gears.";
                LOGGER.error(message, e);
                ReportUtil.logHandledException(message, e);
            }
        }
        
        final int RECORDS_PER_PAGE = 30;
        
        // IntArg1 carries the page number and IntArg2 the page size.
        taskIntent.putExtra("IntArg1", currentPage);
        taskIntent.putExtra("IntArg2", RECORDS_PER_PAGE);
        taskIntent.putExtra("BoolArg1", singlePage);
        // NONE is not null, so it is still sent as its text value; only a null type omits
        // StringArg1.
        if (typeId != null)
        {
            taskIntent.putExtra("StringArg1", typeId.getTextValue());
        }
        return taskIntent;
    }

    /**
     * Get achievements from local storage.
     * 
     * @see com.lorvidex.micoach.client.data.AbstractPagedDataProvider#getDataFromService()
     */
    @Override
    protected ProfileAchievementsData getDataFromService()
    {
        ProfileAchievementsData data = null;
        try
        {
            List<ProfileAchievementRecord> entities = null;
            // Both null and NONE take the filter-type path.
            if (typeId == ActivityTypeId.NONE || typeId == null)
            {
                entities = profileAchievementsService.listEntities(achievementType);
            }
            else
            {
                entities = profileAchievementsService.listAchievements(typeId);
            }
            data = new ProfileAchievementsData();
            LinkedHashMap<String, ProfileAchievementsItem> achievementsMap = new LinkedHashMap<>();
            // A null list still yields data with an empty achievements list and no last
            // achievement. Data is null only when a read throws.
            if (entities != null)
            {
                // Sorting before grouping means the first record seen for each key is its newest.
                // That record's item represents the group, and the map keeps the groups in order
                // of their newest record.
                Collections.sort(entities, sortAchievementsEntities);
                for (ProfileAchievementRecord achievementRecord : entities)
                {
                    Date workoutDate = new Date(achievementRecord.getWorkoutDate());
                    AchievementValueFormatter formattedValue =
                            AchievementValueFormatter.createAchievementFormattedValue(achievementRecord,
                                    localSettingsService, getContext());
                    ProfileAchievementsItem achievement = new ProfileAchievementsItem()
                            .setLargeImage(achievementRecord.getMediumImage())
                            .setSmallImage(achievementRecord.getSmallImage())
                            .setAchievementName(
                                    achievementRecord.getName() != null ? achievementRecord.getName().toUpperCase(
                                            Locale.getDefault()) : "")
                            .setAchievementDescription(createAchievementDescription(achievementRecord, workoutDate))
                            .setAchievementValue(formattedValue.format(false)).setType(achievementRecord.getType())
                            .setUnits(achievementRecord.getUnit()).setValue(achievementRecord.getValue())
                            .setWorkoutDate(workoutDate).setWorkoutId(achievementRecord.getWorkoutId());
                    final long zeroValue = 0;
                    // Records with a value of 0 or below are dropped here and never reach the map,
                    // so they appear in no group.
                    if (achievement.getValue() > zeroValue)
                    {
                        AchievementWorkoutItem achievementWorkout =
                                createAchievementWorkout(formattedValue, achievementRecord.getWorkoutId(), new Date(
                                        achievementRecord.getWorkoutDate()));
                        groupAchievements(achievementsMap, achievement, achievementRecord, achievementWorkout);
                    }
                }
            }
            // The list follows the map's insertion order, so element 0 is the group with the
            // newest record overall, and that becomes the last achievement.
            List<ProfileAchievementsItem> achievements = new ArrayList<>(achievementsMap.values());
            data.setAchievements(achievements);
            if (!achievements.isEmpty())
            {
                data.setLastAchievement(achievements.get(0));
            }
        }
        catch (DataAccessException e)
        {
            LOGGER.error(e.getMessage(), e);
        }
        return data;
    }

    /**
     * Builds the per-workout entry of a group. It uses format(true), where the group item itself
     * uses format(false), sets the offset text to empty and keeps the formatter on the entry.
     */
    private AchievementWorkoutItem createAchievementWorkout(AchievementValueFormatter formattedValue, int workoutId,
            Date workoutDate)
    {
        return new AchievementWorkoutItem().setAchievementDate(workoutDate)
                .setAchievementValue(formattedValue.format(true)).setAchievementValueOffset("")
                .setValue(formattedValue.getValue()).setUnit(formattedValue.getUnit()).setValueOffsetFormatter(formattedValue).setWorkoutId(workoutId);
    }

    /**
     * The first record for a key supplies the group item and its own workout as the first entry. A
     * later record with the same key only appends its workout entry, and the item built for it is
     * discarded.
     */
    private void groupAchievements(LinkedHashMap<String, ProfileAchievementsItem> achievementsMap,
            ProfileAchievementsItem achievement, ProfileAchievementRecord achievementRecord,
            AchievementWorkoutItem achievementWorkout)
    {
        String key = createAchievementGroupKey(achievementRecord);
        ProfileAchievementsItem item = achievementsMap.get(key);
        /* Grouping achievements */
        if (item != null)
        {
            item.addAchievementWorkout(achievementWorkout);
        }
        else
        {
            achievement.addAchievementWorkout(achievementWorkout);
            achievementsMap.put(key, achievement);
        }
    }

    /**
     * Uses the raw name, not the uppercased one. String.format writes a null part as "null": type
     * "record", no milestone name and name "Fastest 5K" give "record|null|Fastest 5K".
     */
    private String createAchievementGroupKey(ProfileAchievementRecord achievementRecord)
    {
        return String.format("%s|%s|%s", achievementRecord.getType(),
                achievementRecord.getMilestoneName(), achievementRecord.getName());
    }

    /**
     * Sets the activity type id.
     * 
     * @param activityTypeId the activityTypeId to set
     */
    public ProfileAchievementsProvider setTypeId(ActivityTypeId activityTypeId)
    {
        this.typeId = activityTypeId;
        // Returns this so calls can chain. The new type also changes the cache id.
        return this;
    }

    /**
     * 
     * @see com.lorvidex.micoach.client.data.AbstractPagedDataProvider#getCacheId()
     */
    @Override
    protected String getCacheId()
    {
        // The flag is appended with no separator: for base id B, type text T and singlePage true
        // the id is "B|Ttrue", and with a null type it is "Btrue". achievementType is not part of
        // the id.
        String id = null;
        if (typeId != null)
        {
            id = super.getCacheId() + "|" + typeId.getTextValue();
        }
        else
        {
            id = super.getCacheId();
        }
        id += String.valueOf(singlePage);
        return id;
    }

    /**
     * Sets the type.
     * 
     * @param type the type to set
     */
    public void setAchievementType(@AchievementFilterType int type)
    {
        this.achievementType = type;
    }

    /**
     * @return the recordStringCache
     */
    private String getRecordString()
    {
        // Loaded from resources on first use, then reused for the provider's lifetime.
        if (recordStringCache == null)
        {
            recordStringCache = context.getString(R.string.achievements_beat_record);
        }
        return recordStringCache;
    }

    private String createAchievementDescription(ProfileAchievementRecord achievementRecord, Date workoutDate)
    {
        // Records of type "record", in any letter case, get the resource string formatted with the
        // workout date. All other records get the milestone title as it is.
        String description =
                "record".equalsIgnoreCase(achievementRecord.getType()) ? String.format(getRecordString(),
                        formatRecordDate(workoutDate))
                        : achievementRecord.getMilestoneTitle();
        return description;
    }

    private String formatRecordDate(Date workoutDate)
    {
        // Formats the date in UTC with the locale given to the constructor.
        return DateUtils.formatDate(context, workoutDate, locale, false, true, TimeZone.getTimeZone("UTC"));
    }

}
