// Part of the Google Fit stand-in (Google Fit client, not on Maven Central): the in-memory history
// that HistoryApi reads answer from; a test or the start-up fills it.
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class FitnessStore {

    private static final List<DataPoint> POINTS = new ArrayList<DataPoint>();

    private FitnessStore() {
    }

    /**
     * Adds a reading of a one-field data type (weight in kg, height in m) at the given time.
     */
    public static synchronized DataPoint insert(DataType dataType, long timestampMillis, float value) {
        DataPoint point = DataPoint.create(dataType).setTimestamp(timestampMillis, TimeUnit.MILLISECONDS);
        point.getValue(dataType.getFields().get(0)).setFloat(value);
        POINTS.add(point);
        return point;
    }

    public static synchronized void clear() {
        POINTS.clear();
    }

    /**
     * The stored points of the type from start (inclusive) to end (exclusive), oldest first.
     */
    static synchronized List<DataPoint> query(DataType dataType, long startMillis, long endMillis) {
        List<DataPoint> result = new ArrayList<DataPoint>();
        for (DataPoint point : POINTS) {
            long t = point.getTimestamp(TimeUnit.MILLISECONDS);
            if (point.getDataType().equals(dataType) && t >= startMillis && t < endMillis) {
                result.add(point);
            }
        }
        result.sort((a, b) -> Long.compare(a.getTimestamp(TimeUnit.MILLISECONDS), b.getTimestamp(TimeUnit.MILLISECONDS)));
        return result;
    }
}
