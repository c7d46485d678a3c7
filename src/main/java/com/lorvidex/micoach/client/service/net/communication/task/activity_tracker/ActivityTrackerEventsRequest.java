/*
 * Request data object carrying a list of ActivityTrackerEvent entries. setEvents keeps the given
 * list reference and returns this instance for chaining.
 */
package com.lorvidex.micoach.client.service.net.communication.task.activity_tracker;

import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;

import java.util.List;

/**
 * Data object for server request. It keeps few event.
 * 
 */
public class ActivityTrackerEventsRequest extends OpenApiV3Request {

	private List<ActivityTrackerEvent> events;

	public List<ActivityTrackerEvent> getEvents() {
		return events;
	}

	public ActivityTrackerEventsRequest setEvents(
			List<ActivityTrackerEvent> events) {
		this.events = events;
		return this;
	}

}
