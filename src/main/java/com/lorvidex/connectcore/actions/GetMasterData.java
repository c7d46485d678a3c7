package com.lorvidex.connectcore.actions;

import com.lorvidex.connectcore.UserService;

import java.io.IOException;

/**
 * The API call to get the Master Data from scv.
 * @see #GetMasterData(UserService, GetMasterDataRequest)
 */

public class GetMasterData extends ConnectAction<GetMasterDataResponse> {

    private GetMasterDataRequest mRequest;


    /**
     * Allocate a new "get master data action" for the provided service.
     *
     * @param userService The uSCV implementation
     * @param request     The request data
     */
    public GetMasterData(UserService userService, GetMasterDataRequest request) {
        super(userService);

        mRequest = request;
    }

    @Override
    public GetMasterDataResponse apiCall() throws ConnectException, IOException {
        // Passes the request as built. Its criteria stay null unless at least one criteria setter
        // was called.
        return mService.getMasterData(mRequest);
    }
}
