/*
 * Sends one gear entry to the server, creating it with POST when the id in the bundle is -1 or
 * updating the gear at that id with PUT otherwise. createData builds the bundle. The constructor
 * reads the id and picks the HTTP method, and init takes the parcelable gear that getBody returns
 * as the request body. After the call, processHeaders parses a new gear id from the Location
 * header. onSuccess uses that id only if processHeaders found one earlier; otherwise it passes the
 * server's result through unchanged.
 */
package com.lorvidex.micoach.client.service.net.communication.task.shoes;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.v3.AbstractOpenApiV3ServerCommunicationWithLoadMoreTask;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.CreateGearResponse;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.GearResponseEntry;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;
import com.lorvidex.micoach.client.service.net.communication.task.v3.mapper.BaseWorkoutMapperHelper;

import java.net.URI;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;

public class CreateGearTask extends AbstractOpenApiV3ServerCommunicationWithLoadMoreTask<CreateGearResponse>
{
    /**
     * Sentinel meaning no id was parsed from a Location header; createdGearId starts at this
     * value.
     */
    public static final int CREATED_GEAR_UNKNOWN = -1;
    public static final String PARAM_GEAR = "com.lorvidex.micoach.client.service.net.communication.task.shoes.CreateGearTask.PARAM_GEAR";
    private static final String GEAR_ID = "gearId";

    private static final String SERVICE_PATH = "Users/{userId}/gears/";

    private int editGearID;
    private GearResponseEntry gear;
    private int createdGearId = CREATED_GEAR_UNKNOWN;

    public CreateGearTask(final Context context, final ServerCommStatusHandler taskHandler,
            final Bundle data)
    {
        super(context, taskHandler, data, CreateGearResponse.class);
        setUseUserCredentials(true);
        // Bundle.getInt yields 0 when the key is absent, so a bundle without the id leads to PUT,
        // not POST.
        editGearID = data.getInt(GEAR_ID);

        // -1 creates a new gear, any other id edits the existing one
        setRequestMethod(editGearID == -1 ? HttpMethod.POST : HttpMethod.PUT);
    }

    @Override
    protected OpenApiV3Request getBody()
    {
        return gear;
    }

    @Override
    protected String getServicePath()
    {
        // For example, id 42 gives "Users/{userId}/gears/42", while -1 gives the collection path
        // ending in a slash.
        return editGearID == -1 ? SERVICE_PATH : SERVICE_PATH + editGearID;
    }

    @Override
    protected void processResponse(final CreateGearResponse response) throws ServerCommunicationException
    {

    }

    @Override
    protected void processHeaders(final HttpHeaders headers) {
        final URI uri = headers.getLocation();

        if (uri != null) {
            final String gearIdText = BaseWorkoutMapperHelper.parseIdFromLocationUri(uri.toString());
            if (gearIdText != null) {
                // Integer.valueOf throws NumberFormatException on non-numeric text, and nothing
                // here catches it.
                createdGearId = Integer.valueOf(gearIdText);
            }
        }

        // The id is parsed before the base class handles the headers.
        super.processHeaders(headers);
    }

    @Override
    protected void onSuccess(final CreateGearResponse result) throws Exception {
        CreateGearResponse response = result;

        // Without a parsed id, the body result from the server is forwarded as it is.
        if (createdGearId != CREATED_GEAR_UNKNOWN)
        {
            response = new CreateGearResponse();
            response.setGearId(createdGearId);
        }

        super.onSuccess(response);
    }

    @Override
    protected void init(final Bundle data)
    {
        super.init(data);
        // With null data the gear stays null, so getBody sends no body.
        if (data != null)
        {
            gear = (GearResponseEntry) data.getParcelable(PARAM_GEAR);
        }
    }

    /**
     * Pass -1 as gearId to create a gear, or an existing id to update that gear.
     */
    public static Bundle createData(final GearResponseEntry gear, final int gearId)
    {
        final Bundle bundle = new Bundle();
        bundle.putParcelable(PARAM_GEAR, gear);
        bundle.putInt(GEAR_ID, gearId);
        return bundle;
    }
}
