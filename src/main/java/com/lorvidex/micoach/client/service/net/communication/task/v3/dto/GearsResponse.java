/*
 * Binds OpenApiV3PagedResponse to GearResponseEntry entries and adds nothing else.
 */
package com.lorvidex.micoach.client.service.net.communication.task.v3.dto;

public class GearsResponse extends OpenApiV3PagedResponse<GearResponseEntry> {

}
