package com.lorvidex.micoach.client.service.net.communication.task.converter;

import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadContentTrainingsResultEntry;
import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadContentTrainingsSfResult;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * A content training (plan) arrives as the bare plan object, which becomes the plan of the
 * result; the task sets the alias afterwards.
 */
public class DownloadContentTrainingsResultConverter implements JsonDeserializer<DownloadContentTrainingsSfResult> {

    @Override
    public DownloadContentTrainingsSfResult deserialize(JsonElement json, Type typeOfT,
            JsonDeserializationContext context) throws JsonParseException {
        DownloadContentTrainingsSfResult result = new DownloadContentTrainingsSfResult();
        DownloadContentTrainingsResultEntry plan = context.deserialize(json, DownloadContentTrainingsResultEntry.class);
        result.setPlan(plan);
        return result;
    }
}
