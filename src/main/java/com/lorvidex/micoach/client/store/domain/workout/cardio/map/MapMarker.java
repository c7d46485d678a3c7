package com.lorvidex.micoach.client.store.domain.workout.cardio.map;

/**
 * A marker shown at a point of a workout route.
 */
public class MapMarker {

    /**
     * What the marker marks.
     */
    public enum MarkerType {
        START,
        LAP,
        END
    }

    private final MarkerType type;

    private final String title;

    public MapMarker(MarkerType type) {
        this(type, null);
    }

    public MapMarker(MarkerType type, String title) {
        this.type = type;
        this.title = title;
    }

    public MarkerType getType() {
        return type;
    }

    /**
     * @return the text of the marker, for example the lap number; may be null
     */
    public String getTitle() {
        return title;
    }
}
