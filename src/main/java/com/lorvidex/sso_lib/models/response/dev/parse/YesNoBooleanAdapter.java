/*
 * Reads a boolean that is sent as a string flag, for Gson.
 */
package com.lorvidex.sso_lib.models.response.dev.parse;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class YesNoBooleanAdapter extends TypeAdapter<Boolean> {
    @Override
    public void write(JsonWriter out, Boolean value) throws IOException {

    }

    @Override
    public Boolean read(JsonReader in) throws IOException {
        Boolean result;
        if (in.peek() == JsonToken.NULL) {
            // The null token must be consumed so the reader moves past it, and a JSON null then
            // counts as false rather than null.
            in.nextNull();
            result = Boolean.FALSE;
        } else {
            String stringValue = in.nextString();
            // The match is exact and case-sensitive, so "y" or "Yes" give false.
            result = "Y".equals(stringValue) ? Boolean.TRUE : Boolean.FALSE;
        }
        return result;
    }
}
