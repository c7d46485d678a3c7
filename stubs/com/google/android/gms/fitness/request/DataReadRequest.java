// Stand-in for Google Fit's DataReadRequest (Google Fit client, not on Maven Central): which data
// types to read over which time range.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class DataReadRequest {

    private final List<DataType> dataTypes;
    private final long startTimeMillis;
    private final long endTimeMillis;
    private final boolean serverQueriesEnabled;

    private DataReadRequest(Builder builder) {
        this.dataTypes = Collections.unmodifiableList(new ArrayList<DataType>(builder.dataTypes));
        this.startTimeMillis = builder.startTimeMillis;
        this.endTimeMillis = builder.endTimeMillis;
        this.serverQueriesEnabled = builder.serverQueriesEnabled;
    }

    public List<DataType> getDataTypes() {
        return dataTypes;
    }

    public long getStartTime(TimeUnit timeUnit) {
        return timeUnit.convert(startTimeMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit timeUnit) {
        return timeUnit.convert(endTimeMillis, TimeUnit.MILLISECONDS);
    }

    public static final class Builder {

        private final List<DataType> dataTypes = new ArrayList<DataType>();
        private long startTimeMillis;
        private long endTimeMillis;
        private boolean serverQueriesEnabled;

        public Builder read(DataType dataType) {
            dataTypes.add(dataType);
            return this;
        }

        public Builder setTimeRange(long start, long end, TimeUnit timeUnit) {
            this.startTimeMillis = timeUnit.toMillis(start);
            this.endTimeMillis = timeUnit.toMillis(end);
            return this;
        }

        /**
         * The flag is only recorded, because reads in this stub never query a server.
         */
        public Builder enableServerQueries() {
            this.serverQueriesEnabled = true;
            return this;
        }

        /**
         * This stub builds without checks, unlike Google Fit, whose build() throws when no data
         * type is read or the time range is not valid.
         */
        public DataReadRequest build() {
            return new DataReadRequest(this);
        }
    }
}
