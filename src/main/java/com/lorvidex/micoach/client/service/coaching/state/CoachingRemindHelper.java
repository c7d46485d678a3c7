/*
 * Remembers the one coaching state last set and when it was set, and reports whether two minutes
 * (120000 ms) have passed since then for a given state. Every set call clears the map first, so it
 * holds at most one entry; the constructor seeds it with MAINTAIN at the current time.
 */
package com.lorvidex.micoach.client.service.coaching.state;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CoachingRemindHelper {

    private static Logger LOGGER = LoggerFactory.getLogger(CoachingRemindHelper.class);

    protected static final long COACH_ZONE_CHANGE_REMINDER_TIME = 120000L;

    private Map<CoachState, Long> coachStatesMap;

    public CoachingRemindHelper() {
        coachStatesMap = new HashMap<CoachState, Long>();
        setCoachReminder(CoachState.MAINTAIN);
    }

    public void setCoachReminder(CoachState coachState) {
        setCoachReminder(coachState, System.currentTimeMillis());
    }

    public boolean isTimeToCoaching(CoachState coachState) {
        Long time = coachStatesMap.get(coachState);
        // A state other than the stored one is absent and yields false; for example, with SPEED_UP
        // set at time t, this is false at t+119999 and true from t+120000 on.
        return time != null && ((System.currentTimeMillis() - time) >= COACH_ZONE_CHANGE_REMINDER_TIME);
    }

    private void clearReminderData() {
        coachStatesMap.clear();
    }

    protected void setCoachReminder(CoachState coachState, long timeStamp) {
        LOGGER.debug("setCoachReminder: {}", coachState);
        clearReminderData();
        coachStatesMap.put(coachState, timeStamp);
    }
}
