/*
 * Binds the generic paged response to activity summary items.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto.activity_tracker;

import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3PagedResponse;

public class ActivityTrackSummaryList extends 
	OpenApiV3PagedResponse<ActivityTrackSummaryResponse> {

}
