/*
 * Lists the activity kinds, each with a numeric id used in storage, a text key and a display order
 * used for sorting. Ids and orders are independent, and the ids are not contiguous. Lookups by
 * number or by text fall back to NONE instead of null, and the static membership helpers answer
 * through ActivityTypeGroup.
 */
package com.lorvidex.micoach.client.store.domain.workout.cardio;

public enum ActivityTypeId {
    /**
     * An order of 999 places NONE after every other value when sorted by getOrder.
     */
    NONE    (0, "", 999),
    
    RUN     (1, "run", 1),
    TRAIL_RUNNING(29, "trailRunning", 2),
    TREADMILL(30, "treadmill", 3),
    
    WALK    (2, "walk", 4),
    CROSS_TRAINER(33, "crossTrainer", 5),
    
    CYCLE   (3, "cycle", 6),
    MOUNTAIN_BIKE_CYCLING(22, "mountainBikeCycling", 7),
    STATIONARY_BIKE_CYCLING(23, "stationaryBikeCycling", 8),
    HIKING  (13, "hiking", 9),
    
    AEROBICS(20, "aerobics", 10),
    YOGA(19, "yoga", 11),
    CIRCUIT_TRAINING(21, "circuitTraining", 12),
    
    INDOOR_ROWING(27, "indoorRowing", 13),
    OUTDOOR_ROWING(28, "outdoorRowing", 14),
    SKIING_BOARDING(12, "skiingBoarding", 15),
    NORDIC_SKIING(14, "nordicSkiing", 16),
    SKI_MOUNTAINEERING(32, "skiMountaineering", 17),
    INLINE_SKATING(31, "inlineSkating", 18),
    

    SWIMMING(8, "swimming", 19),
    OTHER   (999, "other", 20),
    
    STRENGTH_AND_FLEXIBILITY(15, "strengthAndFlexibility", 30),
    DANCING(24, "dancing", 31),
    HORSE_RIDING(25, "horseRiding", 32),
    KAYAKING(26, "kayaking", 33)
    ;
    
    private int id;
    private String textValue;
    private int order;
    public static String ActivityTypeIdString = "ActivityTypeId";
    private ActivityTypeId(int id, String textValue, int order) {
        this.id = id;
        this.textValue = textValue;
        this.order = order;
    }

    public String toCamelCase(){
        StringBuilder builder = new StringBuilder();
        // The result is built from the constant's name, not from textValue: TRAIL_RUNNING gives
        // trailRunning, while NONE gives none even though its textValue is empty.
        String[] tokens = this.name().split("_");
        builder.append(tokens[0].toLowerCase());
        for(int i=1; i < tokens.length; i++){
            builder.append(tokens[i].substring(0,1).toUpperCase());
            builder.append(tokens[i].substring(1).toLowerCase());
        }
        return builder.toString();
    }
    
    public int getId() {
        return id;
    }
    
    public String getTextValue() {
        return textValue;
    }
    
    public static ActivityTypeId fromInt(int id) {
        // This is a linear scan over values(); an id that is not in the table, such as 4, returns
        // NONE.
        for (ActivityTypeId val : values()) {
            if (val.getId() == id) {
                return val;
            }
        }
        return NONE;
    }
    
    public static ActivityTypeId fromValue(String textValue) {
        for (ActivityTypeId val : values()) {
            // The match is exact and case-sensitive; a null argument matches nothing and returns
            // NONE.
            if (val.getTextValue().equals(textValue)) {
                return val;
            }
        }
        return NONE;
    }
    
    public static boolean isCyclingActivityType(int activityType) {
        return ActivityTypeGroup.CYCLING.contains(activityType);
    }
    
    public static boolean isStrengthAndFlex(int activityTypeId) {
        return activityTypeId == STRENGTH_AND_FLEXIBILITY.getId();
    }
    
    public static boolean isWalkingOrRunningActivityType(int id) {
        return isWalkingActivityType(id) || isRunningActivityType(id);
    }

    public static boolean isWalkingActivityType(int id) {
        // HIKING counts as walking, so isWalkingOrRunningActivityType is true for WALK, HIKING,
        // RUN, TRAIL_RUNNING and TREADMILL.
        return ActivityTypeGroup.WALKING.contains(id) || ActivityTypeGroup.HIKING.contains(id);
    }
    
    public static boolean isRunningActivityType(int id) {
        return ActivityTypeGroup.RUNNING.contains(id);
    }

    public int getOrder() {
        return order;
    }
}
