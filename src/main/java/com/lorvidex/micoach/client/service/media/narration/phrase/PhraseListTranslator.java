package com.lorvidex.micoach.client.service.media.narration.phrase;

import com.lorvidex.micoach.client.store.domain.narration.NarrationPhraseObject;
import com.lorvidex.micoach.client.store.domain.narration.NarrationPhraseObjectFactory;
import com.lorvidex.micoach.client.store.domain.narration.NumberModifier;
import com.lorvidex.micoach.client.store.domain.narration.SteveIndex;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.narration.NarrationService;
import com.lorvidex.micoach.persistency.narration.NarrationServiceProvider;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Turns a phrase list into playable sound file objects: each workout stat with a substituted value
 * becomes the number recordings of that value (with minute/second or decimal point words), and
 * each units object becomes the unit recording of its stat. Sound files and tones stay as they
 * are; stats without a value are dropped.
 */
public class PhraseListTranslator {

    private static final Logger LOGGER = LoggerFactory.getLogger(PhraseListTranslator.class);

    private static final int SECONDS_PER_MINUTE = 60;
    private static final int SECONDS_PER_HOUR = 3600;

    @Inject
    private NarrationServiceProvider narrationServiceProvider;

    /**
     * Translates the list in place. If the narration file cannot be read, the list is left as it
     * was.
     */
    public void translatePhraseList(List<NarrationPhraseObject> phraseList) {
        NarrationService narrationService = narrationServiceProvider.get();
        if (phraseList == null || narrationService == null) {
            return;
        }
        List<NarrationPhraseObject> translated = new ArrayList<NarrationPhraseObject>();
        Number lastStatValue = null;
        try {
            for (int i = 0; i < phraseList.size(); i++) {
                NarrationPhraseObject object = phraseList.get(i);
                NarrationPhraseObject.PhraseType type = object.getObjectType();
                if (NarrationPhraseObject.PhraseType.WORKOUT_STAT.equals(type)) {
                    Object value = object.getObjectStatValue();
                    if (value instanceof Number) {
                        boolean metric = isMetric(phraseList, i, object.getObjectValue());
                        translateStat(narrationService, object.getObjectValue(), (Number) value, metric, translated);
                        lastStatValue = (Number) value;
                    }
                } else if (NarrationPhraseObject.PhraseType.WORKOUT_STAT_UNITS.equals(type)) {
                    Object statType = object.getObjectStatValue();
                    if (statType instanceof Integer) {
                        SteveIndex unit = getUnitPhrase((Integer) statType,
                                object.getObjectValue() != NarrationPhraseObject.UNITS_TYPE_ENGLISH, lastStatValue);
                        if (unit != null) {
                            translated.addAll(narrationService.getPhraseList(unit));
                        }
                    }
                } else {
                    translated.add(object);
                }
            }
        } catch (DataAccessException e) {
            LOGGER.warn("Cannot translate phrase list", e);
            return;
        }
        phraseList.clear();
        phraseList.addAll(translated);
    }

    /**
     * The units object following the stat decides metric or imperial; without one, metric.
     */
    private boolean isMetric(List<NarrationPhraseObject> phraseList, int statPosition, int statType) {
        if (statPosition + 1 < phraseList.size()) {
            NarrationPhraseObject next = phraseList.get(statPosition + 1);
            if (NarrationPhraseObject.PhraseType.WORKOUT_STAT_UNITS.equals(next.getObjectType())) {
                return next.getObjectValue() != NarrationPhraseObject.UNITS_TYPE_ENGLISH;
            }
        }
        return true;
    }

    private void translateStat(NarrationService service, int statType, Number value, boolean metric,
            List<NarrationPhraseObject> out) throws DataAccessException {
        switch (statType) {
            case NarrationPhraseObject.WO_VALUE_CURR_DURATION:
            case NarrationPhraseObject.WO_VALUE_CURR_TARGET_DURATION:
            case NarrationPhraseObject.WO_VALUE_TARGET_DURATION:
                addDuration(service, statType, Math.round(value.floatValue()), true, out);
                break;
            case NarrationPhraseObject.WO_VALUE_CURR_PACE:
            case NarrationPhraseObject.WO_VALUE_CURR_TARGET_PACE:
                addDuration(service, statType, Math.round(value.floatValue()), false, out);
                break;
            case NarrationPhraseObject.WO_VALUE_CURR_DISTANCE:
            case NarrationPhraseObject.WO_VALUE_CURR_TARGET_DISTANCE:
                addDecimal(service, statType, value.floatValue(), 100, metric, out);
                break;
            case NarrationPhraseObject.WO_VALUE_CURR_SPEED:
            case NarrationPhraseObject.WO_VALUE_CURR_TARGET_SPEED:
                addDecimal(service, statType, value.floatValue(), 10, metric, out);
                break;
            default:
                // calories, heart rate and stride rate are whole numbers; their number columns do
                // not depend on the modifier
                addNumber(service, statType, Math.round(value.floatValue()), NumberModifier.WO_VALUE_SECONDS_MODIFIER,
                        out);
                break;
        }
    }

