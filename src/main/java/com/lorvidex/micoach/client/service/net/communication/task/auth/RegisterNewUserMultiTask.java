package com.lorvidex.micoach.client.service.net.communication.task.auth;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.AbstractServerCommunicationTask;
import com.lorvidex.micoach.client.service.net.communication.task.MultiTaskDecoratorTask;
import com.lorvidex.micoach.client.service.net.communication.task.RegisterNewUserV3Task;
import com.lorvidex.micoach.client.service.net.communication.task.dto.RegisterNewUserDto;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.client.service.net.communication.task.v3.GetUserDataEssentialsTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs user registration as a chain of server tasks. It starts with a single RegisterNewUserV3Task
 * built from the supplied registration data. When that task's finish callback runs, it queues
 * GetUserDataEssentialsTask so the new user's essential data is fetched afterwards.
 */
public class RegisterNewUserMultiTask extends MultiTaskDecoratorTask
{

    private RegisterNewUserDto dto;

    public RegisterNewUserMultiTask( Context ctx, ServerCommStatusHandler handler, RegisterNewUserDto dto )
    {
        // An empty Bundle is passed because all input comes through the dto field, which is why
        // innerInit has nothing to read.
        super( ctx, handler, new Bundle() );
        this.dto = dto;
    }


    @Override
    protected void innerInit( Bundle params )
    {
    }

    @Override
    protected List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> createTasks(
            Bundle bundle )
    {
        List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> list =
                new ArrayList<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>>();
        list.add( new RegisterNewUserV3Task( getContext(), getTaskHandler(), dto ) );
        return list;
    }

    @Override
    protected void onTaskFinished( AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult> task,
            ServerCommunicationTaskResult result ) throws IOException
    {
        // The base handling runs first. Only the registration task triggers a follow-up, so when
        // the essentials task finishes nothing more is added and the chain ends.
        super.onTaskFinished( task, result );
        if ( task instanceof RegisterNewUserV3Task )
        {
            addTask( new GetUserDataEssentialsTask( getContext(), getTaskHandler(), new Bundle() ) );
        }
    }

}
