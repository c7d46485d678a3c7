/*
 * Contract for a pause overlay that is driven by forwarded touch events, has pause, resume and
 * enable switches, and reports events to a listener.
 */
package com.lorvidex.micoach.ui.inworkout.pause;

import android.view.MotionEvent;

public interface PauseControl
{
    boolean handleTouchEvent(MotionEvent event);

    void setEnabled(boolean enabled);

    boolean isEnabled();

    void pause(boolean animateNecessaryItems);

    void resume(boolean animateNecessaryItems);

    void setPauseControlEventListener(PauseControlEventListener pauseControlEventListener);
}
