/*
 * Uploads a new avatar with a PUT to the avatar path, using the user's credentials and sending
 * image bytes in place of a JSON body. init reads the local file path from the bundle.
 * createHttpEntity later decodes that file and re-encodes it as JPEG to form the request body. The
 * server's reply is not read.
 */
package com.lorvidex.micoach.client.service.net.communication.task.me;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.AbstractOpenApiV3ServerCommunicationTask;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.UploadAvatarResponse;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;

import javax.inject.Inject;

import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;

/**
 * Performs the upload photo HTTP request.
 */
public class UploadUserPhotoTask extends AbstractOpenApiV3ServerCommunicationTask<UploadAvatarResponse> {
    /**
     * Same path as the delete task; here the PUT method sends the new image.
     */
    private static final String SERVICE_PATH = "Users/me/avatar"; //NON-NLS

    @Inject
    private Gson gson;

    /**
     * Set in init from "StringArg1" and must point to a decodable image by the time
     * createHttpEntity runs.
     */
    private String imagePath;

    public UploadUserPhotoTask(Context context, ServerCommStatusHandler handler, Bundle bundle) {
        super(context, handler, bundle, UploadAvatarResponse.class);
        setRequestMethod(HttpMethod.PUT);
        setUseUserCredentials(true);
    }

    @Override
    protected OpenApiV3Request getBody() {
        // No body object is returned, because the real payload is built in createHttpEntity.
        return null;
    }

    @Override
    protected String getServicePath() {
        return SERVICE_PATH;
    }

    @Override
    protected void processResponse(UploadAvatarResponse response) throws ServerCommunicationException {

    }

    @Override
    protected void init(Bundle bundle) {
        imagePath = bundle.getString("StringArg1");
    }

    @Override
    @NonNull
    protected HttpEntity<?> createHttpEntity(HttpHeaders headers, Object body) {
        // The header says JPEG because the bytes below are always re-encoded as JPEG, whatever
        // format the source file has.
        headers.setContentType(MediaType.IMAGE_JPEG);

        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Quality 100 keeps the most detail at the cost of a larger payload, and the whole encoded
        // image is held in memory as one byte array.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        byte[] image = bos.toByteArray();

        // The body is the encoded image bytes; the body argument passed in is not used.
        return new HttpEntity<>(new ByteArrayResource(image), headers);
    }
}
