/*
 * Reads a JSON element as a string, giving an empty string in place of JSON null; primitives such
 * as 5 or true come back as "5" and "true".
 */
package com.lorvidex.sso_lib.models.response.dev.parse;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class StringDeserializer implements JsonDeserializer<String> {

    @Override
    public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return json.isJsonNull() ? "" : json.getAsString();
    }
}
