/*
 * Integer constants for host lifecycle events that are forwarded to summary items through
 * onLifecycleEvent; the IntDef lets lint flag any int outside these seven values.
 */
package com.lorvidex.micoach.client.ui.summary;

import android.support.annotation.IntDef;

@IntDef({ LifecycleEvent.ON_CREATE,
        LifecycleEvent.ON_RESUME,
        LifecycleEvent.ON_PAUSE,
        LifecycleEvent.ON_DESTROY,
        LifecycleEvent.ON_LOW_MEMORY,
        LifecycleEvent.ON_SAVE_INSTANCE_STATE,
        LifecycleEvent.ON_RESTORE_INSTANCE_STATE
})
public @interface LifecycleEvent {
    int ON_CREATE = 1;
    int ON_RESUME = 2;
    int ON_PAUSE  = 3;
    int ON_DESTROY = 4;
    int ON_LOW_MEMORY = 5;
    int ON_SAVE_INSTANCE_STATE = 6;
    int ON_RESTORE_INSTANCE_STATE = 7;
}
