/*
 * Builds an ApplicationList from an object whose "application" key holds an array of strings, or
 * returns an empty ApplicationList when the JSON is null.
 */
package com.lorvidex.sso_lib.models.response.dev.parse;

import com.lorvidex.sso_lib.models.response.dev.models.ApplicationList;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Arrays;

public class ApplicationListDeserializer implements JsonDeserializer<ApplicationList> {

    @Override
    public ApplicationList deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        final ApplicationList model;

        if (json.isJsonNull()) {
            model = new ApplicationList();
        } else {
            JsonObject jsonObject = json.getAsJsonObject();
            // Elements go through the context, so any String adapter the Gson instance holds
            // applies; for example {"application":["a","b"]} gives two entries.
            String[] array = context.deserialize(jsonObject.get("application"), String[].class);
            // Arrays.asList wraps the array as a fixed-size list and does not copy it here.
            model = new ApplicationList(Arrays.asList(array));
        }

        return model;
    }
}
