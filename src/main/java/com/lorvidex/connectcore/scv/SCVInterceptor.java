/*
 * Rewrites each outgoing SCV request body, a JSON object, to add the site country and client id,
 * unless the call opts out through a Skip-Fields header. The header is removed before the request
 * leaves, and the rebuilt body is always sent as a POST.
 */
package com.lorvidex.connectcore.scv;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SCVInterceptor extends BaseBodyInterceptor {
    public static final String HEADER_SKIP_FIELDS = "Skip-Fields"; // fields not to add to the body

    private static final String FIELD_COUNTRY_OF_SITE = "countryOfSite";
    private static final String FIELD_CLIENT_ID = "clientId";
    private static final String FIELD_AUTH_TOKEN = "oauthToken";
    public static final String FIELD_SCV_ACCESS_TOKEN = "scvAccessToken";
    private static final String VERSION = "version";

    private String mClientId;
    private String mCountryOfSite;

    public SCVInterceptor(String clientId, String countryOfSite) {
        mClientId = clientId;
        mCountryOfSite = countryOfSite;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        String bodySt = this.bodyToString(request.body());

        JsonParser parser = new JsonParser();
        // The body must parse as a JSON object; anything else makes this throw before the request
        // is sent.
        JsonObject o = parser.parse(bodySt).getAsJsonObject();
        String skipFields = request.header(HEADER_SKIP_FIELDS);

        // Skip-Fields is matched by substring, so one header such as "countryOfSite, clientId"
        // suppresses both fields.
        boolean addCountryOfSite = !(skipFields != null && skipFields.contains(FIELD_COUNTRY_OF_SITE));
        if (addCountryOfSite) {
            o.addProperty(FIELD_COUNTRY_OF_SITE, mCountryOfSite);
        }

        // The client id is added only when the body carries neither token field; for example, a
        // body with oauthToken and no Skip-Fields header gets countryOfSite only.
        boolean addClientId = !o.has(FIELD_AUTH_TOKEN) && !o.has(FIELD_SCV_ACCESS_TOKEN) &&
                !(skipFields != null && skipFields.contains(FIELD_CLIENT_ID));
        if (addClientId) {
            o.addProperty(FIELD_CLIENT_ID, mClientId);
        }

        RequestBody body = RequestBody.create(MediaType.parse("text/json"), o.toString());

        Request newRequest = request.newBuilder()
                .removeHeader(HEADER_SKIP_FIELDS)
                .post(body)
                .build();

        return chain.proceed(newRequest);
    }
}
