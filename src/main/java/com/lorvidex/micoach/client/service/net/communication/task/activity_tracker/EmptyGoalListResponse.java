package com.lorvidex.micoach.client.service.net.communication.task.activity_tracker;

import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Response;

/** A response that does not contain any body */
public class EmptyGoalListResponse implements OpenApiV3Response
{

	/** Constructor. */
	public EmptyGoalListResponse()
	{

	}

}
