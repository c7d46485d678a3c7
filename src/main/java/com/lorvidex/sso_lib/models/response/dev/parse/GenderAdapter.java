/*
 * Maps a gender code in JSON onto the Gender constant with the same server code, and returns NONE
 * for JSON null or a code no constant declares.
 */
package com.lorvidex.sso_lib.models.response.dev.parse;

import com.lorvidex.sso_lib.models.response.dev.models.Gender;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class GenderAdapter extends TypeAdapter<Gender> {

    @Override
    public void write(JsonWriter out, Gender value) throws IOException {
        //do nothing
    }

    @Override
    public Gender read(JsonReader in) throws IOException {
        if (in.peek() != JsonToken.NULL) {
            String code = in.nextString();
            Gender[] genders = Gender.values();
            // The match is case-sensitive, and the first match in declaration order is returned.
            for (Gender gender : genders) {
                if (gender.getServerCode().equals(code)) {
                    return gender;
                }
            }
            return Gender.NONE;
        } else {
            // Reading the null token advances the reader, so the following field parses from the
            // right place.
            in.nextNull();
            return Gender.NONE;
        }
    }

}
