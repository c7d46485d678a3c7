/*
 * Sends one zone-guidance scene and chooses the controller call from three inputs: the command
 * type, whether the workout is an assessment, and whether this is a zone change. The short
 * constructor delegates with zero duration and percentage and no zone change. Completion and
 * failure come from the scene base class's screen-initiation callback.
 */
package com.lorvidex.sensors.api;

import android.annotation.TargetApi;
import android.os.Build;

import com.lorvidex.micoach.batelli.controller.BatelliDualModeSceneZoneColor;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
class FitSmartDualModeZoneOperation extends FitSmartDualModeSceneOperation {

    private final FitSmartDualModeSceneZoneCommandType commandType;
    private final BatelliDualModeSceneZoneColor zoneColor;
    private final int durationInSeconds;
    /**
     * Only the assessment KeepUp call sends the percentage; the duration goes out there and in the
     * non-assessment zone-change calls.
     */
    private final int percentage;
    private final boolean assessmentWorkout;
    /**
     * Ignored for assessment workouts; outside them it selects the zone-change calls, which also
     * carry the duration.
     */
    private final boolean zoneChange;

    public FitSmartDualModeZoneOperation(final FitSmartDualModeSceneZoneCommandType commandType,
            final BatelliDualModeSceneZoneColor zoneColor, final boolean isAssessment, final FitSmartService service) {
        // Example: with KeepUp outside an assessment, this form reaches
        // dualModeSceneKeepUp(zoneColor), because zoneChange is false.
        this(commandType, zoneColor, 0, 0, isAssessment, false, service);
    }

    public FitSmartDualModeZoneOperation(final FitSmartDualModeSceneZoneCommandType commandType,
            final BatelliDualModeSceneZoneColor zoneColor, final int durationInSeconds, final int percentage,
            final boolean isAssessment, final boolean isZoneChange, final FitSmartService service) {
        super(service);

        this.commandType = commandType;
        this.zoneColor = zoneColor;
        this.durationInSeconds = durationInSeconds;
        this.percentage = percentage;
        this.assessmentWorkout = isAssessment;
        this.zoneChange = isZoneChange;
    }

    @Override
    protected void doExecute(final Gatt gatt) {
        super.doExecute(gatt);

        // Assessment path: KeepUp sends colour, duration and percentage, while ZoneUp, ZoneUpVibra
        // and ZoneDown send only the colour.
        if (assessmentWorkout) {
            switch (commandType) {
            case KeepUp:
                getBatelliController().dualModeSceneAWZone(zoneColor, durationInSeconds, percentage);
                break;
            case ZoneUp:
                getBatelliController().dualModeSceneAWZoneUp(zoneColor);
                break;
            case ZoneUpVibra:
                getBatelliController().dualModeSceneAWZoneUpVibra(zoneColor);
                break;
            case ZoneDown:
                getBatelliController().dualModeSceneAWZoneDown(zoneColor);
                break;
            default:
                break;
            }
        } else {
            switch (commandType) {
            case KeepUp:
                if (zoneChange) {
                    getBatelliController().dualModeSceneZoneChangeKeepUp(zoneColor, durationInSeconds);
                } else {
                    getBatelliController().dualModeSceneKeepUp(zoneColor);
                }
                break;
            // Outside assessments, ZoneUpVibra falls through to the ZoneUp calls, so the vibration
            // variant is distinct only in assessment workouts.
            case ZoneUp:
            case ZoneUpVibra:
                if (zoneChange) {
                    getBatelliController().dualModeSceneZoneChangeUp(zoneColor, durationInSeconds);
                } else {
                    getBatelliController().dualModeSceneSpeedUp(zoneColor);
                }
                break;
            case ZoneDown:
                if (zoneChange) {
                    getBatelliController().dualModeSceneZoneChangeDown(zoneColor, durationInSeconds);
                } else {
                    getBatelliController().dualModeSceneSlowDown(zoneColor);
                }
                break;
            // A null commandType throws NullPointerException at the switch rather than reaching
            // this default.
            default:
                break;
            }
        }
    }

}
