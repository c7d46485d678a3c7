/*
 * Reads the calibration factor from the device and hands it to the service listener, substituting
 * 1.0 when the device marks the value invalid.
 */
package com.lorvidex.sensors.api;

import android.annotation.TargetApi;

@TargetApi(18)
class FitSmartReadCalibrationFactorOperation extends FitSmartOperation
{
    private static final float DEFAULT_CALIBRATION_FACTOR = 1.0f;

    public FitSmartReadCalibrationFactorOperation(FitSmartService fitSmartService)
    {
        super(fitSmartService);
    }

    @Override
    protected void doExecute(Gatt gatt)
    {
        super.doExecute(gatt);
        getBatelliController().readCalibrationFactor();
    }

    @Override
    public void didReceiveCalibrationFactor(boolean valid, float calibrationFactorValue)
    {
        // Nothing is reported after a cancel. Otherwise an invalid reading becomes 1.0 before
        // onCalibrationFactor, whatever value it carried.
        if(!checkCancelled())
        {
            done();

            if(!valid)
            {
                calibrationFactorValue = DEFAULT_CALIBRATION_FACTOR;
            }

            getFitSmartServiceListener().onCalibrationFactor(calibrationFactorValue);
        }
    }
}
