/*
 * Turns a phone type code from JSON into the PhoneType constant with that server code, or into
 * NONE when the value is null or matches no constant.
 */
package com.lorvidex.sso_lib.models.response.dev.parse;

import com.lorvidex.sso_lib.models.response.dev.models.PhoneType;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class PhoneTypeAdapter extends TypeAdapter<PhoneType> {

    @Override
    public void write(JsonWriter out, PhoneType value) throws IOException {
        //do nothing
    }

    @Override
    public PhoneType read(JsonReader in) throws IOException {
        if (in.peek() != JsonToken.NULL) {
            String code = in.nextString();
            PhoneType[] types = PhoneType.values();
            // The match is exact and case-sensitive, in declaration order; for example, a code
            // that differs only in letter case falls through to NONE.
            for (PhoneType type : types) {
                if (type.getServerCode().equals(code)) {
                    return type;
                }
            }
            return PhoneType.NONE;
        } else {
            in.nextNull();
            return PhoneType.NONE;
        }
    }
}
