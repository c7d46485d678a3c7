/*
 * Reconciles locally stored activity records that came from the web, from the fitsmart device and
 * from local saves. cleanPossibleConflictingActivityTrackingData reads the web and fitsmart
 * records and widens a day range to cover both. It loads saved or synchronized local records in
 * that range and passes them through getModificationDataFromWebAndLocalData, then
 * getModificationDataFromFitSmartAndLocalData. It deletes the union of their delete lists and
 * returns the records to keep as saved. Both paths end in cleanActivityTracks, which walks
 * time-sorted records newest-first and drops older same-day records with higher counts. All
 * members are static and share timeComparator.
 */
package com.lorvidex.micoach.client.service.net.communication.task.activity_tracker;

import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.batelli.ActivityStatus;
import com.lorvidex.micoach.client.store.domain.batelli.BatelliActivityRecordDataPoint;
import com.lorvidex.micoach.persistency.batelli.BatelliActivityRecordService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ActivityTrackingWebLocalMapper {

    private static Logger LOGGER = LoggerFactory.getLogger(ActivityTrackingWebLocalMapper.class);

    /**
     * Used by getDateInInteger: the 1-based month lands in the hundreds and the day in the units,
     * so month index 2 and day 7 give year*10000 + 307.
     */
    private static final int MONTH_SHIFT = 100;
    private static final int YEAR_SHIFT = 10000;

    /**
     * Orders records by timestamp ascending; timestamps are seconds, scaled by 1000 to
     * milliseconds, so comparing the Calendars compares the instants.
     */
    private static Comparator<? super BatelliActivityRecordDataPoint> timeComparator = new Comparator<BatelliActivityRecordDataPoint>() {

        @Override
        public int compare(BatelliActivityRecordDataPoint object1,BatelliActivityRecordDataPoint object2) {

            Calendar cal1 = Calendar.getInstance();
            cal1.setTimeInMillis(object1.getTimestamp() * 1000L);
            Calendar cal2 = Calendar.getInstance();
            cal2.setTimeInMillis(object2.getTimestamp() * 1000L);

            return cal1.compareTo(cal2);
        }
    };

    /**
     * Remove conflicting data from local database created by fitsmart or
     * the web
     */
    public static List<BatelliActivityRecordDataPoint> cleanPossibleConflictingActivityTrackingData(
            BatelliActivityRecordService batelliActivityRecordService, TimeProvider timeProvider) {

        // first try to find conflicting web activity data
        List<BatelliActivityRecordDataPoint> webRecords = null;
        // Stay null unless the fitsmart query returns at least one record; the later fitsmart
        // steps are skipped in that case.
        BatelliActivityRecordDataPoint oldestFitSmartRecord = null;
        BatelliActivityRecordDataPoint newestFitSmartRecords = null;
        try {
            // find data from web
            webRecords = batelliActivityRecordService.getRecords(ActivityStatus.FROM_WEB);
            List<BatelliActivityRecordDataPoint> fitsmartRecords = batelliActivityRecordService
                    .getRecords(ActivityStatus.FROM_FIT_SMART);
            if (fitsmartRecords != null && !fitsmartRecords.isEmpty()) {
                // Takes the list's last element as the oldest and its first as the newest, so the
                // code relies on fitsmart records coming back newest first.
                oldestFitSmartRecord = fitsmartRecords.get(fitsmartRecords.size() - 1);
                newestFitSmartRecords = fitsmartRecords.get(0);
            }
        } catch (DataAccessException e) {
            // If the fitsmart query throws after the web query succeeded, webRecords keeps its
            // value and only the fitsmart bounds stay null.
            LOGGER.error(e.getMessage(), e);
        }

        BatelliActivityRecordDataPoint first = null;
        BatelliActivityRecordDataPoint last = null;
        if (webRecords != null && !webRecords.isEmpty()) {
            // get time boundary
            first = webRecords.get(0);
            last = webRecords.get(webRecords.size() - 1);
        }

        // ok we have some boundary from web data
        // now find out some boundary from fisrt and last fitsmartdata
        if (oldestFitSmartRecord != null && newestFitSmartRecords != null) {
            if (first == null || first.getTimestamp() > oldestFitSmartRecord.getTimestamp()) {
                first = oldestFitSmartRecord;
            }

            if (last == null || last.getTimestamp() < newestFitSmartRecords.getTimestamp()) {
                last = newestFitSmartRecords;
            }
        }
        List<BatelliActivityRecordDataPoint> savedData = null;
        // With no web and no fitsmart records there is no range, so nothing is queried or deleted
        // and null is returned.
        if (first != null && last != null) {
            // now query for local data which is saved or was synchronized
            Calendar firstCal = Calendar.getInstance();
            firstCal.setTime(first.getDate());
            // The query range runs from midnight of the first record's day to 23:59:59 of the last
            // record's day; the millisecond field keeps the value from the record date.
            resetCalendar(0, 0, 0, firstCal);

            Calendar lastCal = Calendar.getInstance();
            lastCal.setTime(last.getDate());
            resetCalendar(23, 59, 59, lastCal);

            List<BatelliActivityRecordDataPoint> localRecords = null;
            try {
                localRecords = batelliActivityRecordService.getRecords(firstCal.getTime(), lastCal.getTime(),
                        ActivityStatus.SAVED, ActivityStatus.SYNCHRONIZED);
            } catch (DataAccessException e) {
                LOGGER.error(e.getMessage(), e);
            }
            // The service also gives null, not an exception, when its query fails.
            if (localRecords == null) {
                localRecords = new ArrayList<BatelliActivityRecordDataPoint>();
            }

            // from web and saved local data now filter all possible
            // conflict or data manipulation - remove some and change statuses
            ActivityTrackingModification webLocalDataModify = getModificationDataFromWebAndLocalData(
                    webRecords != null ? webRecords : new ArrayList<BatelliActivityRecordDataPoint>(),
                    localRecords, timeProvider);

            // delete some data from web that conflicts with local saved data
            // or fix duplicates
            List<BatelliActivityRecordDataPoint> dataToDelete = new ArrayList<BatelliActivityRecordDataPoint>();
            savedData = webLocalDataModify.getRecordsToSetAsSaved();

            ActivityTrackingModification fitsmartModify = null;
            // The newest fitsmart record is passed as firstFitSmartPoint and the oldest as
            // lastFitSmartPoint; savedData is replaced by what survives that pass.
            if (oldestFitSmartRecord != null) {
                // clean fitsmart data in synchronized and saved statuses
                fitsmartModify = getModificationDataFromFitSmartAndLocalData(newestFitSmartRecords,
                        oldestFitSmartRecord, savedData, timeProvider);
                savedData = fitsmartModify.getRecordsToSetAsSaved();
            }

            // now delete possibly manipulated data

            dataToDelete.addAll(webLocalDataModify.getRecordsToDelete());
            if (fitsmartModify != null) {
                dataToDelete.addAll(fitsmartModify.getRecordsToDelete());
            }
            try {
                // Runs even when the list is empty; a failure here is only logged, and savedData
                // is still returned.
                batelliActivityRecordService.removeRecords(dataToDelete);
            } catch (DataAccessException e) {
                LOGGER.error(e.getMessage(), e);
            }
        }
        return savedData;
    }

    /**
     * Changes the given Calendar in place and returns the same instance.
     */
    private static Calendar resetCalendar(int hour, int minute, int second, Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, second);
        return cal;
    }

    /**
     * Works on a copy of localData, so the caller's list is neither sorted nor shortened. When the
     * two points fall on different days of the year, local records on lastFitSmartPoint's day are
     * deleted. Other records are deleted when their timestamp lies between firstFitSmartPoint and
     * lastFitSmartPoint, bounds included. Whatever is left goes through cleanActivityTracks. Days
     * here are taken without the TimeProvider offset and compare only the day of year.
     */
    public static ActivityTrackingModification getModificationDataFromFitSmartAndLocalData(
            BatelliActivityRecordDataPoint firstFitSmartPoint, BatelliActivityRecordDataPoint lastFitSmartPoint,
            List<BatelliActivityRecordDataPoint> localData, TimeProvider timeProvider) {

        ArrayList<BatelliActivityRecordDataPoint> allData = new ArrayList<BatelliActivityRecordDataPoint>(localData);
        // remove data boundary and clean from fitsmart data. this data
        // has to go to delete
        List<BatelliActivityRecordDataPoint> deleteList = new ArrayList<BatelliActivityRecordDataPoint>();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(firstFitSmartPoint.getTimestamp() * 1000L);
        int firstDay = cal.get(Calendar.DAY_OF_YEAR);
        cal.setTimeInMillis(lastFitSmartPoint.getTimestamp() * 1000L);
        int lastDay = cal.get(Calendar.DAY_OF_YEAR);
        Collections.sort(allData, timeComparator);
        // Iterates backwards so that remove(i) only shifts elements that were already visited.
        for (int i = allData.size() - 1; i >= 0; --i) {
            BatelliActivityRecordDataPoint record = allData.get(i);
            cal.setTimeInMillis(record.getTimestamp() * 1000L);
            boolean wasRemoved = false;
            // check for first and last day
            if (firstDay != lastDay) {
                int recordDay = cal.get(Calendar.DAY_OF_YEAR);
                if (lastDay == recordDay) {
                    allData.remove(i);
                    deleteList.add(record);
                    wasRemoved = true;
                }
            }

            if (!wasRemoved && record.getTimestamp() <= lastFitSmartPoint.getTimestamp()
                    && record.getTimestamp() >= firstFitSmartPoint.getTimestamp()) {
                allData.remove(i);
                deleteList.add(record);
            }
        }

        // clean all remaining data
        ActivityTrackingModification data = cleanActivityTracks(allData, timeProvider);
        // The delete list from cleanActivityTracks is a fresh ArrayList, so the range deletions
        // can be appended to it directly.
        data.getRecordsToDelete().addAll(deleteList);
        return data;
    }

    /**
     * Returns all data to modify, delete or save.
     */
    public static ActivityTrackingModification getModificationDataFromWebAndLocalData(
            List<BatelliActivityRecordDataPoint> webData, List<BatelliActivityRecordDataPoint> localData,
            TimeProvider timeProvider) {
        // Copies into a new list so sorting does not reorder the caller's lists; a record present
        // in both inputs stays as two entries.
        List<BatelliActivityRecordDataPoint> allData = new ArrayList<BatelliActivityRecordDataPoint>(webData);
        allData.addAll(localData);

        // sort data
        Collections.sort(allData, timeComparator);

        return cleanActivityTracks(allData, timeProvider);

    }

    /**
     * Returns data to delete and records to mark as saved.
     */
    public static ActivityTrackingModification cleanActivityTracks(List<BatelliActivityRecordDataPoint> allData,
            TimeProvider timeProvider) {

        // sort data
        Collections.sort(allData, timeComparator);

        // allData is sorted in place above, so the caller's list is reordered. Each record ends up
        // in exactly one of these two lists, in newest-first order.
        ArrayList<BatelliActivityRecordDataPoint> dataToDelete = new ArrayList<BatelliActivityRecordDataPoint>();
        ArrayList<BatelliActivityRecordDataPoint> dataToSave = new ArrayList<BatelliActivityRecordDataPoint>();

        BatelliActivityRecordDataPoint prevRecord = null;
        int prevDay = 0;
        Calendar cal = Calendar.getInstance();
        // The offset is subtracted from the millisecond time before taking the day, so it shifts
        // where one day ends and the next begins.
        int timeOffset = timeProvider.getOffset();
        // now from bottom traverse all records and remove records which are
        // greater then previous
        for (int i = allData.size() - 1; i >= 0; --i) {
            BatelliActivityRecordDataPoint record = allData.get(i);
            cal.setTimeInMillis(record.getTimestamp() * 1000L - timeOffset);

            int day = cal.get(Calendar.DAY_OF_YEAR);

            // Example: on one day a kept 18:00 record has 500 steps and the older 12:00 record has
            // 800 steps; isGreater is true, so the 12:00 record is deleted. A record on a new day
            // is always kept and starts a new reference.
            if (prevRecord != null && isGreater(record, prevRecord) && day == prevDay) {
                dataToDelete.add(record);
            } else {
                // The reference is only replaced by a kept record, so each older record on the
                // same day is compared with the latest record kept for that day.
                prevRecord = record;
                prevDay = day;
                dataToSave.add(record);
            }
        }

        return new ActivityTrackingModification().setRecordsToDelete(dataToDelete).setRecordsToSetAsSaved(dataToSave);
    }

    /**
     * True when any one of steps, calories or distance of object1 exceeds object2's; when all
     * three are equal it is false, so exact duplicates are both kept.
     */
    private static boolean isGreater(BatelliActivityRecordDataPoint object1, BatelliActivityRecordDataPoint object2) {

        boolean greater = object2.getSteps() < object1.getSteps() || object2.getCalories() < object1.getCalories()
                || object2.getDistance() < object1.getDistance();

        return greater;
    }

    /**
     * Converts calendar date into integer.
     * 
     * @param cal
     *            calendar
     * @return converted integer
     */
    public static Integer getDateInInteger(Calendar cal) {
        // Packs a Calendar into a sortable year-month-day integer; Calendar.MONTH is 0-based,
        // hence the +1.
        return cal.get(Calendar.YEAR) * YEAR_SHIFT + (cal.get(Calendar.MONTH) + 1) * MONTH_SHIFT
                + cal.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Result holder for the cleaning methods: the records to remove and the records to keep as
     * saved. Both fields are null until set.
     */
    public static class ActivityTrackingModification {

        private List<BatelliActivityRecordDataPoint> recordsToDelete;
        private List<BatelliActivityRecordDataPoint> recordsToSetAsSaved;

        public List<BatelliActivityRecordDataPoint> getRecordsToDelete() {
            return recordsToDelete;
        }

        public ActivityTrackingModification setRecordsToDelete(List<BatelliActivityRecordDataPoint>  recordsToDelete) {
            this.recordsToDelete = recordsToDelete;
            return this;
        }

        public List<BatelliActivityRecordDataPoint>  getRecordsToSetAsSaved() {
            return recordsToSetAsSaved;
        }

        public ActivityTrackingModification setRecordsToSetAsSaved(List<BatelliActivityRecordDataPoint>  recordsToSetAsSaved) {
            this.recordsToSetAsSaved = recordsToSetAsSaved;
            return this;
        }
    }

}
