/*
 * Unwraps an object that holds its addresses under the "address" key and returns them as a mutable
 * ArrayList, with JSON null giving an empty list.
 */
package com.lorvidex.sso_lib.models.response.dev.parse;

import com.lorvidex.sso_lib.models.response.dev.models.AddressModel;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;

public class AddressModelListDeserializer implements JsonDeserializer<ArrayList<AddressModel>> {

    @Override
    public ArrayList<AddressModel> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        final ArrayList<AddressModel> list;

        if (json.isJsonNull()) {
            list = new ArrayList<>();
        } else {
            // A bare array or primitive makes getAsJsonObject throw, so the addresses must sit
            // inside an object.
            JsonObject jsonObject = json.getAsJsonObject();
            AddressModel[] array = context.deserialize(jsonObject.get("address"), AddressModel[].class);
            // The array is copied so the result is resizable, unlike the fixed-size Arrays.asList
            // view.
            list = new ArrayList<>(Arrays.asList(array));
        }

        return list;
    }
}
