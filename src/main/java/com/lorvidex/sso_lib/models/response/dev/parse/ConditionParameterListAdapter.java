/*
 * Streams a wrapped array of name/value pairs into ParameterModel objects. It enters the outer
 * object's single field without checking its name, reads each element's name and value, and skips
 * any other keys. JSON null gives an empty list.
 */
package com.lorvidex.sso_lib.models.response.dev.parse;

import com.lorvidex.sso_lib.models.response.dev.models.ParameterModel;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;

public class ConditionParameterListAdapter extends TypeAdapter<ArrayList<ParameterModel>> {

    @Override
    public void write(JsonWriter out, ArrayList<ParameterModel> value) throws IOException {
        //do nothing
    }

    @Override
    public ArrayList<ParameterModel> read(JsonReader in) throws IOException {
        final ArrayList<ParameterModel> list;
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            list = new ArrayList<>();
        } else {
            list = new ArrayList<>();
            in.beginObject();
            // The field name is discarded, so any key works, but the object must hold just this
            // one field or endObject below throws.
            in.nextName();
            in.beginArray();
            while (in.hasNext()) {
                in.beginObject();
                // Missing keys leave these empty, so {"x":[{"name":"a","other":1}]} becomes one
                // pair ("a",""); a null value makes nextString throw.
                String name = "";
                String value = "";

                while (in.hasNext()) {
                    String key = in.nextName();
                    if ("name".equals(key)) {
                        name = in.nextString();
                    } else if ("value".equals(key)) {
                        value = in.nextString();
                    } else {
                        in.skipValue();
                    }
                }
                list.add(new ParameterModel(name, value));
                in.endObject();
            }
            in.endArray();
            in.endObject();
        }

        return list;
    }
}
