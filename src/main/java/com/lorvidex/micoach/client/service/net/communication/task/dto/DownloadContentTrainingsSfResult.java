/*
 * Pairs one downloaded plan entry with an alias string in a response object; both fields stay null
 * until their setters run, and the getters return exactly what was set.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto;

import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Response;

public class DownloadContentTrainingsSfResult implements OpenApiV3Response {

    private DownloadContentTrainingsResultEntry plan;
    private String alias;

    public DownloadContentTrainingsSfResult()
    {
    }

    public DownloadContentTrainingsResultEntry getPlan()
    {
        return this.plan;
    }

    public void setPlan( DownloadContentTrainingsResultEntry plan )
    {
        this.plan = plan;
    }

    public void setAlias( String alias )
    {
        this.alias = alias;
    }

    public String getAlias()
    {
        return this.alias;
    }
}
