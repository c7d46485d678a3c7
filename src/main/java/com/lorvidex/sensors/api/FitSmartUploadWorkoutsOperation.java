/*
 * Uploads a list of workouts to the device one at a time. Each successful onUploadWorkout reply
 * starts the next upload, and an empty queue ends the operation with onWorkoutUploadFinished.
 */
package com.lorvidex.sensors.api;

import android.annotation.TargetApi;

import com.lorvidex.micoach.batelli.controller.BatelliWorkout;

import java.util.LinkedList;
import java.util.List;

@TargetApi(18)
class FitSmartUploadWorkoutsOperation extends FitSmartOperation
{
    private final LinkedList<BatelliWorkout> workouts;

    public FitSmartUploadWorkoutsOperation(List<BatelliWorkout> workouts, FitSmartService fitSmartService)
    {
        super(fitSmartService);
        // The list is copied, so polling does not empty the caller's list, and later changes to
        // that list have no effect here.
        this.workouts = new LinkedList<>(workouts);
    }

    @Override
    protected void doExecute(Gatt gatt)
    {
        super.doExecute(gatt);
        setFitSmartState(FitSmartState.UPLOADING_WORKOUTS);
        processNext();
    }

    @Override
    public void onUploadWorkout(boolean success)
    {
        // A failed upload ends the operation and reports 415 to the listener. It does not move on to
        // the remaining workouts.
        if (!success)
        {
            done();
            getFitSmartServiceListener().onFitSmartError(415);
        }
        else
        {
            processNext();
        }
    }

    private void processNext()
    {
        // Cancellation is checked before every workout, so a cancel takes effect between uploads.
        // An empty starting list finishes at once and still reports onWorkoutUploadFinished.
        if (!checkCancelled())
        {
            final BatelliWorkout batelliWorkout = workouts.pollFirst();

            if (batelliWorkout == null)
            {
                done();
                getFitSmartServiceListener().onWorkoutUploadFinished();
            }
            else
            {
                // The upload is posted to the controller's handler rather than called here, so it
                // runs after the current callback returns.
                executeFitSmartOperation(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        getBatelliController().uploadWorkout(batelliWorkout);
                    }
                });
            }
        }
    }
}
