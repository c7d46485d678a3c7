/*
 * Maps a social unlink status code from JSON onto the SocialUnlinkStatus constant whose server
 * code equals it. A null token or an unknown code becomes NONE, so the result is never null.
 */
package com.lorvidex.sso_lib.models.response.dev.parse;

import com.lorvidex.sso_lib.models.response.dev.models.SocialUnlinkStatus;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class SocialUnlinkStatusAdapter extends TypeAdapter<SocialUnlinkStatus> {

    @Override
    public void write(JsonWriter out, SocialUnlinkStatus value) throws IOException {
        //do nothing
    }

    @Override
    public SocialUnlinkStatus read(JsonReader in) throws IOException {
        if (in.peek() != JsonToken.NULL) {
            // nextString reads numeric tokens as text; an object or array token throws instead of
            // falling back to NONE.
            String code = in.nextString();
            SocialUnlinkStatus[] statuses = SocialUnlinkStatus.values();
            for (SocialUnlinkStatus status : statuses) {
                if (status.getServerCode().equals(code)) {
                    return status;
                }
            }
            return SocialUnlinkStatus.NONE;
        } else {
            in.nextNull();
            return SocialUnlinkStatus.NONE;
        }
    }
}
