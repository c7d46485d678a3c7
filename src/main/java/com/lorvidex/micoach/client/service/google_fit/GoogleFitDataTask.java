/*
 * Reads weight and height history from the Google Fit History API in the background and passes the
 * latest value of each to a handler. doInBackground runs two blocking reads one after the other
 * and reduces each to one float with getLastResult. onPostExecute then hands the combined result
 * to the handler on the main thread. onSucess is the only handler callback this task calls.
 */
package com.lorvidex.micoach.client.service.google_fit;

import android.os.AsyncTask;

import com.lorvidex.micoach.client.service.net.communication.SimpleServerCommStatusHandler;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResult;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class GoogleFitDataTask extends AsyncTask<Void, Void, GoogleFitData>{

    private GoogleApiClient client;
    private SimpleServerCommStatusHandler handler;

    public GoogleFitDataTask(GoogleApiClient client, SimpleServerCommStatusHandler handler) {
        this.client = client;
        this.handler = handler;
    }

    @Override
    protected GoogleFitData doInBackground(Void... params) {
        // await() blocks until the read finishes, which is why this runs in doInBackground. The
        // manager starts this task only after the client has connected.
        DataReadResult weightResult = Fitness.HistoryApi.readData(client, this.createDataRequest(DataType.TYPE_WEIGHT)).await();
        DataReadResult heightResult = Fitness.HistoryApi.readData(client, this.createDataRequest(DataType.TYPE_HEIGHT)).await();

        float lastWeight = getLastResult(weightResult, DataType.TYPE_WEIGHT);
        float lastHeight = getLastResult(heightResult, DataType.TYPE_HEIGHT);

        return new GoogleFitData().setWeight(lastWeight).setHeight(lastHeight);
    }

    /**
     * Walks the data sets from last to first, and the points in each from last to first, taking
     * the first field of the type from the first matching point. A set yields a value only if that
     * value is nonzero; otherwise the walk goes on to earlier sets. Example: sets [A: 70.0], [B:
     * empty] gives 0 from B and then 70.0 from A. It returns 0 when there are no fields, no sets
     * or no match.
     */
    private float getLastResult(DataReadResult result, DataType dataType) {
        float value = 0;
        if (dataType.getFields().size() == 0 || result.getDataSets().size() == 0) {
            return value;
        }

        Field field = dataType.getFields().get(0);

        for (int i = result.getDataSets().size() - 1; i >= 0; i--) {
            DataSet dataSet = result.getDataSets().get(i);
            for (int j = dataSet.getDataPoints().size() - 1; j >= 0; j--) {
                DataPoint dataPoint = dataSet.getDataPoints().get(j);
                if (dataPoint.getDataType().equals(dataType)) {
                    value = dataPoint.getValue(field).asFloat();
                    break;
                }
            }

            if (value != 0) {
                return value;
            }
        }

        return value;
    }

    private DataReadRequest createDataRequest(DataType dataType) {
        Calendar cal = Calendar.getInstance();
        Date now = new Date();
        cal.setTime(now);
        long endTime = cal.getTimeInMillis();
        // Year, month and day are overwritten with fixed values while the time of day is kept, so
        // the window runs from a fixed start day up to now. Calendar months count from zero.
        cal.set(Calendar.YEAR, 2014);
        cal.set(Calendar.MONTH, 5);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        long startTime = cal.getTimeInMillis();

        DataReadRequest readRequest =
                new DataReadRequest.Builder()
                        .read(dataType)
                        .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                        .enableServerQueries()
                        .build();
        return readRequest;
    }

    @Override
    protected void onPostExecute(GoogleFitData googleFitData) {
        // Called even when both values are 0 because no data was found. The manager replaces such
        // values with defaults.
        this.handler.onSucess(googleFitData);
    }
}
