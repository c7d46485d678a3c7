package com.lorvidex.micoach.client.service.net.communication.task.v3.dto;

/**
 * Reference to a server entity by its id.
 */
public class BaseIdentifiableDto {

    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
