/*
 * Handles an image answer by streaming its body into a new temporary file (prefix image, suffix
 * .img) in the app's cache folder. It returns the absolute path of that file in a
 * DownloadImageResponse.
 */
package com.lorvidex.micoach.client.service.net.communication.task.converter;

import android.content.Context;

import com.lorvidex.micoach.client.service.net.FileDownloaderService;
import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadImageResponse;
import com.google.inject.Inject;

import java.io.File;
import java.io.IOException;

import org.springframework.http.HttpInputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageNotReadableException;

/**
 * Writes a downloaded image into a temporary file of the cache folder; the task moves it to its
 * place.
 */
public class DownloadImageResponseConverter extends AbstractMiCoachHttpMessageConverter<DownloadImageResponse> {

    @Inject
    private Context context;

    @Inject
    private FileDownloaderService downloaderService;

    @Override
    public boolean canRead(Class<?> clazz, MediaType mediaType) {
        // Chosen only when the target type is DownloadImageResponse, whatever the media type.
        return DownloadImageResponse.class.equals(clazz);
    }

    @Override
    public DownloadImageResponse read(Class<? extends DownloadImageResponse> clazz, HttpInputMessage message)
            throws IOException, HttpMessageNotReadableException {
        // createTempFile gives a new unique name on each call, so downloads do not overwrite each
        // other; the file is not deleted here.
        File file = File.createTempFile("image", ".img", context.getCacheDir());
        // The content length is taken from the response headers, and Spring reports -1 when it is
        // absent.
        downloaderService.writeStreamToFile(message.getBody(), file.getAbsolutePath(), this,
                message.getHeaders().getContentLength());
        DownloadImageResponse response = new DownloadImageResponse();
        response.setPath(file.getAbsolutePath());
        return response;
    }
}
