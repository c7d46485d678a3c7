/*
 * Converts an authentication status code in JSON to the AuthStatus constant whose server code
 * equals it, and treats JSON null and unrecognised codes alike as NONE.
 */
package com.lorvidex.sso_lib.models.response.dev.parse;

import com.lorvidex.sso_lib.models.response.dev.models.AuthStatus;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class AuthStatusAdapter extends TypeAdapter<AuthStatus> {

    @Override
    public void write(JsonWriter out, AuthStatus value) throws IOException {
        //do nothing
    }

    @Override
    public AuthStatus read(JsonReader in) throws IOException {
        if (in.peek() != JsonToken.NULL) {
            // nextString returns a numeric token as its text, so it is matched as a string; an
            // object or array token makes it throw.
            String code = in.nextString();
            AuthStatus[] statuses = AuthStatus.values();
            for (AuthStatus status : statuses) {
                if (status.getServerCode().equals(code)) {
                    return status;
                }
            }
            return AuthStatus.NONE;
        } else {
            in.nextNull();
            return AuthStatus.NONE;
        }
    }
}
