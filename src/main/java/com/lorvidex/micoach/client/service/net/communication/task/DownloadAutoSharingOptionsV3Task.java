/*
 * Fetches the user's auto-sharing options with an authenticated GET and hands the result to
 * WorkoutSharingNetworkCommunicationConverter.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.converter.WorkoutSharingNetworkCommunicationConverter;
import com.lorvidex.micoach.client.service.net.communication.task.dto.UserSharingV3Result;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;

import org.springframework.http.HttpMethod;

/**
 * Task that downloads auto sharing options for the user.
 */
public class DownloadAutoSharingOptionsV3Task extends
	AbstractOpenApiV3ServerCommunicationTask<UserSharingV3Result> {

    private static final String SERVICE_PATH = "Users/{userId}/sharing";

    private final Context context;

    /**
	 * Default constructor.
	 * 
	 * @param context
	 *            context of the task
	 * @param handler
	 *            handler which will be notified about the progress of task
	 */
	public DownloadAutoSharingOptionsV3Task(Context context, ServerCommStatusHandler handler) {
		// The data bundle is null, so the base init skips it and doNotFail stays false; no
		// parameters are needed beyond the user credentials.
		super(context, handler, null, UserSharingV3Result.class);

		// Kept so processResponse can build the converter.
		this.context = context;

		setUseUserCredentials(true);
		setRequestMethod(HttpMethod.GET);
	}

	@Override
	protected OpenApiV3Request getBody() {
		// A GET request, so no request body is sent.
		return null;
	}

	@Override
	protected String getServicePath() {
		return SERVICE_PATH;
	}

	@Override
	protected void processResponse(UserSharingV3Result response) throws ServerCommunicationException {
		// A new converter is built from the stored context for each response, and
		// convertDownloadSharingResult does the processing; nothing is returned from this method.
		WorkoutSharingNetworkCommunicationConverter converter = new WorkoutSharingNetworkCommunicationConverter(
			context);
		converter.convertDownloadSharingResult(response);
	}

}
