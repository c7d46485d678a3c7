/*
 * Sends push data for one user to the data-capture service as a blocking call and wraps the call
 * as an Action that yields true on success.
 */
package com.lorvidex.connectcore.push;

import com.lorvidex.energy.boost.engine.Action;

import java.io.IOException;
import java.net.HttpURLConnection;

import retrofit2.Response;

public class CapturePushDataAction extends Action<Boolean> {

    private DataCaptureApi mApi;
    private CapturePushDataRequest mRequest;
    private String mAppId;
    private String mAppKey;

    public CapturePushDataAction(DataCaptureApi scvApi, CapturePushDataRequest request, String appId, String appKey) {
        mApi = scvApi;
        mRequest = request;
        mAppId = appId;
        mAppKey = appKey;
    }

    @Override
    public Boolean runAndWait() throws IOException {
        Response<Void> response = mApi.capturePushData(mRequest, mAppId, mAppKey).execute();

        // Only status 200 counts as success. Any other code, even another 2xx, becomes an
        // IOException, so this method never returns false.
        if (response.code() != HttpURLConnection.HTTP_OK) {
            throw new IOException("Error response: " + response);
        }

        return true;
    }
}
