/*
 * Starts dual mode in the variant that matches the chosen workout type. On a successful
 * control-command callback the base class sets state 12.
 */
package com.lorvidex.sensors.api;

import android.annotation.TargetApi;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
class FitSmartDualModeStartOperation extends FitSmartDualModeOperation {

    private final FitSmartDualModeWorkoutType workoutType;

    public FitSmartDualModeStartOperation(final FitSmartDualModeWorkoutType workoutType, final FitSmartService service) {
        super(service);

        this.workoutType = workoutType;
    }

    @Override
    protected void doExecute(final Gatt gatt) {
        super.doExecute(gatt);

        // Each of the four workout types maps to its own controller start call.
        switch (workoutType) {
        case FreeWorkout:
            getBatelliController().startDualMode();
            break;
        case CoachedWorkout:
            getBatelliController().startDualModeForCoachedWorkout();
            break;
        case AssessmentWorkout:
            getBatelliController().startDualModeAssessment();
            break;
        case StrengthAndFlexWorkout:
            getBatelliController().startDualModeForStrengthAndFlexWorkout();
            break;
        // Not reached by the four current constants; a null workoutType throws
        // NullPointerException at the switch instead.
        default:
            break;
        }
    }

    @Override
    protected int getFitSmartStateOnSuccessCommand() {
        return 12;
    }

}
