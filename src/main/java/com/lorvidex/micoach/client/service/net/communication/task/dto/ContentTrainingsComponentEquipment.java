/*
 * Read-only holder of the name, description and image url of one equipment item. With getters
 * only, the fields stay null unless something fills them by reflection.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto;

/**
 * Equipment needed for a movement of a content training.
 */
public class ContentTrainingsComponentEquipment {

    private String equipmentName;

    private String equipmentDescription;

    private String equipmentImageUrl;

    public String getEquipmentName() {
        return equipmentName;
    }

    public String getEquipmentDescription() {
        return equipmentDescription;
    }

    public String getEquipmentImageUrl() {
        return equipmentImageUrl;
    }
}
