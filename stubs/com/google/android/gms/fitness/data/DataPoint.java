// Stand-in for Google Fit's DataPoint (Google Fit client, not on Maven Central): one reading of a
// data type at a time, with a value per field.
package com.google.android.gms.fitness.data;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class DataPoint {

    private final DataType dataType;
    private long timestampMillis;
    private final Map<Field, Value> values = new LinkedHashMap<Field, Value>();

    private DataPoint(DataType dataType) {
        this.dataType = dataType;
        for (Field field : dataType.getFields()) {
            values.put(field, new Value());
        }
    }

    public static DataPoint create(DataType dataType) {
        return new DataPoint(dataType);
    }

    public DataType getDataType() {
        return dataType;
    }

    public DataPoint setTimestamp(long timestamp, TimeUnit timeUnit) {
        this.timestampMillis = timeUnit.toMillis(timestamp);
        return this;
    }

    public long getTimestamp(TimeUnit timeUnit) {
        return timeUnit.convert(timestampMillis, TimeUnit.MILLISECONDS);
    }

    public Value getValue(Field field) {
        return values.get(field);
    }
}