    /**
     * Hours (durations only), minutes and seconds, each followed by its unit word. Zero parts are
     * left out, but a zero total is said as zero seconds.
     */
    private void addDuration(NarrationService service, int statType, int totalSeconds, boolean withHours,
            List<NarrationPhraseObject> out) throws DataAccessException {
        int seconds = Math.max(0, totalSeconds);
        int hours = withHours ? seconds / SECONDS_PER_HOUR : 0;
        seconds -= hours * SECONDS_PER_HOUR;
        int minutes = seconds / SECONDS_PER_MINUTE;
        seconds -= minutes * SECONDS_PER_MINUTE;

        if (hours > 0) {
            addNumber(service, statType, hours, NumberModifier.WO_VALUE_HOURS_MODIFIER, out);
        }
        if (minutes > 0) {
            addNumber(service, statType, minutes, NumberModifier.WO_VALUE_MINUTES_MODIFIER, out);
            out.addAll(service.getPhraseList(minutes == 1 ? SteveIndex.SI_MINUTE : SteveIndex.SI_MINUTES_1));
        }
        if (seconds > 0 || (hours == 0 && minutes == 0)) {
            addNumber(service, statType, seconds, NumberModifier.WO_VALUE_SECONDS_MODIFIER, out);
            out.addAll(service.getPhraseList(seconds == 1 ? SteveIndex.SI_SECOND : SteveIndex.SI_SECONDS_1));
        }
    }

    /**
     * The whole part, then "point" and the fraction in the given resolution (100: two digits, 10:
     * one digit) unless it is zero.
     */
    private void addDecimal(NarrationService service, int statType, float value, int resolution, boolean metric,
            List<NarrationPhraseObject> out) throws DataAccessException {
        NumberModifier modifier = metric ? NumberModifier.WO_VALUE_KILOMETERS_MODIFIER
                : NumberModifier.WO_VALUE_MILES_MODIFIER;
        int scaled = Math.round(Math.max(0f, value) * resolution);
        int whole = scaled / resolution;
        int fraction = scaled % resolution;
        addNumber(service, statType, whole, modifier, out);
        if (fraction > 0) {
            out.addAll(service.getPhraseList(SteveIndex.SI_POINT));
            if (resolution == 100 && fraction < 10) {
                // two digits: 2.05 is "two point zero five"
                addNumber(service, statType, 0, modifier, out);
            }
            if (resolution == 100 && fraction % 10 == 0) {
                fraction /= 10;
            }
            addNumber(service, statType, fraction, modifier, out);
        }
    }

    /**
     * Says a whole number with the recordings the narration file has: 0..99, the hundreds and the
     * thousand. E.g. 2345 is said as 2, 1000, 300, 45.
     */
    private void addNumber(NarrationService service, int statType, int number, NumberModifier modifier,
            List<NarrationPhraseObject> out) throws DataAccessException {
        int rest = Math.max(0, number);
        float fullNumber = rest;
        if (rest >= 1000) {
            int thousands = rest / 1000;
            if (thousands > 1) {
                addNumber(service, statType, thousands, modifier, out);
            }
            addOffset(service.extractSoundNumberFileOffset(1000, statType, modifier, fullNumber), out);
            rest %= 1000;
            if (rest == 0) {
                return;
            }
        }
        if (rest >= 100) {
            addOffset(service.extractSoundNumberFileOffset(rest / 100 * 100, statType, modifier, fullNumber), out);
            rest %= 100;
            if (rest == 0) {
                return;
            }
        }
        addOffset(service.extractSoundNumberFileOffset(rest, statType, modifier, fullNumber), out);
    }

    /**
     * An offset of 0 means the narration file has no recording for the number.
     */
    private void addOffset(int offset, List<NarrationPhraseObject> out) {
        if (offset != 0) {
            out.add(NarrationPhraseObjectFactory.createForSimpleSteveIndexNotLogged(offset, SteveIndex.UNKNOWN));
        }
    }

    /**
     * The unit word said after a stat, or null when the stat has none.
     */
    private SteveIndex getUnitPhrase(int statType, boolean metric, Number statValue) {
        boolean one = statValue != null && statValue.floatValue() == 1f;
        switch (statType) {
            case NarrationPhraseObject.WO_VALUE_CURR_DISTANCE:
            case NarrationPhraseObject.WO_VALUE_CURR_TARGET_DISTANCE:
                if (metric) {
                    return one ? SteveIndex.SI_KILOMETER : SteveIndex.SI_KILOMETERS_1;
                }
                return one ? SteveIndex.SI_MILE : SteveIndex.SI_MILES;
            case NarrationPhraseObject.WO_VALUE_CURR_PACE:
            case NarrationPhraseObject.WO_VALUE_CURR_TARGET_PACE:
                return metric ? SteveIndex.SI_PER_KILOMETER : SteveIndex.SI_PER_MILE;
            case NarrationPhraseObject.WO_VALUE_CURR_SPEED:
            case NarrationPhraseObject.WO_VALUE_CURR_TARGET_SPEED:
                return metric ? SteveIndex.SI_KILOMETERS_PER_HOUR : SteveIndex.SI_MILE_PER_HOUR;
            default:
                return null;
        }
    }
}
