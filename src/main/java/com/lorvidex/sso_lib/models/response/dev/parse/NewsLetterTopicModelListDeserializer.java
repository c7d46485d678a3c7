/*
 * Unwraps the array stored under "newsletterTopic" in an enclosing object into a new ArrayList of
 * NewsLetterTopicModel, and turns JSON null into an empty list.
 */
package com.lorvidex.sso_lib.models.response.dev.parse;

import com.lorvidex.sso_lib.models.response.dev.models.NewsLetterTopicModel;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;

public class NewsLetterTopicModelListDeserializer implements JsonDeserializer<ArrayList<NewsLetterTopicModel>> {

    @Override
    public ArrayList<NewsLetterTopicModel> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        final ArrayList<NewsLetterTopicModel> list;

        if (json.isJsonNull()) {
            list = new ArrayList<>();
        } else {
            JsonObject jsonObject = json.getAsJsonObject();
            // Element parsing is delegated to the context; for example
            // {"newsletterTopic":[{...},{...}]} gives two topics.
            NewsLetterTopicModel[] array = context.deserialize(jsonObject.get("newsletterTopic"), NewsLetterTopicModel[].class);
            // The array is copied into a resizable ArrayList instead of being returned as the
            // fixed-size asList view.
            list = new ArrayList<>(Arrays.asList(array));
        }

        return list;
    }
}
