package com.lorvidex.micoach.client.service.net.communication.task.converter;

import com.lorvidex.micoach.client.service.net.communication.task.dto.PlansGetResponse;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.UserPlanBody;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The plans of the user arrive as a paged object with a "results" array, or as a bare array;
 * the plans of either become the results of the response.
 */
public class PlansGetResponseConverter implements JsonDeserializer<PlansGetResponse> {

    private static final String RESULTS = "results";

    @Override
    public PlansGetResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        JsonElement plans = json;
        if (json.isJsonObject()) {
            plans = json.getAsJsonObject().get(RESULTS);
        }
        PlansGetResponse response = new PlansGetResponse();
        List<UserPlanBody> results = new ArrayList<UserPlanBody>();
        if (plans != null && plans.isJsonArray()) {
            for (JsonElement plan : plans.getAsJsonArray()) {
                UserPlanBody body = context.deserialize(plan, UserPlanBody.class);
                results.add(body);
            }
        }
        response.setResults(results);
        return response;
    }
}
