/*
 * Lets an activity expose its handler, which passes each back press on to the registered
 * listeners.
 */
package com.lorvidex.micoach.ui;

public interface OnBackPressedActivity {
    OnBackPressedHandler getOnBackPressedHandler();

}
