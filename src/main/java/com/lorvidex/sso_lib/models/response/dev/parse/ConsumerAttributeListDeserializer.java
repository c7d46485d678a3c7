/*
 * Pulls the array under "consumerAttribute" out of a wrapping object and returns it as a resizable
 * list of ConsumerAttribute, or an empty list when the JSON is null.
 */
package com.lorvidex.sso_lib.models.response.dev.parse;

import com.lorvidex.sso_lib.models.response.dev.models.ConsumerAttribute;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;

public class ConsumerAttributeListDeserializer implements JsonDeserializer<ArrayList<ConsumerAttribute>> {

    @Override
    public ArrayList<ConsumerAttribute> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        final ArrayList<ConsumerAttribute> list;

        if (json.isJsonNull()) {
            list = new ArrayList<>();
        } else {
            // Any non-object element, such as a bare array, makes getAsJsonObject throw.
            JsonObject jsonObject = json.getAsJsonObject();
            // The context builds the elements with the Gson instance's adapters.
            ConsumerAttribute[] array = context.deserialize(jsonObject.get("consumerAttribute"), ConsumerAttribute[].class);
            list = new ArrayList<>(Arrays.asList(array));
        }

        return list;
    }
}
