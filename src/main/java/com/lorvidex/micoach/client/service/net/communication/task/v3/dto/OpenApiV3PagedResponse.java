package com.lorvidex.micoach.client.service.net.communication.task.v3.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a listing of the OpenApi v3 server.
 * JSON: {"previousPage", "nextPage", "startIndex", "itemsPerPage", "totalResults", "results": [...]}.
 * nextPage is the link of the next page, empty or absent on the last one.
 * 
 * @param <T>
 *            type of the entries
 */
public class OpenApiV3PagedResponse<T> implements OpenApiV3Response {

    private static final long serialVersionUID = 1L;

    private String previousPage;

    private String nextPage;

    private int startIndex;

    private int itemsPerPage;

    private int totalResults;

    private List<T> results = new ArrayList<T>();

    public String getNextPage() {
        return nextPage;
    }

    public int getTotalResults() {
        return totalResults;
    }

    public List<T> getResults() {
        return results;
    }
}
