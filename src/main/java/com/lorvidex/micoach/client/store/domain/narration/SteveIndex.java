/*
 * Ids of the coach's narration phrases. Each constant carries an explicit int id, so reordering
 * the constants leaves the ids unchanged. The ids run 0 to 99 in declaration order, which makes
 * each one equal to its ordinal, but the int lookup does not depend on that. getValue turns a
 * constant into its id, and valueOf(int) turns an id back into a constant, falling back to UNKNOWN
 * for any id that no constant carries.
 */
package com.lorvidex.micoach.client.store.domain.narration;

/**
 * Ids of the coach's narration phrases. A value is the 1-based slot of the phrase in the phrase
 * table of the narration file; UNKNOWN (0) names no phrase.
 */
public enum SteveIndex {
    /**
     * UNKNOWN is what valueOf(int) returns for an unmatched id, and it is the default phrase in
     * AdditionalNarration.
     */
    UNKNOWN(0),
    SI_WELCOME_TO_MICOACH(1),
    SI_SEARCHING_FOR_GPS(2),
    SI_GPS_SIGNAL_FOUND(3),
    SI_GPS_SIGNAL_LOST(4),
    SI_GPS_LOW(5),
    SI_BEGIN_WORKOUT(6),
    SI_LETS_GET_STARTED(7),
    SI_WORKOUT_COMPLETE(8),
    SI_WELL_DONE(9),
    SI_GREAT_JOB(10),
    SI_NICE_WORK(11),
    SI_WORKOUT_PAUSED(12),
    SI_WORKOUT_RESUMED(13),
    SI_WORKOUT_TIME(14),
    SI_MINUTE(15),
    SI_MINUTES_1(16),
    SI_SECOND(17),
    SI_SECONDS_1(18),
    SI_POINT(19),
    SI_WORKOUT_CALORIES(20),
    SI_WORKOUT_PACE(21),
    SI_WORKOUT_TARGET_PACE(22),
    SI_WORKOUT_DISTANCE(23),
    SI_WORKOUT_SPEED(24),
    SI_PER_MILE(25),
    SI_MILE_PER_HOUR(26),
    SI_PER_KILOMETER(27),
    SI_KILOMETERS_PER_HOUR(28),
    SI_KILOMETER(29),
    SI_KILOMETERS_1(30),
    SI_METER(31),
    SI_METERS_1(32),
    SI_MILE(33),
    SI_MILES(34),
    SI_25_PERCENT_COMPLETE(35),
    SI_50_PERCENT_COMPLETE(36),
    SI_75_PERCENT_COMPLETE(37),
    SI_CONTINUE_TO_COLLECT_DATA(38),
    SI_BLUE_ZONE(39),
    SI_GREEN_ZONE(40),
    SI_YELLOW_ZONE(41),
    SI_RED_ZONE(42),
    SI_BLUE_ZONE_WITH_DURATION(43),
    SI_GREEN_ZONE_WITH_DURATION(44),
    SI_YELLOW_ZONE_WITH_DURATION(45),
    SI_RED_ZONE_WITH_DURATION(46),
    SI_BLUE_ZONE_RUSSIAN_SPECIAL(47),
    SI_GREEN_ZONE_RUSSIAN_SPECIAL(48),
    SI_YELLOW_ZONE_RUSSIAN_SPECIAL(49),
    SI_RED_ZONE_RUSSIAN_SPECIAL(50),
    SI_TARGET_BLUE_ZONE(51),
    SI_TARGET_GREEN_ZONE(52),
    SI_TARGET_YELLOW_ZONE(53),
    SI_TARGET_RED_ZONE(54),
    SI_ZONE_ACHIEVED(55),
    SI_ZONE_FOR_DURATION(56),
    SI_MAINTAIN_ZONE(57),
    SI_SLOW_DOWN_TO_SPEED(58),
    SI_SLOW_DOWN_TO_TARGET(59),
    SI_SLOW_DOWN_TO_TARGET_FOR_DUR(60),
    SI_SPEED_UP_TO_SPEED(61),
    SI_SPEED_UP_TO_TARGET(62),
    SI_SPEED_UP_TO_TARGET_FOR_DUR(63),
    SI_MAINTAIN_TARGET_SPEED(64),
    SI_MAINTAIN_TARGET_PACE(65),
    SI_MAINTAIN_PACE_FOR_DUR(66),
    SI_TARGET_SPEED(67),
    SI_TARGET_SPEED_FOR_DURATION(68),
    SI_TARGET_PACE_FOR_DUR(69),
    SI_SPEED_ACHIEVED(70),
    SI_TARGET_PACE_ACHIEVED(71),
    SI_HRM_FOUND(72),
    SI_HRM_LOST(73),
    SI_HEART_RATE_NUMBER(74),
    SI_STRIDE_RATE_NUMBER(75),
    SI_SDM_FOUND(76),
    SI_SDM_LOST(77),
    SI_SDM_NOT_FOUND(78),
    SI_SDM_BATTERY_LOW(79),
    SI_BATTERY_LOW(80),
    SI_ASS_1MIN_TO_GO(81),
    SI_ASS_45SEC_TO_GO(82),
    SI_ASS_WALK_2MINS(83),
    SI_ASS_INC_EFF_4P10(84),
    SI_ASS_INC_EFF_5P10(85),
    SI_ASS_INC_EFF_6P10(86),
    SI_ASS_INC_EFF_7P10_IN_15SEC(87),
    SI_ASS_INC_EFF_7P10(88),
    SI_ASS_BREATHING_RAPID(89),
    SI_ASS_CONVERSATION_DIFFFICULT(90),
    SI_ASS_INC_EFF_8P10(91),
    SI_ASS_INC_EFF_9P10_IN_15SEC(92),
    SI_ASS_INC_EFF_9P10(93),
    SI_ASS_INC_EFF_MAX(94),
    SI_ASS_15SEC_TO_FINISH(95),
    SI_ASS_END_WALK_2_MINUTES(96),
    SI_INTERRUPTION_TONE(97),
    SI_SILENCE_200MS(98),
    SI_SILENCE_500MS(99);

    /**
     * A fixed id per constant. Adding a constant means giving it an id that no other constant
     * uses, or valueOf(int) will return only the first constant that carries it.
     */
    private final int value;

    SteveIndex(int value) {
        this.value = value;
    }

    /**
     * @return the phrase id
     */
    public int getValue() {
        return value;
    }

    /**
     * @param value a phrase id
     * @return the constant with that id, or UNKNOWN if there is none
     */
    public static SteveIndex valueOf(int value) {
        // Linear scan over all constants, returning the first whose id matches. For example, 8
        // gives SI_WORKOUT_COMPLETE, while 100 or -1 match nothing and fall through to UNKNOWN.
        // values() returns a new array on every call. This int overload sits beside the inherited
        // valueOf(String), which still looks constants up by name.
        for (SteveIndex index : values()) {
            if (index.value == value) {
                return index;
            }
        }
        return UNKNOWN;
    }
}
