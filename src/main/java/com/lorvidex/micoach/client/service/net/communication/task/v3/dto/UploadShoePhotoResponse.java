package com.lorvidex.micoach.client.service.net.communication.task.v3.dto;

/**
 * OpenAPIv3 Response for photo upload request
 */
public class UploadShoePhotoResponse implements OpenApiV3Response {
}
