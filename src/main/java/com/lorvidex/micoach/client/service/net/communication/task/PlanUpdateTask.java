/*
 * Updates one stored plan on the server with a PUT request that uses the user's credentials. init
 * takes the plan id and the plan body from the task's Bundle, and getServicePath and getBody then
 * read those two fields. processResponse ignores the reply, so a call succeeds or fails only
 * through the base task.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.dto.PlanUpdateResponse;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.UserPlanBody;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;

import org.springframework.http.HttpMethod;

/**
 * The Class PlanUpdateTask.
 */
public class PlanUpdateTask extends AbstractOpenApiV3ServerCommunicationTask<PlanUpdateResponse> {

    /** The Constant PARAM_PLAN_ID. */
    public static final String PARAM_PLAN_ID =
        "com.lorvidex.micoach.client.service.net.communication.task.PlanUpdateTask.PARAM_PLAN_ID";

    /** The Constant PARAM_PLAN_DATA_OBJECT. */
    public static final String PARAM_PLAN_DATA_OBJECT =
        "com.lorvidex.micoach.client.service.net.communication.task.PlanUpdateTask.PARAM_PLAN_DATA_OBJECT";

    /** The Constant SERVICE_PATH. */
    private static final String SERVICE_PATH = "Users/{userId}/plans/";

    /** The plan id. */
    private String planId = "";

    /** The plan body. */
    private UserPlanBody planBody = null;

    /**
     * Instantiates a new plan update task.
     * 
     * @param context
     *            the context
     * @param statusHandler
     *            the status handler
     * @param data
     *            the data
     */
    public PlanUpdateTask(Context context, ServerCommStatusHandler statusHandler, Bundle data) {
        // The response type passed to the base class is PlanUpdateResponse, though processResponse
        // does nothing with it.
        super(context, statusHandler, data, PlanUpdateResponse.class);
        // The request is authenticated as the current user because the path targets that user's
        // own plans.
        this.setUseUserCredentials(true);
        // PUT replaces the plan stored under the id that getServicePath appends.
        this.setRequestMethod(HttpMethod.PUT);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.lorvidex.micoach.client.service.net.communication.task.AbstractOpenApiV3ServerCommunicationTask#getBody()
     */
    @Override
    protected OpenApiV3Request getBody() {
        // Returns the parcel read in init as it stands; if the Bundle held no plan object, the
        // body is null.
        return this.planBody;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.lorvidex.micoach.client.service.net.communication.task.AbstractOpenApiV3ServerCommunicationTask#getServicePath
     * ()
     */
    @Override
    protected String getServicePath() {
        // Appends the id to the fixed path, for example planId "42" gives
        // "Users/{userId}/plans/42". If init had no data, planId keeps its default of "" and the
        // path ends at "plans/". The {userId} placeholder is left as written here.
        return PlanUpdateTask.SERVICE_PATH + this.planId;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.lorvidex.micoach.client.service.net.communication.task.AbstractOpenApiV3ServerCommunicationTask#processResponse
     * (com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Response)
     */
    @Override
    protected void processResponse(PlanUpdateResponse response) throws ServerCommunicationException {
        // nothing here
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.lorvidex.micoach.client.service.net.communication.task.AbstractOpenApiV3ServerCommunicationTask#init(android
     * .os.Bundle)
     */
    @Override
    protected void init(Bundle data) {
        // With a null Bundle both fields keep their defaults, an empty id and a null body.
        if (data != null) {
            // getString returns null when the key is absent, which replaces the "" default.
            this.planId = data.getString(PlanUpdateTask.PARAM_PLAN_ID);
            // The stored Parcelable must be a UserPlanBody, or the cast throws ClassCastException;
            // a missing entry gives null.
            this.planBody = (UserPlanBody) data.getParcelable(PlanUpdateTask.PARAM_PLAN_DATA_OBJECT);
        }
    }
}
