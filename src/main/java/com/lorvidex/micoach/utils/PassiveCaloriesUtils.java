package com.lorvidex.micoach.utils;

import com.lorvidex.micoach.client.activitytracker.PassiveCaloriesService;
import com.lorvidex.micoach.client.store.domain.batelli.BatelliActivityRecordDataPoint;
import com.lorvidex.micoach.client.util.DateUtils;
import com.lorvidex.micoach.persistency.batelli.BatelliActivityRecordService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;

import java.util.Calendar;
import java.util.List;

public class PassiveCaloriesUtils {

    private static final long SECONDS_IN_MINUTE = 60;
    private static final long MILLISECONDS_TO_SECONDS = 1000;

    /**
     * Calculates the passive calories and stores them into the local settings
     *
     * @param activityRecordService
     * @param todayRecordsList
     * @param localSettingsService
     * @param passiveCaloriesService
     * @throws DataAccessException
     */
    public static void calculatePassiveCalories(BatelliActivityRecordService activityRecordService, List<BatelliActivityRecordDataPoint> todayRecordsList, LocalSettingsService localSettingsService,
            PassiveCaloriesService passiveCaloriesService) throws DataAccessException {
        // A result of 0 is treated as no stored first record for today.
        long todayFirstRecordTimestamp = activityRecordService.getFirstTodaysRecordTimestamp(Calendar.getInstance().getTime());

        // For an empty list nothing is calculated or stored.
        if (!todayRecordsList.isEmpty()) {
            if (todayFirstRecordTimestamp == 0) {
                todayFirstRecordTimestamp = todayRecordsList.get(0).getTimestamp();
            }
            BatelliActivityRecordDataPoint lastRecord = todayRecordsList.get(todayRecordsList.size() - 1);
            // The timestamp difference is divided by 60 and truncated to int, so 3630 becomes 60.
            int passiveCalories = passiveCaloriesService
                    .calculateCalories((int) ((lastRecord.getTimestamp() - todayFirstRecordTimestamp) / SECONDS_IN_MINUTE));

            // In some cases calculated passive calories can be a bit greater than actual saved calories.
            // We should rise non greater than actual value.
            localSettingsService.setPassiveCalories(Math.min(passiveCalories, todayRecordsList.get(todayRecordsList.size() - 1).getCalories()));
            Calendar calculationStart = Calendar.getInstance();
            DateUtils.dateToMidnight(calculationStart);
            // The start is stored as today's midnight in seconds, not milliseconds.
            localSettingsService.setPassiveCaloriesCalculationStartTimestamp(calculationStart.getTimeInMillis() / MILLISECONDS_TO_SECONDS);
        }
    }

}
