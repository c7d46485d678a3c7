/*
 * Turns the workout history statistics JSON into one DownloadWorkoutHistoryStatsResult, accepting
 * either a bare array or an object that carries the array under results.
 */
package com.lorvidex.micoach.client.service.net.communication.task.converter.ws;

import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadWorkoutHistoryStatsResult;
import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadWorkoutHistoryStatsResultEntry;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * The workout history statistics arrive as a bare JSON array of entries, or as a paged object
 * whose "results" member holds them; either is wrapped into one result.
 */
public class DownloadWorkoutHistoryStatsResultConverter implements JsonDeserializer<DownloadWorkoutHistoryStatsResult> {

    private static final String RESULTS = "results";

    @Override
    public DownloadWorkoutHistoryStatsResult deserialize(JsonElement json, Type typeOfT,
            JsonDeserializationContext context) throws JsonParseException {
        JsonElement entries = json;
        if (json.isJsonObject()) {
            // An object without a results member yields null here, for example {"count":0}.
            entries = json.getAsJsonObject().get(RESULTS);
        }
        DownloadWorkoutHistoryStatsResult result = new DownloadWorkoutHistoryStatsResult();
        // A missing or JSON-null list becomes an empty array rather than null, so {"results":null}
        // gives zero entries.
        if (entries == null || entries.isJsonNull()) {
            result.setEntries(new DownloadWorkoutHistoryStatsResultEntry[0]);
        } else {
            // Gson binds the whole array in one call, element by element, into entry objects.
            DownloadWorkoutHistoryStatsResultEntry[] rows = context.deserialize(entries,
                    DownloadWorkoutHistoryStatsResultEntry[].class);
            result.setEntries(rows);
        }
        return result;
    }
}
