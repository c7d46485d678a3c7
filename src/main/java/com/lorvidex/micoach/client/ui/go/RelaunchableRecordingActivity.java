/*
 * Lets a recording activity save its state, report whether its workout started, and share the
 * relaunch extra key.
 */
package com.lorvidex.micoach.client.ui.go;

import android.os.Bundle;

public interface RelaunchableRecordingActivity {
    
	String INTENT_EXTRA_RELAUNCH = "relaunch";
	
    void preserveState(Bundle state);
    boolean isWorkoutStarted();
}
