/*
 * Converts an object whose "phone" key holds an array into an ArrayList of PhoneModel built by the
 * context; JSON null gives an empty list.
 */
package com.lorvidex.sso_lib.models.response.dev.parse;

import com.lorvidex.sso_lib.models.response.dev.models.PhoneModel;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;

public class PhoneModelListDeserializer implements JsonDeserializer<ArrayList<PhoneModel>> {

    @Override
    public ArrayList<PhoneModel> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        final ArrayList<PhoneModel> list;

        if (json.isJsonNull()) {
            list = new ArrayList<>();
        } else {
            // The input must be that wrapping object, because a bare array makes getAsJsonObject
            // throw.
            JsonObject jsonObject = json.getAsJsonObject();
            PhoneModel[] array = context.deserialize(jsonObject.get("phone"), PhoneModel[].class);
            // The copy gives a list that can grow or shrink.
            list = new ArrayList<>(Arrays.asList(array));
        }

        return list;
    }
}
