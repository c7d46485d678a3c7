/*
 * One page of activity-tracker samples together with its paging data: links to the previous and
 * next pages, the start index, the page size and the total result count.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto.activity_tracker;

import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Response;

import java.util.List;

public class ActivityTrackListResponse implements OpenApiV3Response {

	private String previousPage;
	private String nextPage;
	private int startIndex;
	private int itemsPerPage;
	private int totalResults;
	
	/**
	 * Holds only the items of this page; totalResults can be larger than the size of this list.
	 */
	private List<ActivityTrackResponse> results;

	public String getPreviousPage() {
		return previousPage;
	}

	/**
	 * Every setter returns this, so a page can be filled in one chained expression.
	 */
	public ActivityTrackListResponse setPreviousPage(String previousPage) {
		this.previousPage = previousPage;
		return this;
	}

	public String getNextPage() {
		return nextPage;
	}

	public ActivityTrackListResponse setNextPage(String nextPage) {
		this.nextPage = nextPage;
		return this;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public ActivityTrackListResponse setStartIndex(int startIndex) {
		this.startIndex = startIndex;
		return this;
	}

	public int getItemsPerPage() {
		return itemsPerPage;
	}

	public ActivityTrackListResponse setItemsPerPage(int itemsPerPage) {
		this.itemsPerPage = itemsPerPage;
		return this;
	}

	public int getTotalResults() {
		return totalResults;
	}

	public ActivityTrackListResponse setTotalResults(int totalResults) {
		this.totalResults = totalResults;
		return this;
	}

	public List<ActivityTrackResponse> getResults() {
		return results;
	}

	public ActivityTrackListResponse setResults(List<ActivityTrackResponse> results) {
		this.results = results;
		return this;
	}
}
