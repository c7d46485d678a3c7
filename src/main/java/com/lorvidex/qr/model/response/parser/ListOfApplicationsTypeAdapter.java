/*
 * Reads a list of application names that the JSON wraps in an object whose single member is a
 * string array, so {"k":["a","b"]} gives [a, b].
 */
package com.lorvidex.qr.model.response.parser;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;

public class ListOfApplicationsTypeAdapter extends TypeAdapter<ArrayList<String>> {

    @Override
    public void write(JsonWriter out, ArrayList<String> value) throws IOException {
    }

    @Override
    public ArrayList<String> read(JsonReader in) throws IOException {
        ArrayList<String> resultArray = null;
        // A JSON null yields a null list rather than an empty one.
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
        } else {
            resultArray = new ArrayList<>();
            in.beginObject();
            // The member name is skipped unread; only one member is expected, and a second member
            // would make endObject fail.
            in.nextName();
            in.beginArray();
            while (in.hasNext()) {
                String nameSpace = in.nextString();
                resultArray.add(nameSpace);
            }
            in.endArray();
            in.endObject();
        }
        return resultArray;
    }
}
