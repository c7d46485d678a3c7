/*
 * Maps each of eighteen fixed triggers to a pool of phrase ids, built once in the constructor. It
 * answers any of them by handing that pool to the narration service's getRandomPhraseList and
 * returning what comes back, with nothing appended. Unlike the single-trigger strategies it covers
 * many triggers at once, and supportsTrigger is simply a key lookup in the map.
 */
package com.lorvidex.micoach.client.service.media.triggering.strategy;

import com.lorvidex.micoach.client.narration.trigger.Trigger;
import com.lorvidex.micoach.client.service.media.triggering.TriggerManagerData;
import com.lorvidex.micoach.client.store.domain.narration.NarrationPhraseObject;
import com.lorvidex.micoach.client.store.domain.narration.SteveIndex;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.narration.NarrationService;
import com.lorvidex.micoach.persistency.narration.NarrationServiceProvider;
import com.google.inject.Inject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Simple triggering descriptor composed of a few statically defined mappings of {@link Trigger} to
 * a list of {@link SteveIndex} phrase IDs.
 */
public class SimpleNarrationDictionary implements PhraseListTriggeringStrategy {
    
    /**
     * Static list of phrase IDs for Begin Workout narrations
     */
    public static final SteveIndex[] BEGIN_WORKOUT_PHRASES = {
        SteveIndex.SI_BEGIN_WORKOUT,
        SteveIndex.SI_LETS_GET_STARTED
    };
    
    @Inject
    private NarrationServiceProvider narrationServiceProvider;
    
    private Logger logger = LoggerFactory.getLogger(getClass());
    
    /**
     * Keys are triggers; a second add for the same trigger would replace the earlier pool, since
     * HashMap.put overwrites.
     */
    private Map<Trigger, List<SteveIndex>> dictionary;
    
    public SimpleNarrationDictionary() {
        dictionary = new HashMap<Trigger, List<SteveIndex>>();
        add(Trigger.WELCOME_TO_MICOACH, SteveIndex.SI_WELCOME_TO_MICOACH);
        // BEGIN_WORKOUT is the only trigger here with two candidate phrases; its list is a
        // fixed-size view over the public array, so changes to that array's elements show through.
        add(Trigger.BEGIN_WORKOUT, BEGIN_WORKOUT_PHRASES);
        add(Trigger.GPS_FOUND, SteveIndex.SI_GPS_SIGNAL_FOUND);
        add(Trigger.GPS_LOST, SteveIndex.SI_GPS_SIGNAL_LOST);
        add(Trigger.HRM_FOUND, SteveIndex.SI_HRM_FOUND);
        add(Trigger.HRM_LOST, SteveIndex.SI_HRM_LOST);
        add(Trigger.SEARCHING, SteveIndex.SI_SEARCHING_FOR_GPS);
        add(Trigger.PERCENT_COMPLETE_25, SteveIndex.SI_25_PERCENT_COMPLETE);
        add(Trigger.PERCENT_COMPLETE_50, SteveIndex.SI_50_PERCENT_COMPLETE);
        add(Trigger.PERCENT_COMPLETE_75, SteveIndex.SI_75_PERCENT_COMPLETE);
        // SAMPLE_MUSIC_TONE and INTERRUPTION_TONE both map to the same interruption tone phrase.
        add(Trigger.SAMPLE_MUSIC_TONE, SteveIndex.SI_INTERRUPTION_TONE);
        add(Trigger.BATTERY_LOW, SteveIndex.SI_BATTERY_LOW);
        add(Trigger.CONTINUE_TO_COLLECT_DATA, SteveIndex.SI_CONTINUE_TO_COLLECT_DATA);
        add(Trigger.SDM_FOUND, SteveIndex.SI_SDM_FOUND);
        add(Trigger.SDM_LOST, SteveIndex.SI_SDM_LOST);
        add(Trigger.SDM_BATTERY_LOW, SteveIndex.SI_SDM_BATTERY_LOW);
        add(Trigger.SDM_NOT_FOUND, SteveIndex.SI_SDM_NOT_FOUND);
        add(Trigger.INTERRUPTION_TONE, SteveIndex.SI_INTERRUPTION_TONE);
    }
    
    @Override
    public List<NarrationPhraseObject> getPhraseList(TriggerManagerData data, Trigger trigger) {
        NarrationService dao = narrationServiceProvider.get();
        List<SteveIndex> indexes = dictionary.get(trigger);

        List<NarrationPhraseObject> result = null;
        // With no service from the provider the lookup is skipped and null is returned; a
        // DataAccessException is logged and also yields null.
        if (dao != null) {
            try {
                result = dao.getRandomPhraseList(indexes);
            } catch (DataAccessException e) {
                logger.warn("Cannot read narration from store.", e);
            }
        }
        
        return result;
    }    
    
    private void add(Trigger trigger, SteveIndex index) {
        // Wraps a single id in a new one-element list so every map value is a list.
        List<SteveIndex> list = new LinkedList<SteveIndex>();
        list.add(index);
        dictionary.put(trigger, list);
    }
    
    private void add(Trigger trigger, SteveIndex[] indexes) {
        dictionary.put(trigger, Arrays.asList(indexes));
    }

    @Override
    public boolean supportsTrigger(Trigger trigger) {
        // True exactly for the eighteen keys added in the constructor, since no stored value is
        // null.
        return dictionary.get(trigger) != null;
    }
    
}
