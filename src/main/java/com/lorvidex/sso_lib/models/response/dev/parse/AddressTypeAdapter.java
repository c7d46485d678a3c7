/*
 * Maps an address type code from JSON onto the AddressType constant with the same server code,
 * giving NONE when the token is null or the code is unknown, for example a code no constant
 * declares.
 */
package com.lorvidex.sso_lib.models.response.dev.parse;

import com.lorvidex.sso_lib.models.response.dev.models.AddressType;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class AddressTypeAdapter extends TypeAdapter<AddressType> {

    @Override
    public void write(JsonWriter out, AddressType value) throws IOException {
        //do nothing
    }

    @Override
    public AddressType read(JsonReader in) throws IOException {
        if (in.peek() != JsonToken.NULL) {
            String code = in.nextString();
            AddressType[] types = AddressType.values();
            for (AddressType type : types) {
                if (type.getServerCode().equals(code)) {
                    return type;
                }
            }
            return AddressType.NONE;
        } else {
            // Consuming the null keeps the reader aligned for the next field; without this the
            // token would stay unread.
            in.nextNull();
            return AddressType.NONE;
        }
    }
}
