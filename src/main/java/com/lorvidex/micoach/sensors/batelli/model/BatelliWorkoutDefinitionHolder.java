/*
 * Bundles a list of workout definitions into one Parcelable; writing puts the list with
 * writeTypedList, and the creator rebuilds it into a fresh ArrayList using each definition's
 * CREATOR.
 */
package com.lorvidex.micoach.sensors.batelli.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The workouts to upload to the Batelli, sent as one piece of BATELLI_UPLOAD_WORKOUT data.
 */
public class BatelliWorkoutDefinitionHolder implements Parcelable {

    public static final Parcelable.Creator<BatelliWorkoutDefinitionHolder> CREATOR =
            new Parcelable.Creator<BatelliWorkoutDefinitionHolder>() {

                @Override
                public BatelliWorkoutDefinitionHolder createFromParcel(Parcel in) {
                    // A new list is created because readTypedList reads into the list it is given;
                    // with three definitions written, it comes back holding three new definition
                    // objects in the same order.
                    List<BatelliWorkoutDefinition> definitions = new ArrayList<BatelliWorkoutDefinition>();
                    in.readTypedList(definitions, BatelliWorkoutDefinition.CREATOR);
                    return new BatelliWorkoutDefinitionHolder(definitions);
                }

                @Override
                public BatelliWorkoutDefinitionHolder[] newArray(int size) {
                    return new BatelliWorkoutDefinitionHolder[size];
                }
            };

    private final List<BatelliWorkoutDefinition> workoutDefinitions;

    public BatelliWorkoutDefinitionHolder(List<BatelliWorkoutDefinition> workoutDefinitions) {
        // The list is kept as given, not copied, so later changes by the caller appear in what is
        // written.
        this.workoutDefinitions = workoutDefinitions;
    }

    public List<BatelliWorkoutDefinition> getWorkoutDefinitions() {
        return workoutDefinitions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(workoutDefinitions);
    }
}
