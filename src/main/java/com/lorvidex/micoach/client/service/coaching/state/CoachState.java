/*
 * Three coaching directions (speed up, slow down, maintain), each with a predicate that compares
 * identity against one constant.
 */
package com.lorvidex.micoach.client.service.coaching.state;

public enum CoachState {
    SPEED_UP,
    SLOW_DOWN,
    MAINTAIN;

    public boolean isSpeedUp() {
        return this == SPEED_UP;
    }

    public boolean isSlowDown() {
        return this == SLOW_DOWN;
    }

    public boolean isMaintain() {
        return this == MAINTAIN;
    }
}
