/*
 * Writes a calibration factor to the device, setting the state WRITE_CALIBRATION_FACTOR first, and
 * finishes when the controller's listener reports back.
 */
package com.lorvidex.sensors.api;

import android.annotation.TargetApi;

import com.lorvidex.micoach.batelli.controller.BatelliWriteCalibrationFactorListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TargetApi(18)
class FitSmartWriteCalibrationFactorOperation extends FitSmartOperation
{
    private static final Logger LOGGER = LoggerFactory.getLogger(FitSmartWriteCalibrationFactorOperation.class);
    private final float calibrationFactor;

    public FitSmartWriteCalibrationFactorOperation(float calibrationFactor, FitSmartService fitSmartService)
    {
        super(fitSmartService);
        this.calibrationFactor = calibrationFactor;
    }

    @Override
    protected void doExecute(Gatt gatt)
    {
        super.doExecute(gatt);
        setFitSmartState(FitSmartState.WRITE_CALIBRATION_FACTOR);

        getBatelliController().writeCalibrationFactor(calibrationFactor, new BatelliWriteCalibrationFactorListener()
        {
            @Override
            public void onWriteCalibrationFactorFinish(boolean success)
            {
                // After a cancel, checkCancelled ends the operation and the result is ignored.
                // Otherwise done() runs first, and a failure is then reported as 415 through
                // setFitSmartError, which itself begins with done().
                if (!checkCancelled())
                {
                    done();

                    if (!success)
                    {
                        setFitSmartError(415);
                    }
                }
            }
        });
    }
}
