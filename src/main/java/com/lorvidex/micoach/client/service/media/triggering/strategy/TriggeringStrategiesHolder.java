/*
 * Composite strategy that sends each request to the first of a fixed, ordered set of strategies
 * that claims the trigger. Both public methods first build that set lazily, creating each class
 * through the RoboGuice injector of the application context so their @Inject fields are filled.
 * After that, getPhraseList delegates to the match, or logs and returns null when none claims the
 * trigger.
 */
package com.lorvidex.micoach.client.service.media.triggering.strategy;

import android.content.Context;

import com.lorvidex.micoach.client.narration.trigger.Trigger;
import com.lorvidex.micoach.client.service.media.triggering.TriggerManagerData;
import com.lorvidex.micoach.client.store.domain.narration.NarrationPhraseObject;
import com.google.inject.Inject;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.RoboGuice;
import roboguice.inject.RoboInjector;

/**
 * Single holder for all the strategies that can be used along with triggers.
 */
public class TriggeringStrategiesHolder implements PhraseListTriggeringStrategy {
    
    /**
     * Strategies set.
     */
    @SuppressWarnings("unchecked")
    private static final Class<? extends PhraseListTriggeringStrategy>[] strategyClasses = (Class<? extends PhraseListTriggeringStrategy>[])new Class<?>[] {
        WorkoutPausedTriggeringStrategy.class,
        WorkoutResumedTriggeringStrategy.class,
        WorkoutCompleteTriggeringStrategy.class,
        WorkoutCongratulationTriggeringStrategy.class,
        SamplePhraseTriggeringStrategy.class,
        GpsLowTriggeringStrategy.class,
        WorkoutSummaryTriggeringStrategy.class,
        SimpleNarrationDictionary.class,
    };
    
    private final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Instances in the same order as strategyClasses; order is priority, because lookup stops at
     * the first match, so SimpleNarrationDictionary, listed last, only answers triggers none of
     * the dedicated strategies claim.
     */
    private List<PhraseListTriggeringStrategy> strategies = new LinkedList<PhraseListTriggeringStrategy>();
    private Context context;

    /**
     * Creates new instance of {@link TriggeringStrategiesHolder}
     * @param context
     *      The context needed for injection.
     */
    @Inject
    public TriggeringStrategiesHolder(Context context) {
        // Keeps the application context rather than the caller's, so the holder does not hold on
        // to a shorter-lived context such as an activity; it is only used to find the injector.
        this.context = context.getApplicationContext();
    }
    
    @Override
    public List<NarrationPhraseObject> getPhraseList(TriggerManagerData data, Trigger trigger) {
        initStrategies();

        PhraseListTriggeringStrategy strategy = findStrategyForTrigger(trigger);
        List<NarrationPhraseObject> result = null;
        if (strategy != null) {
            result = strategy.getPhraseList(data, trigger);
        }
        else {
            logger.warn("No supported trigger strategy found for trigger {}", trigger);
        }

        return result;
    }

    @Override
    public boolean supportsTrigger(Trigger trigger) {
        initStrategies();

        PhraseListTriggeringStrategy strategy = findStrategyForTrigger(trigger);
        
        return strategy != null;
    }

    /**
     * Lazily creates the strategy instances through the injector.
     */
    private void initStrategies() {
        // The class array is non-empty, so after the first call the list is filled and later calls
        // skip injection; each class is instantiated once per holder.
        if (strategies.isEmpty()) {
            RoboInjector injector = RoboGuice.getInjector(context);
            
            for (Class<? extends PhraseListTriggeringStrategy> strategyClass : strategyClasses) {
                PhraseListTriggeringStrategy strategy = injector.getInstance(strategyClass);
                strategies.add(strategy);
            }
        }
    }

    private PhraseListTriggeringStrategy findStrategyForTrigger(Trigger trigger) {
        PhraseListTriggeringStrategy result = null;
        
        Iterator<PhraseListTriggeringStrategy> iterator = strategies.iterator();
        // The loop ends on the first strategy whose supportsTrigger returns true; for an unclaimed
        // trigger it runs through all eight and result stays null.
        while (iterator.hasNext() && result == null) {
            PhraseListTriggeringStrategy current = iterator.next();
            if (current.supportsTrigger(trigger)) {
                logger.debug("Found strategy {} for trigger {}", current, trigger);
                result = current;
            }
        }
        
        return result;
    }
    
}
