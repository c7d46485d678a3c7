/*
 * Maps narration triggers to integer priorities and decides whether a narration that is playing
 * may be cut off by a newly triggered one. The priority table is a static map that only the
 * constructor fills, so lookups made before any instance exists fall through to the defaults in
 * getPriority. Preemption is allowed only between two triggers of the same group, pace coaching or
 * workout state, and never when the new trigger is the listed exception.
 */
package com.lorvidex.micoach.client.service.media.narration.priority;

import com.lorvidex.micoach.client.narration.trigger.Trigger;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TriggerPriorityService {
	private static final List<Trigger> PREEMPTABLE_COACH_NARRATIONS = Arrays.asList(
			Trigger.SPEEDUP_TO_TARGET, 
			Trigger.SLOWDOWN_TO_TARGET,
			Trigger.MAINTAIN_TARGET_PACE, 
			Trigger.TARGET_PACE_ACHIEVED,
			Trigger.MAINTAIN_PACE_FOR_DURATION, 
			Trigger.SLOWDOWN_TO_TARGET_FOR_DURATION,
			Trigger.SPEEDUP_TO_TARGET_FOR_DURATION, 
			Trigger.TARGET_PACE_FOR_DURATION);
	
	private static final List<Trigger> PREEMPTABLE_WO_STATE_NARRATIONS = Arrays.asList(
			Trigger.PERCENT_COMPLETE_25, 
			Trigger.PERCENT_COMPLETE_50,
			Trigger.PERCENT_COMPLETE_75, 
			Trigger.WORKOUT_COMPLETE,
			Trigger.TRIGGER_INFO_UPDATE, 
			Trigger.WORKOUT_PAUSED,
			Trigger.WORKOUT_RESUMED);
	
	/**
	 * A new trigger in this list never preempts, even though TARGET_PACE_ACHIEVED also sits in the
	 * coaching group; as the old trigger it can still be cut off.
	 */
	private static final List<Trigger> PREEMPTABLE_EXCEPTIONS = Collections.singletonList(Trigger.TARGET_PACE_ACHIEVED);
	private static final Map<Trigger, Integer> PRIORITIES = new HashMap<Trigger, Integer>();
	
			
	
	/**
	 * Every construction puts the same values into the shared static map again, so later instances
	 * leave it unchanged.
	 */
	public TriggerPriorityService(){
		add(Trigger.INTERRUPTION_TONE, -1);
		add(Trigger.BEGIN_WORKOUT, -1);
		add(Trigger.HRM_FOUND, 0);
		add(Trigger.SDM_FOUND, 0);
		add(Trigger.GPS_FOUND, 0);
		add(Trigger.WORKOUT_PAUSED, 0);
		add(Trigger.WORKOUT_RESUMED, 0);
		add(Trigger.WORKOUT_COMPLETE, 0);
		add(Trigger.NARRATION_ON, 0);
		add(Trigger.NARRATION_OFF, 0);
		add(Trigger.NARRATION_MUTED, 0);
		add(Trigger.PERCENT_COMPLETE_25, 1);
		add(Trigger.PERCENT_COMPLETE_50, 1);
		add(Trigger.PERCENT_COMPLETE_75, 1);
		add(Trigger.MAINTAIN_PACE_FOR_DURATION, 2);
		add(Trigger.SLOWDOWN_TO_TARGET_FOR_DURATION, 2);
		add(Trigger.SPEEDUP_TO_TARGET_FOR_DURATION, 2);
		add(Trigger.TARGET_PACE_FOR_DURATION, 2);
		add(Trigger.TRIGGER_INFO_UPDATE, 3);
		add(Trigger.TRIGGER_MILESTONE, 3);
		// coaching
		add(Trigger.SPEEDUP_TO_TARGET, 4);
		add(Trigger.SLOWDOWN_TO_TARGET, 4);
		add(Trigger.MAINTAIN_TARGET_PACE, 4);
		add(Trigger.TARGET_PACE_ACHIEVED, 4);
		
	}
	
	/**
	 * Table values win; ADDED_NARRATIONS is not in the table and gets 5 with interval coaching off
	 * or 1 with it on, and any other unlisted trigger gets 6.
	 */
	public int getPriority(Trigger trigger, boolean intervalCoachingOff) {
		Integer priority = PRIORITIES.get(trigger);
		if (priority == null) {
			if (Trigger.ADDED_NARRATIONS.equals(trigger)) {
				priority = intervalCoachingOff ? 5 : 1;
			} else {
				priority = 6;
			}
		}
		return priority;
	}
	
	public boolean canTriggerBePreempted(Trigger triggerOld, Trigger triggerNew) {
		return (isPreemtable(PREEMPTABLE_COACH_NARRATIONS, triggerOld, triggerNew) || isPreemtable(PREEMPTABLE_WO_STATE_NARRATIONS, triggerOld, triggerNew));
	}
	
	/**
	 * Old SPEEDUP_TO_TARGET with new MAINTAIN_TARGET_PACE gives true, while old
	 * PERCENT_COMPLETE_25 with new SPEEDUP_TO_TARGET gives false because each call checks a single
	 * group.
	 */
	private boolean isPreemtable(List<Trigger> bag, Trigger triggerOld, Trigger triggerNew) {
		return (!PREEMPTABLE_EXCEPTIONS.contains(triggerNew) && bag.contains(triggerOld) && bag.contains(triggerNew));
	}

	private void add(Trigger constant, int priority) {
		PRIORITIES.put(constant, priority);
	}

}
