/*
 * Uploads a completed workout and then fetches it back with its details, as a two-step chain. The
 * workout and application info are set before execution, and createTasks builds the upload task
 * from them. When the upload finishes, onTaskFinished reads the server id that the upload stored
 * on the shared workout object and queues a DownloadCompletedWorkoutWithDetailsTask for that id.
 */
package com.lorvidex.micoach.client.service.net.communication.task.v3;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.AbstractServerCommunicationTask;
import com.lorvidex.micoach.client.service.net.communication.task.MultiTaskDecoratorTask;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.ApplicationInfo;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ServerCommunicationTask for uploading a {@link CompletedWorkout} to the
 * server and downloading it again with its details
 */
public class UploadAndDownloadWorkoutTask extends MultiTaskDecoratorTask {

    private static Logger LOGGER = LoggerFactory.getLogger(UploadAndDownloadWorkoutTask.class);

    /**
     * The same object is handed to the upload task, so the id written during the upload's header
     * processing is visible here. It is also read in onTaskFinished, so it must be set before
     * execution.
     */
    private CompletedWorkout workout;
    
    private ApplicationInfo applicationInfo;

    public UploadAndDownloadWorkoutTask(Context context, ServerCommStatusHandler statusHander) {
        super(context, statusHander, new Bundle());
    }

    /**
     * The workout which should be uploaded. Needs to be set prior to calling
     * {@link #execute()}
     * 
     * @param workout
     *            the workout which should be uploaded
     */
    public void setWorkout(CompletedWorkout workout) {
        this.workout = workout;
    }
    
    /**
     * Passed as-is to the upload task without a null check.
     */
    public void setApplicationInfo(ApplicationInfo applicationInfo) {
	this.applicationInfo = applicationInfo;
    }
    
    @Override
    protected void innerInit(Bundle taskParameters) {
	// nothing to do here
    }

    @Override
    protected List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> createTasks(
	    Bundle parameterBundle) {
	List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> taskList = new ArrayList<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>>();
	// The upload task is built when createTasks runs, so setWorkout and setApplicationInfo must be
	// called before that point.
	UploadCompletedWorkoutTask uploadCompletedWorkoutTask = new UploadCompletedWorkoutTask(context,
			getTaskHandler());
	uploadCompletedWorkoutTask.setWorkout(workout);
	uploadCompletedWorkoutTask.setApplicationInfo(applicationInfo);
	taskList.add(uploadCompletedWorkoutTask);
	return taskList;
    }

    @Override
    protected void onTaskFinished(AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult> task,
            ServerCommunicationTaskResult taskResult) throws IOException {
        super.onTaskFinished(task, taskResult);

        LOGGER.debug("CompletedWorkout finished task {}", task);

        // Only the upload triggers a follow-up. When the download task finishes it also passes
        // through here but adds nothing, which ends the chain.
        if (task instanceof UploadCompletedWorkoutTask) {
            UploadCompletedWorkoutTask uploadWorkoutTask = (UploadCompletedWorkoutTask) task;
            Bundle parameters = new Bundle();
            // The boolean carries whether the workout is an sf workout; the int carries the server
            // id. Both use the generic argument keys of the download task's bundle constructor.
            parameters.putBoolean("BoolArg1", workout.isSfWorkout());
            // If the upload parsed no id from its Location header, this is whatever id the workout
            // held before.
            parameters.putInt("IntArg1", uploadWorkoutTask.getCompletedWorkoutId());

            DownloadCompletedWorkoutWithDetailsTask downloadWorkoutTask = new DownloadCompletedWorkoutWithDetailsTask(
        	    context, getTaskHandler(), parameters);
            
            addTask(downloadWorkoutTask);
        }
    }
}
