/*
 * Turns an address action code read from JSON into the matching AddressAction constant, falling
 * back to NONE for JSON null or a code no constant carries, so callers never see a null action.
 */
package com.lorvidex.sso_lib.models.response.dev.parse;

import com.lorvidex.sso_lib.models.response.dev.models.AddressAction;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class AddressActionAdapter extends TypeAdapter<AddressAction> {

    @Override
    public void write(JsonWriter out, AddressAction value) throws IOException {
        //do nothing
    }

    @Override
    public AddressAction read(JsonReader in) throws IOException {
        if (in.peek() != JsonToken.NULL) {
            String code = in.nextString();
            AddressAction[] actions = AddressAction.values();
            // The scan runs in declaration order with a case-sensitive equals, and the first
            // constant whose server code matches wins.
            for (AddressAction action : actions) {
                if (action.getServerCode().equals(code)) {
                    return action;
                }
            }
            return AddressAction.NONE;
        } else {
            in.nextNull();
            return AddressAction.NONE;
        }
    }
}
