package com.lorvidex.micoach.client.store.domain.narration;

/**
 * Each narration command is a meaningful string that maps to either a workout statistic or an actual recording that is
 * to be played via an audio payer.
 * 
 * Each audio recording is defined by a "Phrase ID" and each workout value is defined by a specific integer as well.
 */
public class NarrationPhraseObject {
    // Instance Data
    private PhraseType objectType = PhraseType.UNKNOWN;
    /**
     * The meaning depends on objectType: a narration file index, a workout value, or a tone from
     * the APP_TONE_ constants.
     */
    private int objectValue;
    /**
     * Its runtime type is not fixed here, so readers must check it before casting.
     */
    private Object objectStatValue; /* used when strings or bytes are needed to define the current statistic */

    /**
     * Set only by the constructor and returned by toString(), which the log helper joins into log
     * lines; may be null.
     */
    private String readableRepresentation;

    // used for type
    public enum PhraseType {
        /**
         * Each constant carries an explicit value that need not equal its ordinal (APP_TONE is 99,
         * ordinal 4), so store or compare getValue(), not ordinal().
         */
        UNKNOWN(0), SOUND_FILE(1), WORKOUT_STAT(2), WORKOUT_STAT_UNITS(3), APP_TONE(99);

        private int value;

        PhraseType(final int value) {
            this.value = value;
        }

        public int getValue() { return value; }
    }

    public static final int UNITS_TYPE_METRIC = 1;
    public static final int UNITS_TYPE_ENGLISH = 2;

    // used for phrases that need to define a app notification tone
    public static final int APP_TONE_BEEP_HI = 1;
    public static final int APP_TONE_BEEP_HI2 = 2;
    public static final int APP_TONE_BEEP_HI3 = 3;
    public static final int APP_TONE_BEEP_HI_MILESTONE = 4;
    public static final int APP_TONE_BEEP_MID = 5;
    public static final int APP_TONE_BEEP_WARNING = 6;

    public static final int APP_TONE_MUSIC_CLIP_SHORT = 7;
    public static final int APP_TONE_MUSIC_CLIP_LONG = 8;

    // used for phrases that need to define specific statistic values
    public static final int WO_VALUE_CURR_DURATION = 0;
    public static final int WO_VALUE_CURR_TARGET_DURATION = 1;
    public static final int WO_VALUE_CURR_PACE = 2;
    public static final int WO_VALUE_CURR_TARGET_PACE = 3;
    public static final int WO_VALUE_CURR_CALORIES = 4;
    public static final int WO_VALUE_CURR_TARGET_CALORIES = 5;
    public static final int WO_VALUE_CURR_DISTANCE = 6;
    public static final int WO_VALUE_CURR_TARGET_DISTANCE = 7;
    public static final int WO_VALUE_TARGET_DURATION = 8;
    public static final int WO_VALUE_CURR_SPEED = 9;
    public static final int WO_VALUE_CURR_TARGET_SPEED = 10;
    public static final int WO_VALUE_CURR_HEART_RATE = 11;
    public static final int WO_VALUE_CURR_STRIDE = 12;
    public static final int NUM_WO_VALUES = 13;

    /**
     * Package-private, so only classes in this package create phrases. No argument is checked; a
     * null type or text is kept as given.
     */
    NarrationPhraseObject(final PhraseType type, final int value, final Object statObj, final String readableRepresentation) {
        this.objectType = type;
        this.objectValue = value;
        this.objectStatValue = statObj;
        this.readableRepresentation = readableRepresentation;
    }

    /**
     * Gets the type of the phrase object.
     * 
     * @return Phrase type of the object.
     */
    public PhraseType getObjectType() {
        return objectType;
    }

    /**
     * Gets the object value.
     * 
     * It could be:
     * - narration file index
     * - workout value
     * 
     * @return Object value.
     */
    public int getObjectValue() {
        return objectValue;
    }

    /**
     * Gets the object stat value.
     * 
     * @return Object stat value.
     */
    public Object getObjectStatValue() {
        return objectStatValue;
    }

    /**
     * Sets the type of the phrase object.
     * 
     * @param type Phrase type for this object.
     */
    public void setObjectType(final PhraseType type) {
        this.objectType = type;
    }

    /**
     * Sets the object value.
     * 
     * @param value Object value. It could be:
     * - narration file index
     * - workout value
     */
    public void setObjectValue(final int value) {
        this.objectValue = value;
    }

    /**
     * Sets the object stat value.
     * 
     * @param value Object stat value.
     */
    public void setObjectStatValue(final Object value) {
        this.objectStatValue = value;
    }

    /**
     * @return readableRepresentation
     */
    public String getReadableRepresentation() {
        return readableRepresentation;
    }

    @Override
    public String toString() {
        // Returns the readable text rather than a field dump; NarrationLogHelper relies on this to
        // build its log lines.
        return readableRepresentation;
    }
}
