/*
 * Turns a JSON value into a list of subscriptions for Gson. A JSON null gives an empty list, while
 * an object has its "subscription" member deserialized as an array through the context and copied
 * into a new list.
 */
package com.lorvidex.sso_lib.models.response.dev.parse;

import com.lorvidex.sso_lib.models.response.dev.models.Subscription;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;

public class SubscriptionListDeserializer implements JsonDeserializer<ArrayList<Subscription>> {
    @Override
    public ArrayList<Subscription> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        ArrayList<Subscription> collection;
        if (json.isJsonNull()) {
            collection = new ArrayList();
        } else {
            JsonElement subscription = json.getAsJsonObject().get("subscription");
            Subscription[] subscriptionArray = context.deserialize(subscription, Subscription[].class);
            // Copying into a new ArrayList gives a resizable list, because Arrays.asList alone is
            // fixed-size.
            collection = new ArrayList<Subscription>(Arrays.asList(subscriptionArray));
        }
        return collection;
    }
}
