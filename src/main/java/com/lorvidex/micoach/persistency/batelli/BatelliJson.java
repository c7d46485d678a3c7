/*
 * Converts wristband data to and from JSON, using one Gson instance in a singleton.
 */
package com.lorvidex.micoach.persistency.batelli;

import com.lorvidex.micoach.client.store.domain.batelli.BatelliPreferences;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.inject.Singleton;

import java.lang.reflect.Type;
import java.util.List;

/**
 * JSON form of the wristband data kept in the shared preferences.
 */
@Singleton
public class BatelliJson {

    /**
     * The TypeToken keeps the List<Long> element type, which List.class would lose to erasure, so
     * Gson builds Long ids.
     */
    private static final Type WORKOUT_IDS_TYPE = new TypeToken<List<Long>>() {
    }.getType();

    private final Gson gson = new Gson();

    public String toJson(Object value) {
        return gson.toJson(value);
    }

    public BatelliPreferences preferencesFromJson(String json) {
        return gson.fromJson(json, BatelliPreferences.class);
    }

    public List<Long> workoutsFromJson(String json) {
        return gson.fromJson(json, WORKOUT_IDS_TYPE);
    }
}
