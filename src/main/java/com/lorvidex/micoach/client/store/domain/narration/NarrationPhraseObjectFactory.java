package com.lorvidex.micoach.client.store.domain.narration;

/**
 * Creates the parts of a narration phrase.
 */
public final class NarrationPhraseObjectFactory {

    private NarrationPhraseObjectFactory() {
    }

    /**
     * A sound of the narration file, logged with the text of its phrase.
     *
     * @param offset offset of the sound in the narration file
     * @param steveIndex phrase the sound belongs to
     */
    public static NarrationPhraseObject createForSimpleSteveIndex(int offset, SteveIndex steveIndex) {
        return new NarrationPhraseObject(NarrationPhraseObject.PhraseType.SOUND_FILE, offset, steveIndex,
                NarrationLogHelper.createLogForSteveIndex(steveIndex));
    }

    /**
     * A further sound of a phrase whose first sound already carries the phrase text; it adds
     * nothing to the log.
     */
    public static NarrationPhraseObject createForSimpleSteveIndexNotLogged(int offset, SteveIndex steveIndex) {
        return new NarrationPhraseObject(NarrationPhraseObject.PhraseType.SOUND_FILE, offset, steveIndex, "");
    }

    /**
     * A placeholder for a workout statistic whose value is filled in later.
     *
     * @param statType one of the NarrationPhraseObject.WO_VALUE_* constants
     */
    public static NarrationPhraseObject createForWorkoutStat(int statType) {
        return new NarrationPhraseObject(NarrationPhraseObject.PhraseType.WORKOUT_STAT, statType, null, "");
    }

    /**
     * A workout statistic with its value.
     *
     * @param statType one of the NarrationPhraseObject.WO_VALUE_* constants
     * @param statValue the value to say
     */
    public static NarrationPhraseObject createForWorkoutStat(int statType, Object statValue) {
        return new NarrationPhraseObject(NarrationPhraseObject.PhraseType.WORKOUT_STAT, statType, statValue,
                String.valueOf(statValue));
    }

    /**
     * A placeholder for the units of a workout statistic; the units are filled in later.
     *
     * @param statType the statistic the units belong to
     */
    public static NarrationPhraseObject createForWorkoutStatUnit(int statType) {
        return new NarrationPhraseObject(NarrationPhraseObject.PhraseType.WORKOUT_STAT_UNITS, 0,
                Integer.valueOf(statType), "");
    }

    /**
     * The units of a workout statistic.
     *
     * @param unit NarrationPhraseObject.UNITS_TYPE_METRIC or UNITS_TYPE_ENGLISH
     * @param statType the statistic the units belong to
     */
    public static NarrationPhraseObject createForWorkoutStatUnit(int unit, int statType) {
        return new NarrationPhraseObject(NarrationPhraseObject.PhraseType.WORKOUT_STAT_UNITS, unit,
                Integer.valueOf(statType), unit == NarrationPhraseObject.UNITS_TYPE_METRIC ? "(metric)" : "(imperial)");
    }
}
