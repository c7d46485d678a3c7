/*
 * Request body carrying a list of goals to send to the server, built on the shared
 * OpenApiV3Request type; setGoals returns this for chaining.
 */
package com.lorvidex.micoach.client.service.net.communication.task.activity_tracker;

import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;

import java.util.List;

public class EditGoalsListRequest extends OpenApiV3Request
{
	private List<EditGoalRequest> goals;

	public List<EditGoalRequest> getGoals()
	{
		return goals;
	}

	public EditGoalsListRequest setGoals(List<EditGoalRequest> goals)
	{
		this.goals = goals;
		return this;
	}
}
