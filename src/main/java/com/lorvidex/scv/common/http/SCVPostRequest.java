/*
 * POST request whose JSON body is the parent's generated model plus an optional clientId, with
 * errors read by SCVErrorParser. Callers construct it with a full URL, attach a model through
 * withModel, then execute it, as SupernovaClient does.
 */
package com.lorvidex.scv.common.http;

import com.lorvidex.common.exception.SupernovaExceptionParser;
import com.lorvidex.common.http.SupernovaModelRequest;
import com.lorvidex.common.model.Model;
import com.lorvidex.scv.common.util.SCVErrorParser;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class SCVPostRequest extends SupernovaModelRequest implements Cloneable {

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Map<String, String> mEndpointsWithoutVersion;

    static {
        // Built once at class load and wrapped read-only; the values are empty strings, so only
        // the paths used as keys carry meaning.
        Map<String, String> aMap = new HashMap<String, String>();

        aMap.put("/scvRESTServices/social/socialLinkAccount", "");
        aMap.put("/scvRESTServices/social/socialUnlinkAccount", "");
        aMap.put("/scvRESTServices/account/deleteAccount", "");
        aMap.put("/scvRESTServices/social/retrieveAuthDetails", "");

        mEndpointsWithoutVersion = Collections.unmodifiableMap(aMap);
    }

    /**
     * Stays null when the one-argument constructor is used, and then the clientId field is left
     * out of the body.
     */
    private String clientId;

    public SCVPostRequest(String url, String clientId) {
        super(url);
        this.clientId = clientId;

    }

    public SCVPostRequest(String url) {
        super(url);
    }


    /**
     * Returns this request typed as SCVPostRequest so a call can chain straight into execute().
     */
    @Override
    public SCVPostRequest withModel(final Model theModel) {

        try {
            final String path = (new URL(url)).getPath();
            mEndpointsWithoutVersion.containsKey(path);
        }
        catch (final MalformedURLException e) {
            e.printStackTrace();
        }

        super.withModel(theModel);
        return this;
    }

    @Override
    protected JSONObject generateJSON() throws JSONException {
        JSONObject jsonObject = super.generateJSON();

        // Added after the parent's fields, so a model attribute also named clientId is replaced by
        // this value.
        if (clientId != null) {
            jsonObject.put("clientId", clientId);
        }

        return jsonObject;
    }

    @Override
    public ArrayList<SupernovaExceptionParser> getErrorParser() {
        ArrayList<SupernovaExceptionParser> array = new ArrayList<>();
        array.add(new SCVErrorParser());
        return array;
    }
}
