package com.lorvidex.micoach.client.service.coaching.state;

/**
 * Per-check state of the current interval: whether it has ended and whether enough of it is left
 * to coach.
 */
public class IntervalCoachingState {

    private boolean atEndOfInterval;

    /**
     * True until the interval check says otherwise: without an interval nothing limits the time.
     */
    private boolean enoughTimeRemaining = true;

    public boolean isAtEndOfInterval() {
        return atEndOfInterval;
    }

    public void setAtEndOfInterval(boolean atEndOfInterval) {
        this.atEndOfInterval = atEndOfInterval;
    }

    public boolean isEnoughTimeRemaining() {
        return enoughTimeRemaining;
    }

    public void setEnoughTimeRemaining(boolean enoughTimeRemaining) {
        this.enoughTimeRemaining = enoughTimeRemaining;
    }
}
