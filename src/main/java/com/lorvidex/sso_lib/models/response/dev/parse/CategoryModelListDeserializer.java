/*
 * Extracts the array held under "category" in a wrapping object and returns its elements as
 * CategoryModel instances in a new ArrayList; JSON null yields an empty list.
 */
package com.lorvidex.sso_lib.models.response.dev.parse;

import com.lorvidex.sso_lib.models.response.dev.models.CategoryModel;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;

public class CategoryModelListDeserializer implements JsonDeserializer<ArrayList<CategoryModel>> {

    @Override
    public ArrayList<CategoryModel> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        final ArrayList<CategoryModel> list;

        if (json.isJsonNull()) {
            list = new ArrayList<>();
        } else {
            JsonObject jsonObject = json.getAsJsonObject();
            // Delegating to the context lets Gson build each CategoryModel with its configured
            // adapters; for example {"category":[{},{}]} gives two entries.
            CategoryModel[] array = context.deserialize(jsonObject.get("category"), CategoryModel[].class);
            // The copy keeps the list resizable.
            list = new ArrayList<>(Arrays.asList(array));
        }

        return list;
    }
}
