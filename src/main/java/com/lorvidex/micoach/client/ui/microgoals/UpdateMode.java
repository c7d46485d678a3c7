package com.lorvidex.micoach.client.ui.microgoals;

/**
 * Whether the goal configuration screen sets a new goal or changes the active one.
 */
enum UpdateMode {
    Create,
    Update
}
