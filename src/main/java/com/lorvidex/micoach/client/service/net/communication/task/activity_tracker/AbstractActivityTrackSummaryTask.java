/*
 * Base for activity-tracker summary requests built on the OpenAPI v3 load-more task. The
 * constructor forwards the context, status handler, request data and the Class of response type T
 * to the parent unchanged.
 */
package com.lorvidex.micoach.client.service.net.communication.task.activity_tracker;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.v3.AbstractOpenApiV3ServerCommunicationWithLoadMoreTask;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Response;

public abstract class AbstractActivityTrackSummaryTask<T extends OpenApiV3Response> extends AbstractOpenApiV3ServerCommunicationWithLoadMoreTask<T>
{
    public AbstractActivityTrackSummaryTask(Context context,
                                              ServerCommStatusHandler statusHandler,
                                              Bundle data,
                                              Class<T> clazz)
    {
        super(context, statusHandler, data, clazz);
    }

    /**
     * Returning null means these summary tasks send no OpenApiV3Request body; subclasses inherit
     * that unless they override this method.
     */
    @Override
    protected OpenApiV3Request getBody()
    {
        return null;
    }
}
