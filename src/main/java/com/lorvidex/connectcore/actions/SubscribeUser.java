/*
 * Action whose apiCall sends the stored subscribe request to the user service and returns the
 * service's response unchanged.
 */
package com.lorvidex.connectcore.actions;

import com.lorvidex.connectcore.UserService;

import java.io.IOException;

public class SubscribeUser extends ConnectAction<SubscribeResponse> {

    private SubscribeRequest mRequest;

    public SubscribeUser(UserService service, SubscribeRequest request) {
        super(service);
        mRequest = request;
    }

    @Override
    public SubscribeResponse apiCall() throws ConnectException, IOException {
        return mService.subscribeUser(mRequest);
    }
}
