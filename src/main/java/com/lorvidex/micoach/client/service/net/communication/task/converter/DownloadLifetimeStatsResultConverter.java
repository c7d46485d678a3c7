/*
 * Turns the lifetime statistics JSON into a DownloadLifetimeStatsResult. It accepts either a
 * single object or an array, and from an array it uses only the first element.
 */
package com.lorvidex.micoach.client.service.net.communication.task.converter;

import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadLifetimeStatsEntry;
import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadLifetimeStatsResult;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * The lifetime statistics arrive as the bare entry object (or an array holding it), which is
 * wrapped into the result.
 */
public class DownloadLifetimeStatsResultConverter implements JsonDeserializer<DownloadLifetimeStatsResult> {

    @Override
    public DownloadLifetimeStatsResult deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        JsonElement entry = json;
        // For [a, b] only a is read, and an empty array gives no entry.
        if (json.isJsonArray()) {
            JsonArray array = json.getAsJsonArray();
            entry = array.size() > 0 ? array.get(0) : null;
        }
        DownloadLifetimeStatsResult result = new DownloadLifetimeStatsResult();
        // A missing entry or a JSON null leaves the result without data instead of failing.
        if (entry != null && !entry.isJsonNull()) {
            // The entry itself is deserialized by the Gson context as a
            // DownloadLifetimeStatsEntry.
            DownloadLifetimeStatsEntry data = context.deserialize(entry, DownloadLifetimeStatsEntry.class);
            result.setData(data);
        }
        return result;
    }
}
