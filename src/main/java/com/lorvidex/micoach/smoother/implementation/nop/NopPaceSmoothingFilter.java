/*
 * Estimates speed from only the two latest readings, with no averaging. Each submission computes
 * SpeedCalculation.mph from the previous reading to the current one, then keeps the current
 * reading for next time. The stop and coaching checks come from that single speed value.
 */
package com.lorvidex.micoach.smoother.implementation.nop;

import com.lorvidex.micoach.client.service.gps.filter.PaceSmootherInput;
import com.lorvidex.micoach.client.service.gps.filter.PaceSmoothingFilter;
import com.lorvidex.micoach.client.store.domain.data.GpsReading;

public class NopPaceSmoothingFilter implements PaceSmoothingFilter {

    private float lastKnownSpeed;
    private GpsReading lastSubmittedLocation;

    @Override
    public void submitForPaceSmoothing(PaceSmootherInput paceSmootherInput) {
        GpsReading currentLocation = paceSmootherInput.getGpsReading();

        // The first reading after construction or reset only becomes the reference point. Speed
        // stays 0, so isSpeedStopped reports true until a second reading arrives.
        if (lastSubmittedLocation == null) {
            lastSubmittedLocation = currentLocation;
        } else {
            lastKnownSpeed = SpeedCalculation.mph(lastSubmittedLocation, currentLocation);
            lastSubmittedLocation = currentLocation;
        }
    }

    @Override
    public float getCurrentSpeed() {
        return lastKnownSpeed;
    }

    @Override
    public void reset() {
        lastKnownSpeed = 0.0f;
        lastSubmittedLocation = null;
    }

    @Override
    public boolean isGpsLow() {
        return false;
    }

    @Override
    public boolean isSpeedStopped() {
        // A speed of exactly 0 counts as stopped. That is the value after reset, or when two
        // readings have equal timestamps.
        return lastKnownSpeed < 0.001;
    }

    @Override
    public boolean isSpeedAdequateForCoaching() {
        return !isSpeedStopped();
    }
}
