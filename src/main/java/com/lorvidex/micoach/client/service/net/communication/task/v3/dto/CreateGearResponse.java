/*
 * Holds a single int gearId as an OpenApiV3Response result; it reads 0 when not set.
 */
package com.lorvidex.micoach.client.service.net.communication.task.v3.dto;

public class CreateGearResponse extends OpenApiV3Request implements OpenApiV3Response {

    private int gearId;

    public int getGearId() {
        return gearId;
    }

    public void setGearId(int gearId) {
        this.gearId = gearId;
    }
}
