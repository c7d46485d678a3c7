package com.lorvidex.sso_lib.oauth.requests.interceptors;

import android.util.Log;

import com.lorvidex.common.model.Environment;
import com.lorvidex.scv.common.http.BaseClient;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the requests for the SCV service and for the token (PF) service of an environment through
 * the load proxy instead: the service's base path is replaced by the proxy's, and the proxy app id
 * and app key go along as headers. Other requests pass unchanged.
 * <p>
 * The keys can be obtained (renewed) from the proxy's keys endpoint for the client id: when none
 * are known, and once when the proxy refuses the known ones. New keys are reported to the
 * listener. When no keys can be obtained, the request either goes to the service directly (and
 * the listener is told the keys endpoint is unavailable) or fails, as chosen.
 */
public class LoadProxyInterceptor implements Interceptor {

    private static final String TAG = "LoadProxyInterceptor";

    private static final String HEADER_APP_ID = "X-App-Id";
    private static final String HEADER_APP_KEY = "X-App-Key";
    /**
     * The keys endpoint, relative to the SCV proxy path. Answers {"appId": ..., "appKey": ...}.
     */
    private static final String KEYS_PATH = "keys";

    public interface LoadProxyInterceptorListener {
        void onKeysChanged(String appId, String appKey);

        void onKeysEndpointUnavailable();
    }

    private final String mClientId;
    private final String mScvBaseUrl;
    private final String mPfBaseUrl;
    private final String mScvProxyUrl;
    private final String mPfProxyUrl;
    private final boolean mEnableRenewKeys;
    private final boolean mIgnoreProxyIfGetKeysError;
    private final LoadProxyInterceptorListener mListener;
    private final OkHttpClient mKeysClient = new OkHttpClient();

    private String mAppId;
    private String mAppKey;

    /**
     * @param scvProxyUrl proxy path replacing the SCV service's base path, ending with "/"
     * @param pfProxyUrl proxy path replacing the token service's base path, ending with "/"
     * @param enableRenewKeys whether keys may be obtained from the keys endpoint
     * @param ignoreProxyIfGetKeysError whether to call the service directly when no keys can be
     *        obtained, instead of failing the request
     */
    public LoadProxyInterceptor(Environment environment, String clientId, String appId, String appKey,
            String scvProxyUrl, String pfProxyUrl, boolean enableRenewKeys, boolean ignoreProxyIfGetKeysError,
            LoadProxyInterceptorListener listener) {
        BaseClient urls = new BaseClient(environment) {
        };
        String tokenUrl = urls.getResourceOwnerUrl();
        mScvBaseUrl = urls.getBaseApiUrl();
        mPfBaseUrl = tokenUrl.substring(0, tokenUrl.lastIndexOf('/') + 1);
        mClientId = clientId;
        mAppId = appId;
        mAppKey = appKey;
        mScvProxyUrl = scvProxyUrl;
        mPfProxyUrl = pfProxyUrl;
        mEnableRenewKeys = enableRenewKeys;
        mIgnoreProxyIfGetKeysError = ignoreProxyIfGetKeysError;
        mListener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String url = request.url().toString();
        String proxiedUrl;
        if (url.startsWith(mScvBaseUrl)) {
            proxiedUrl = mScvProxyUrl + url.substring(mScvBaseUrl.length());
        } else if (url.startsWith(mPfBaseUrl)) {
            proxiedUrl = mPfProxyUrl + url.substring(mPfBaseUrl.length());
        } else {
            return chain.proceed(request);
        }

        String[] keys = getKeys(false);
        if (keys == null) {
            if (mIgnoreProxyIfGetKeysError) {
                Log.w(TAG, "No proxy keys, calling the service directly");
                if (mListener != null) {
                    mListener.onKeysEndpointUnavailable();
                }
                return chain.proceed(request);
            }
            throw new IOException("No load proxy keys available");
        }

        Response response = chain.proceed(proxied(request, proxiedUrl, keys));
        if ((response.code() == 401 || response.code() == 403) && mEnableRenewKeys) {
            String[] renewed = getKeys(true);
            if (renewed != null) {
                response.close();
                response = chain.proceed(proxied(request, proxiedUrl, renewed));
            }
        }
        return response;
    }

    private static Request proxied(Request request, String url, String[] keys) {
        return request.newBuilder()
                .url(url)
                .header(HEADER_APP_ID, keys[0])
                .header(HEADER_APP_KEY, keys[1])
                .build();
    }

    /**
     * The known keys as {appId, appKey}, fetched first if there are none or renew is set; null if
     * none are available.
     */
    private synchronized String[] getKeys(boolean renew) {
        if ((renew || mAppId == null || mAppKey == null) && mEnableRenewKeys) {
            String[] fetched = fetchKeys();
            if (fetched != null) {
                mAppId = fetched[0];
                mAppKey = fetched[1];
                if (mListener != null) {
                    mListener.onKeysChanged(mAppId, mAppKey);
                }
            } else if (renew) {
                return null;
            }
        }
        return mAppId != null && mAppKey != null ? new String[] { mAppId, mAppKey } : null;
    }

    private String[] fetchKeys() {
        HttpUrl keysUrl = HttpUrl.parse(mScvProxyUrl + KEYS_PATH);
        if (keysUrl == null) {
            return null;
        }
        Request keysRequest = new Request.Builder()
                .url(keysUrl.newBuilder().addQueryParameter("clientId", mClientId).build())
                .get()
                .build();
        try (Response response = mKeysClient.newCall(keysRequest).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                Log.w(TAG, "Keys endpoint answered " + response.code());
                return null;
            }
            JSONObject json = new JSONObject(response.body().string());
            return new String[] { json.getString("appId"), json.getString("appKey") };
        } catch (IOException | JSONException e) {
            Log.w(TAG, "Could not get proxy keys", e);
            return null;
        }
    }
}
