package com.lorvidex.micoach.client.service.net.communication.task.v3;

import android.content.Context;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.UpdateWorkoutData;

import java.util.Locale;

import org.springframework.http.HttpMethod;

/**
 * Updates a workout that was previously uploaded to the server.
 */
public class UpdateCompletedWorkoutTask extends UploadCompletedWorkoutTask {

    /**
     * String.format replaces only %d and leaves {userId} as literal text. For example, workout 42
     * gives "Users/{userId}/workouts/42".
     */
    public static final String UPDATE_SERVICE_PATH = "Users/{userId}/workouts/%d";

    private final long workoutId;

    private UpdateWorkoutData workout;

    /**
     * Creates a {@link UpdateCompletedWorkoutTask} instance
     * 
     * @param context
     *            the {@link Context} object
     * @param statusHander
     *            A behavioral implementation for status reporting of the server
     *            task
     * @param workoutId
     *            id of workout on server side
     */
    public UpdateCompletedWorkoutTask(Context context, ServerCommStatusHandler statusHander, long workoutId) {
        super(context, statusHander);
        this.workoutId = workoutId;
        // PUT replaces the POST set by the parent constructor.
        setRequestMethod(HttpMethod.PUT);
    }

    /**
     * Set updated data
     */
    public void setUpdatedData(UpdateWorkoutData workout) {
        this.workout = workout;
    }

    @Override
    protected OpenApiV3Request getBody() {
        // Sends the data from setUpdatedData instead of the parent's mapped workout. It is null if
        // setUpdatedData was never called.
        return workout;
    }

    @Override
    protected String getServicePath() {
        return String.format(Locale.US, UPDATE_SERVICE_PATH, workoutId);
    }
}
