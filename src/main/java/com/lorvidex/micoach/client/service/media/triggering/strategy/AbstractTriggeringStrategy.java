/*
 * Base for strategies tied to one trigger and a fixed pool of phrase ids. supportsTrigger matches
 * that trigger. getPhraseList picks one id at random, loads its phrases through the injected
 * narration service, and passes the list to the subclass hook onPhraseListFound, which can append
 * more phrases in place.
 */
package com.lorvidex.micoach.client.service.media.triggering.strategy;

import android.util.Pair;

import com.lorvidex.micoach.client.narration.trigger.Trigger;
import com.lorvidex.micoach.client.service.media.triggering.TriggerManagerData;
import com.lorvidex.micoach.client.store.domain.narration.NarrationPhraseObject;
import com.lorvidex.micoach.client.store.domain.narration.SteveIndex;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.narration.NarrationService;
import com.lorvidex.micoach.persistency.narration.NarrationServiceProvider;
import com.google.inject.Inject;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractTriggeringStrategy implements PhraseListTriggeringStrategy {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Inject
    private NarrationServiceProvider narrationServiceProvider;
    
    @Inject
    private Random random;
    
    /**
     * Pairs the one trigger this strategy answers with its phrase pool; first is compared in
     * supportsTrigger, second is sampled in getRandomPhraseList.
     */
    private Pair<Trigger, List<SteveIndex>> dictionary;

    
    /**
     * The array must hold at least one id, because getRandomPhraseList calls nextInt on the list
     * size and nextInt(0) throws.
     */
    public AbstractTriggeringStrategy(Trigger triggerConstant, SteveIndex[] phraseIds) {
        dictionary = new Pair<Trigger, List<SteveIndex>>(triggerConstant, Arrays.asList(phraseIds));
    }
    
    public AbstractTriggeringStrategy(Trigger triggerConstant, SteveIndex phraseId) {
        this(triggerConstant, new SteveIndex[] {phraseId});
    }
    
    @Override
    public List<NarrationPhraseObject> getPhraseList(TriggerManagerData data, Trigger trigger) {
        List<NarrationPhraseObject> result = null;
        try {
            // If the hook below throws, result already holds the fetched list, so the catch still
            // returns it rather than null; only a failure in this fetch leaves null.
            result = getNarrationService().getPhraseList(getRandomPhraseId());
            
            onPhraseListFound(data, trigger, result);
        }
        catch (DataAccessException e) {
            logger.warn("Error retrieving phrase", e);
        }
        
        return result;
    }
    
    
    protected NarrationService getNarrationService() {
        return narrationServiceProvider.get();
    }

    protected abstract void onPhraseListFound(TriggerManagerData data, Trigger trigger, List<NarrationPhraseObject> result) throws DataAccessException;

    private SteveIndex getRandomPhraseId() {
        List<SteveIndex> list = dictionary.second;
        // nextInt(size) yields 0 to size-1, so with two ids each call picks index 0 or 1.
        int randomIndex = random.nextInt(list.size());
        
        return list.get(randomIndex);
    }

    @Override
    public boolean supportsTrigger(Trigger trigger) {
        return dictionary.first.equals(trigger);
    }
}
