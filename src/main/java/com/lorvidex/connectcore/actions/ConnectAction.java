package com.lorvidex.connectcore.actions;

import com.lorvidex.connectcore.UserService;
import com.lorvidex.energy.boost.engine.Action;

import java.io.IOException;

/**
 * Base action performing a call on the user service.
 *
 * @see #ConnectAction(UserService)
 */
public abstract class ConnectAction<Result> extends Action<Result> {

    /**
     * The parent service.
     */
    protected UserService mService;

    /**
     * Allocate a new action for the provided service.
     *
     * @param service The service
     */
    public ConnectAction(UserService service) {
        super();
        mService = service;
    }


    /**
     * Perform the API call. This can throw in case of error.
     */
    public abstract Result apiCall() throws ConnectException, IOException;


    /**
     * Runs the API call directly on the calling thread and lets its exceptions propagate
     * unchanged.
     */
    @Override
    public Result runAndWait() throws ConnectException, IOException {
        return apiCall();
    }
}
