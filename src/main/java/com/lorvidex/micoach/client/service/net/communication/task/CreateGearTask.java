package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.v3.AbstractOpenApiV3ServerCommunicationWithLoadMoreTask;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.CreateGearResponse;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.GearResponseEntry;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;

import org.springframework.http.HttpMethod;

/**
 * Create/edit gear task. Creates gear on server, if gear ID is -1 or edits gear on server otherwise.
 */
public class CreateGearTask extends AbstractOpenApiV3ServerCommunicationWithLoadMoreTask<CreateGearResponse> {
    /**
     * A new gear is posted to this path as is. An edit appends the id directly, so 42 gives
     * "Users/{userId}/gears/42".
     */
    private static final String SERVICE_PATH = "Users/{userId}/gears/";

    /** Parameter key for creating/editing /gear. */
    public static final String PARAM_GEAR = "com.lorvidex.micoach.client.service.net.communication.task.CreateGearTask.PARAM_GEAR";

    /**
     * Request body; null when the init bundle is null or has no PARAM_GEAR.
     */
    private GearResponseEntry gear;

    private int editGearID;

    /**
     * Create/edit gear task constructor, parameterized.
     * 
     * @param context Application context
     * @param gearID Gear server ID or -1 for new gear
     * @param handler Status handler
     * @param data Task input data
     */
    public CreateGearTask(Context context, int gearID, ServerCommStatusHandler handler, Bundle data) {
        super(context, handler, data, CreateGearResponse.class);
        setUseUserCredentials(true);

        // -1 is the marker for a new gear and selects POST; any other id selects PUT.
        // getServicePath uses the same marker.
        HttpMethod method = gearID == -1 ? HttpMethod.POST : HttpMethod.PUT;
        setRequestMethod(method);

        editGearID = gearID;
    }

    @Override
    protected OpenApiV3Request getBody() {
        return gear;
    }

    @Override
    protected String getServicePath() {
        if (editGearID == -1) {
            return SERVICE_PATH;
        } else {
            return SERVICE_PATH + editGearID;
        }
    }

    /**
     * The response body is ignored; a completed request is all that is needed.
     */
    @Override
    protected void processResponse(CreateGearResponse response) throws ServerCommunicationException {
    }

    @Override
    protected void init(Bundle data) {
        super.init(data);

        if (data != null) {
            gear = data.getParcelable(PARAM_GEAR);
        }
    }
}
