/*
 * Holds a gear id and type, and keeps them only for a nonzero id.
 */
package com.lorvidex.micoach.client.service.net.communication.task.v3.dto;

public class GearDto {
    private Integer id;
    private String type;

    public GearDto(int id, String type) {
        // With id 0, both fields stay null, so getShoeId and getType return null.
        if (id != 0) {
            this.type = type;
            this.id = id;
        }
    }

    public Integer getShoeId() {
        return id;
    }

    public String getType() {
        return type;
    }
}
