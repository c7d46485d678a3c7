/*
 * Carries the list of user plans for a plan-fetch reply, extending the request base type while
 * also implementing the response interface.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto;

import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.UserPlanBody;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Response for task which prepare plans
 */
public class PlansGetResponse extends OpenApiV3Request implements OpenApiV3Response {

    /**
     * Starts as an empty list, so getResults is non-null unless setResults is given null.
     */
    private List<UserPlanBody> results = new ArrayList<UserPlanBody>();

    public List<UserPlanBody> getResults() {
        return results;
    }

    public void setResults(List<UserPlanBody> results) {
        this.results = results;
    }
}
