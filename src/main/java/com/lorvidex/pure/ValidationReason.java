package com.lorvidex.pure;

/**
 * Defines the different reasons for calling the Validate
 * method
 */
public enum ValidationReason {
    /**
     * Same constants as CoreValidateLogic.SOURCE, but the two are separate types.
     */
    FOCUS_CHANGE,
    SUBMIT,
    SILENT
}
