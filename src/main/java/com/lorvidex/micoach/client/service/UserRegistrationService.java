/*
 * Starts server tasks that register a new user or check a screen name and email. Each task is
 * built with the injected Android context and the caller's status handler, which receives the
 * result, so no method returns anything.
 */
package com.lorvidex.micoach.client.service;

import android.content.Context;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.handler.CheckUserServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.CheckScreenNameOrEmailV3Task;
import com.lorvidex.micoach.client.service.net.communication.task.RegisterNewUserV3Task;
import com.lorvidex.micoach.client.service.net.communication.task.dto.RegisterNewUserDto;
import com.google.inject.Inject;

public class UserRegistrationService
{
    /**
     * Context handed to every task; it is set once by the injected constructor.
     */
    private Context context;

    @Inject
    public UserRegistrationService(Context context)
    {
        this.context = context;
    }

    /**
     * register new user
     * 
     * @param statusHandler
     *            to handle result
     * @param registerNewUserDto
     *            user data to send to server
     */
    public void registerNewUser(ServerCommStatusHandler statusHandler, RegisterNewUserDto registerNewUserDto)
    {
        RegisterNewUserV3Task task = new RegisterNewUserV3Task(context, statusHandler, registerNewUserDto);
        // Each call builds a fresh task, and the method returns once execute has started it, so
        // results arrive only through the handler.
        task.execute();
    }

    /**
     * check email and screen name
     * 
     * @param statusHandler
     *            to handle result
     */
    public void checkEmailAndScreenName(CheckUserServerCommStatusHandler statusHandler)
    {
        CheckScreenNameOrEmailV3Task task = new CheckScreenNameOrEmailV3Task(context, statusHandler);
        // Both values are read from the handler itself, so it must hold them under the SCREEN_NAME
        // and EMAIL keys before this call.
        task.setScreenName(statusHandler.getValueToCheck(CheckUserServerCommStatusHandler.Key.SCREEN_NAME));
        task.setEmail(statusHandler.getValueToCheck(CheckUserServerCommStatusHandler.Key.EMAIL));
        task.execute();
    }

    /**
     * check screen name
     * 
     * @param statusHandler
     *            to handle result
     */
    public void checkScreenName(CheckUserServerCommStatusHandler statusHandler)
    {
        CheckScreenNameOrEmailV3Task task = new CheckScreenNameOrEmailV3Task(context, statusHandler);
        // Only the screen name is set here, so the task checks it alone; checkEmail below does the
        // same with only the email.
        task.setScreenName(statusHandler.getValueToCheck(CheckUserServerCommStatusHandler.Key.SCREEN_NAME));
        task.execute();
    }

    /**
     * check email
     * 
     * @param statusHandler
     *            to handle result
     */
    public void checkEmail(CheckUserServerCommStatusHandler statusHandler)
    {
        CheckScreenNameOrEmailV3Task task = new CheckScreenNameOrEmailV3Task(context, statusHandler);
        task.setEmail(statusHandler.getValueToCheck(CheckUserServerCommStatusHandler.Key.EMAIL));
        task.execute();
    }
}
