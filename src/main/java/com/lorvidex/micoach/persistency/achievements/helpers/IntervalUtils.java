package com.lorvidex.micoach.persistency.achievements.helpers;

import com.lorvidex.micoach.client.store.domain.achievements.Grouping;

import java.sql.SQLException;
import java.util.Calendar;

/**
 * Start times of the statistics intervals.
 */
public final class IntervalUtils {

    private static final String START_OF_DAY = "start of day";

    private static final String START_OF_MONTH = "start of month";

    private IntervalUtils() {
    }

    /**
     * @param days number of days to cover, the day of the timestamp included
     * @param timestamp a time, in milliseconds
     * @return the local start of the first of those days; for 2 days, the start of the day before
     *         the timestamp's day
     */
    public static long getDayStart(int days, long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, -(days - 1));
        return calendar.getTimeInMillis();
    }

    /**
     * @return the start of the interval of the grouping that holds the timestamp; 0 for the
     *         lifetime grouping
     */
    public static long getStartOfInterval(StartOfIntervalQuery query, Grouping grouping, long timestamp)
            throws SQLException {
        switch (grouping) {
            case DAYS:
                return query.execute(timestamp, START_OF_DAY);
            case MONTHS:
                return query.execute(timestamp, START_OF_MONTH);
            default:
                return 0L;
        }
    }
}
