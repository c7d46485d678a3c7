/*
 * Response body holding the list of goals returned by the server; GetDailyGoalsTask reads its
 * results, and setResults returns this for chaining.
 */
package com.lorvidex.micoach.client.service.net.communication.task.activity_tracker;

import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Response;

import java.util.List;

public class EditGoalListResponse implements OpenApiV3Response
{
	private List<EditGoalRequest> results;

	public List<EditGoalRequest> getResults()
	{
		return results;
	}

	public EditGoalListResponse setResults(List<EditGoalRequest> results)
	{
		this.results = results;
		return this;
	}

}
