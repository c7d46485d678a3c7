/*
 * Resolves a consent type code from JSON to the ConsentType constant carrying that server code;
 * JSON null and any code with no matching constant both resolve to NONE.
 */
package com.lorvidex.sso_lib.models.response.dev.parse;

import com.lorvidex.sso_lib.models.response.dev.models.ConsentType;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class ConsentTypeAdapter extends TypeAdapter<ConsentType> {

    @Override
    public void write(JsonWriter out, ConsentType value) throws IOException {
        //do nothing
    }

    @Override
    public ConsentType read(JsonReader in) throws IOException {
        if (in.peek() != JsonToken.NULL) {
            String code = in.nextString();
            ConsentType[] consentTypes = ConsentType.values();
            // Matching is exact and case-sensitive, and constants are tried in declaration order,
            // so if two shared a code the earlier one would win.
            for (ConsentType consentType : consentTypes) {
                if (consentType.getServerCode().equals(code)) {
                    return consentType;
                }
            }
            return ConsentType.NONE;
        } else {
            in.nextNull();
            return ConsentType.NONE;
        }
    }
}
