/*
 * Reads an email account status code from JSON and returns the EmailAccountStatus constant whose
 * server code equals it. A null token or an unknown code gives NONE, so the field is never left
 * null.
 */
package com.lorvidex.sso_lib.models.response.dev.parse;

import com.lorvidex.sso_lib.models.response.dev.models.EmailAccountStatus;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class EmailAccountStatusAdapter extends TypeAdapter<EmailAccountStatus> {

    @Override
    public void write(JsonWriter out, EmailAccountStatus value) throws IOException {
        //do nothing
    }

    @Override
    public EmailAccountStatus read(JsonReader in) throws IOException {
        if (in.peek() != JsonToken.NULL) {
            // nextString also accepts numbers as text; an object or array token here throws
            // instead of falling back to NONE.
            String code = in.nextString();
            EmailAccountStatus[] statuses = EmailAccountStatus.values();
            for (EmailAccountStatus status : statuses) {
                if (status.getServerCode().equals(code)) {
                    return status;
                }
            }
            return EmailAccountStatus.NONE;
        } else {
            in.nextNull();
            return EmailAccountStatus.NONE;
        }
    }
}
