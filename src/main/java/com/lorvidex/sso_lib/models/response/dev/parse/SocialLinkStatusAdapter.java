/*
 * Converts a social link status code in JSON to the SocialLinkStatus constant with the same server
 * code, and returns NONE when the token is null or no constant carries the code.
 */
package com.lorvidex.sso_lib.models.response.dev.parse;

import com.lorvidex.sso_lib.models.response.dev.models.SocialLinkStatus;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class SocialLinkStatusAdapter extends TypeAdapter<SocialLinkStatus> {

    @Override
    public void write(JsonWriter out, SocialLinkStatus value) throws IOException {
        //do nothing
    }

    @Override
    public SocialLinkStatus read(JsonReader in) throws IOException {
        if (in.peek() != JsonToken.NULL) {
            String code = in.nextString();
            SocialLinkStatus[] statuses = SocialLinkStatus.values();
            // Constants are compared in declaration order with a case-sensitive equals, so the
            // first match is returned.
            for (SocialLinkStatus status : statuses) {
                if (status.getServerCode().equals(code)) {
                    return status;
                }
            }
            return SocialLinkStatus.NONE;
        } else {
            // The null token is consumed before NONE is returned.
            in.nextNull();
            return SocialLinkStatus.NONE;
        }
    }
}
