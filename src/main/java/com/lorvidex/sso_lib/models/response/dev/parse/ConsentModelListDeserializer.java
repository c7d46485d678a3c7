/*
 * Reads consents from the array under the "consent" key of a wrapping object into a fresh
 * ArrayList, and returns an empty list for JSON null.
 */
package com.lorvidex.sso_lib.models.response.dev.parse;

import com.lorvidex.sso_lib.models.response.dev.models.ConsentModel;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;

public class ConsentModelListDeserializer implements JsonDeserializer<ArrayList<ConsentModel>> {

    @Override
    public ArrayList<ConsentModel> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        final ArrayList<ConsentModel> list;

        if (json.isJsonNull()) {
            list = new ArrayList<>();
        } else {
            JsonObject jsonObject = json.getAsJsonObject();
            // The context builds each entry with the Gson instance's adapters; for example
            // {"consent":[{...}]} gives one ConsentModel.
            ConsentModel[] array = context.deserialize(jsonObject.get("consent"), ConsentModel[].class);
            // The array is copied so callers can add or remove entries.
            list = new ArrayList<>(Arrays.asList(array));
        }

        return list;
    }
}
