/*
 * Wraps a plain list of activity summaries. The class has no setter, so results stays null unless
 * it is assigned some other way.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto.activity_tracker;

import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Response;

import java.util.List;

public class ActivityTrackSummaryListResponse implements OpenApiV3Response {

	private List<ActivityTrackSummaryResponse> results;

	public List<ActivityTrackSummaryResponse> getResults() {
		return results;
	}
}
