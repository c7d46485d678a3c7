package com.lorvidex.micoach.client.ui.planchooser;

/**
 * What the plan chooser was opened for.
 */
public enum PlanChooserSelectedType {
    NONE,
    ADD_PLAN,
    EDIT_SCHEDULE,
    RESTORE_SCHEDULE
}
