/*
 * Gson type adapter that writes Booleans as the strings "Y" and "N". It reads them back from
 * strings, JSON booleans, numbers or null.
 */
package com.lorvidex.connectcore.adapter;

import com.lorvidex.connectcore.configuration.ConnectConst;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class BooleanAdapter extends TypeAdapter<Boolean> implements ConnectConst {
    private String VALUE_Y = "Y";
    private String VALUE_N = "N";

    @Override
    public void write(JsonWriter out, Boolean value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(value ? VALUE_Y : VALUE_N);
        }
    }

    @Override
    public Boolean read(JsonReader in) throws IOException {
        Boolean result;
        JsonToken peek = in.peek();
        switch (peek) {
            case STRING:
                // Only an exact, case-sensitive "Y" reads as true; "N", "y", "yes" and "" all give
                // false.
                result = VALUE_Y.equals(in.nextString()) ? true : false;
                break;
            case NULL:
                in.nextNull();
                result = null;
                break;
            case BOOLEAN:
                result = in.nextBoolean();
                break;
            case NUMBER:
                // Any non-zero integer is true, e.g. 2 or -1. nextInt throws for a value that is
                // not a whole int, such as 1.5.
                result = in.nextInt() == 0 ? false : true;
                break;
            // JSON arrays and objects are rejected.
            default:
                throw new IllegalStateException("Expected STRING but was " + peek);
        }
        return result;
    }
}
