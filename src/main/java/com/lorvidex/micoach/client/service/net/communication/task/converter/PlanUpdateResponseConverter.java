package com.lorvidex.micoach.client.service.net.communication.task.converter;

import com.lorvidex.micoach.client.service.net.communication.task.dto.PlanUpdateResponse;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * The plan update call answers with whatever the server returns for the plan (an object, an array
 * or a plain value); only its arrival matters, so any answer becomes an empty response.
 */
public class PlanUpdateResponseConverter implements JsonDeserializer<PlanUpdateResponse> {

    @Override
    public PlanUpdateResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        return new PlanUpdateResponse();
    }
}
