/*
 * Issues a reboot command, then finishes by posting done() to the controller's handler, so the
 * finish runs after doExecute has returned.
 */
package com.lorvidex.sensors.api;

import android.annotation.TargetApi;

@TargetApi(18)
class FitSmartRebootOperation extends FitSmartOperation
{
    public FitSmartRebootOperation(FitSmartService fitSmartService)
    {
        super(fitSmartService);
    }

    @Override
    protected void doExecute(Gatt gatt)
    {
        super.doExecute(gatt);

        getBatelliController().rebootBatelli();

        // No response is awaited; finish once the command has been issued.
        executeFitSmartOperation(new Runnable()
        {
            @Override
            public void run()
            {
                done();
            }
        });
    }
}
