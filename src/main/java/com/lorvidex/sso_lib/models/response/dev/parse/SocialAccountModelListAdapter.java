/*
 * Streams a wrapped array of social account entries into SocialAccountModel objects. Each entry's
 * socialSource value becomes the first constructor argument and its technicalAppID the second;
 * other keys are skipped, and JSON null gives an empty list.
 */
package com.lorvidex.sso_lib.models.response.dev.parse;

import com.lorvidex.sso_lib.models.response.dev.models.SocialAccountModel;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;

public class SocialAccountModelListAdapter extends TypeAdapter<ArrayList<SocialAccountModel>> {

    @Override
    public void write(JsonWriter out, ArrayList<SocialAccountModel> value) throws IOException {
        //do nothing
    }

    @Override
    public ArrayList<SocialAccountModel> read(JsonReader in) throws IOException {
        final ArrayList<SocialAccountModel> list;
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            list = new ArrayList<>();
        } else {
            list = new ArrayList<>();
            in.beginObject();
            // The wrapper's key is read but ignored; the object must hold only this one array
            // field, or endObject below throws.
            in.nextName();
            in.beginArray();
            while (in.hasNext()) {
                in.beginObject();
                // These are the defaults for missing keys, so {"x":[{"socialSource":"s"}]} yields
                // one model ("s",""); a JSON null for either key makes nextString throw.
                String name = "";
                String value = "";

                while (in.hasNext()) {
                    String key = in.nextName();
                    if ("socialSource".equals(key)) {
                        name = in.nextString();
                    } else if ("technicalAppID".equals(key)) {
                        value = in.nextString();
                    } else {
                        in.skipValue();
                    }
                }
                list.add(new SocialAccountModel(name, value));
                in.endObject();
            }
            in.endArray();
            in.endObject();
        }

        return list;
    }
}
