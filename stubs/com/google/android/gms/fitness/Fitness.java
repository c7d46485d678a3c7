// Stand-in for Google Fit's Fitness entry point (Google Fit client, not on Maven Central): the
// History API to add to a GoogleApiClient and the HistoryApi that answers reads.
package com.google.android.gms.fitness;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

public final class Fitness {

    private static final Api.ClientKey<LocalFitnessClient> CLIENT_KEY = new Api.ClientKey<LocalFitnessClient>();

    private static final Api.AbstractClientBuilder<LocalFitnessClient, Api.ApiOptions.NoOptions> CLIENT_BUILDER =
            new Api.AbstractClientBuilder<LocalFitnessClient, Api.ApiOptions.NoOptions>() {
                @Override
                public LocalFitnessClient buildClient(Context context, Looper looper, ClientSettings settings,
                        Api.ApiOptions.NoOptions options, GoogleApiClient.ConnectionCallbacks callbacks,
                        GoogleApiClient.OnConnectionFailedListener failedListener) {
                    return new LocalFitnessClient(context, looper, callbacks);
                }
            };

    public static final Api<Api.ApiOptions.NoOptions> HISTORY_API =
            new Api<Api.ApiOptions.NoOptions>("Fitness.HISTORY_API", CLIENT_BUILDER, CLIENT_KEY);

    public static final HistoryApi HistoryApi = new HistoryApi();

    private Fitness() {
    }
}
