/*
 * Gson deserializer that reads a JSON array of narration voice entries and wraps the list in a
 * NarrationVoicesResponse.
 */
package com.lorvidex.micoach.client.service.net.communication.task.converter;

import com.lorvidex.micoach.client.service.net.communication.task.dto.NarrationVoiceResponse;
import com.lorvidex.micoach.client.service.net.communication.task.dto.NarrationVoicesResponse;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class NarrationVoiceResponseConverter implements JsonDeserializer<NarrationVoicesResponse>
{

    @Override
    public NarrationVoicesResponse deserialize( JsonElement json, Type typeOfT, JsonDeserializationContext context )
            throws JsonParseException
    {
        NarrationVoicesResponse res = new NarrationVoicesResponse();
        // A fresh Gson instance parses the array instead of the given context, so adapters
        // registered on the calling Gson are not applied. The anonymous TypeToken keeps the
        // element type that erasure would otherwise drop.
        List<NarrationVoiceResponse> narrations = new Gson()
                .fromJson( json, new TypeToken<List<NarrationVoiceResponse>>()
                {
                }.getType() );
        res.setNarrations( narrations );
        return res;
    }

}
