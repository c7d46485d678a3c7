/*
 * Looks up master data for a given LookUpMasterDataRequest by executing the ScvApi call
 * synchronously; SCVAction.runAndWait then unwraps the body or throws.
 */
package com.lorvidex.connectcore.scv.action;

import com.lorvidex.connectcore.scv.ScvApi;
import com.lorvidex.connectcore.scv.request.LookUpMasterDataRequest;
import com.lorvidex.connectcore.scv.response.LookUpMasterDataResponse;

import java.io.IOException;

import retrofit2.Response;

/**
 * 
 * Look up the master data (consents)
 */

@Deprecated
public class LookUpMasterData extends SCVAction<LookUpMasterDataResponse>
{
    private LookUpMasterDataRequest mRequest;

    /**
     * 
     * LookUpMasterData Constructor
     * 
     * @param aScvApi
     * @param aRequest
     */
    public LookUpMasterData(ScvApi aScvApi, LookUpMasterDataRequest aRequest)
    {
        super( aScvApi );
        mRequest = aRequest;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lorvidex.connectcore.scv.action.SCVAction#apiCall()
     */
    @Override
    public Response<LookUpMasterDataResponse> apiCall() throws IOException
    {
        // A new Call is made on each invocation, so the action can be rerun.
        return mApi.lookUpMasterData( mRequest ).execute( );
    }
}
