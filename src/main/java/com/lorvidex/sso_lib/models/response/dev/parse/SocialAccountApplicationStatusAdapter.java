/*
 * Resolves a social account application status code from JSON to the
 * SocialAccountApplicationStatus constant sharing that server code. It defaults to NONE for JSON
 * null or an unmatched code, so no null status reaches the model.
 */
package com.lorvidex.sso_lib.models.response.dev.parse;

import com.lorvidex.sso_lib.models.response.dev.models.SocialAccountApplicationStatus;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class SocialAccountApplicationStatusAdapter extends TypeAdapter<SocialAccountApplicationStatus> {

    @Override
    public void write(JsonWriter out, SocialAccountApplicationStatus value) throws IOException {
        //do nothing
    }

    @Override
    public SocialAccountApplicationStatus read(JsonReader in) throws IOException {
        if (in.peek() != JsonToken.NULL) {
            // nextString returns numbers as text; an object or array token throws rather than
            // yielding NONE.
            String code = in.nextString();
            SocialAccountApplicationStatus[] socialAccountApplications = SocialAccountApplicationStatus.values();
            for (SocialAccountApplicationStatus socialAccountApplication : socialAccountApplications) {
                if (socialAccountApplication.getServerCode().equals(code)) {
                    return socialAccountApplication;
                }
            }
            return SocialAccountApplicationStatus.NONE;
        } else {
            // The null is consumed so the reader stays on the next token.
            in.nextNull();
            return SocialAccountApplicationStatus.NONE;
        }
    }
}
