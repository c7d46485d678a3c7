/*
 * Receives one flag marking whether a serious coaching error exists.
 */
package com.lorvidex.micoach.ui.home.run;

public interface CoachingErrorStateHandler {
    void setSeriousCoachingError(boolean val);
}
