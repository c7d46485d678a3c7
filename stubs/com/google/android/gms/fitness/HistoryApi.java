// Stand-in for Google Fit's HistoryApi (Google Fit client, not on Maven Central): reads fitness
// history, here from the in-memory FitnessStore.
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class HistoryApi {

    HistoryApi() {
    }

    /**
     * One data set per requested type, holding the stored points inside the request's time range.
     */
    public PendingResult<DataReadResult> readData(GoogleApiClient client, DataReadRequest request) {
        long start = request.getStartTime(TimeUnit.MILLISECONDS);
        long end = request.getEndTime(TimeUnit.MILLISECONDS);
        List<DataSet> dataSets = new ArrayList<DataSet>();
        for (DataType dataType : request.getDataTypes()) {
            dataSets.add(new DataSet(dataType, FitnessStore.query(dataType, start, end)));
        }
        return PendingResults.immediatePendingResult(new DataReadResult(dataSets, Status.RESULT_SUCCESS));
    }
}
