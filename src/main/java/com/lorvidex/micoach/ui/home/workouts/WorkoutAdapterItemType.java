package com.lorvidex.micoach.ui.home.workouts;

/**
 * Kind of a row or page in the workout lists; the id is the row's view type.
 */
public enum WorkoutAdapterItemType {
    HEADER(0),
    CARDIO(1),
    SF(2),
    FREE(3),
    MORE_PLANNED_WORKOUTS(4),
    LOADING(5);

    private final int id;

    WorkoutAdapterItemType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
