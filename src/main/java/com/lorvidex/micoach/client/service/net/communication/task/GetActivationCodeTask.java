/*
 * Chains four server calls into one operation: authentication, registering a new activation code,
 * fetching a V2 token for that code, and updating the activation code. createTasks queues only the
 * authentication step, and onTaskFinished appends each later step when the previous one completes,
 * so those callbacks fix the order. The registered code reaches the token step through the bundle
 * built by GetV2TokenTask.withActivationCode. innerInit may clear the stored activation code
 * before any of this runs.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.configuration.NetworkPreferences;
import com.lorvidex.micoach.client.service.net.communication.task.dto.RegisterActivationCodeResponse;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.client.service.net.communication.task.v3.AuthenticationTask;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Authenticates, registers a new activation code, gets a V2 token for it and updates the activation code.
 */
public class GetActivationCodeTask extends MultiTaskDecoratorTask
{
    private static final Logger LOGGER = LoggerFactory.getLogger( GetActivationCodeTask.class );

    @Inject
    private NetworkPreferences networkPreferences;

    /**
     * String resource id, injected by name, that is reported through statusChanged when the task
     * list is created.
     */
    @Inject
    @Named("activation_link_to_web_account")
    private int resIdLinkingToWebAccount;

    @Inject
    private LocalSettingsService settingsService;

    /**
     * Create an instance of {@link GetActivationCodeTask}.
     * 
     * @param context the application context
     * @param handler the class responsible for handling server status and client status notifications.
     * @param data arguments for the Task.
     */
    public GetActivationCodeTask( Context context, ServerCommStatusHandler handler, Bundle data )
    {
        super( context, handler, data );
    }

    /**
     * Only the first step is queued here, because each later step depends on the result of the one
     * before it and is added in onTaskFinished.
     */
    @Override
    protected List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> createTasks( Bundle bundle )
    {
        List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> list = new ArrayList<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>>();
        list.add( new AuthenticationTask( getContext(), getTaskHandler(), bundle ) );
        // Reports the linking status as soon as the initial task list is built, before any step
        // has run.
        statusChanged( resIdLinkingToWebAccount );
        return list;
    }

    @Override
    protected void onTaskFinished( AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult> task,
            ServerCommunicationTaskResult result ) throws IOException
    {
        // The superclass handling runs first, then the next step is chosen from the type of the
        // task that just finished; a task matching no branch, such as UpdateActivationCodeTask,
        // queues nothing further.
        super.onTaskFinished( task, result );
        if ( task instanceof AuthenticationTask )
        {
            // next task: register a new activation code
            addTask( new RegisterActivationCodeTask( getContext(), getTaskHandler(), new Bundle() ) );
        }
        else if ( RegisterActivationCodeTask.class.equals( task.getClass() ) )
        {
            // next task: get v2 token
            String activationCode = ( (RegisterActivationCodeResponse) result ).getActivationCode();
            // The registration branch matches the exact class, unlike the instanceof checks, so a
            // subclass of RegisterActivationCodeTask would not start this step. The result is cast
            // to RegisterActivationCodeResponse and its code is passed on in a fresh bundle.
            addTask( new GetV2TokenTask( getContext(), getTaskHandler(), GetV2TokenTask
                    .withActivationCode( activationCode ) ) );
        }
        else if ( task instanceof GetV2TokenTask )
        {
            // Last step, queued once GetV2TokenTask has saved the combined code, and given an
            // empty bundle.
            addTask( new UpdateActivationCodeTask( getContext(), getTaskHandler(), new Bundle() ) );
        }
    }

    @Override
    protected void innerInit( Bundle bundle )
    {
        String v3Token = networkPreferences.getV3Token();
        // Clears the stored activation code when no V3 token is stored and also when a code is
        // already present. The setting is left untouched only when a token exists and no code is
        // stored.
        if ( v3Token == null || settingsService.getActivationCode() != null )
        {
            LOGGER.warn( "OpenApiV3 token was not set. Reseting activation code." );
            settingsService.setActivationCode( null );
        }
    }

}
