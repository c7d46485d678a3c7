package com.lorvidex.micoach.client.service.net.communication.task.converter;

import android.content.Context;

import com.lorvidex.micoach.client.service.net.FileDownloaderService;
import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadMediaResponse;
import com.google.inject.Inject;

import java.io.File;
import java.io.IOException;

import org.springframework.http.HttpInputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageNotReadableException;

/**
 * Writes a downloaded media file (exercise image or video, narration file) into a temporary file
 * of the cache folder, with its MD5 hash when asked for; the task moves it to its place.
 */
public class DownloadMediaResponseConverter extends AbstractMiCoachHttpMessageConverter<DownloadMediaResponse> {

    @Inject
    private Context context;

    @Inject
    private FileDownloaderService downloaderService;

    private boolean doHashing;

    /**
     * @param doHashing
     *            true to compute the MD5 hash of the file while it is written
     */
    public void setDoHashing(boolean doHashing) {
        this.doHashing = doHashing;
    }

    @Override
    public boolean canRead(Class<?> clazz, MediaType mediaType) {
        return DownloadMediaResponse.class.equals(clazz);
    }

    @Override
    public DownloadMediaResponse read(Class<? extends DownloadMediaResponse> clazz, HttpInputMessage message)
            throws IOException, HttpMessageNotReadableException {
        File file = File.createTempFile("media", ".tmp", context.getCacheDir());
        FileDownloaderService.HttpDownloadResult result = downloaderService.writeStreamToFile(message.getBody(),
                file.getAbsolutePath(), this, message.getHeaders().getContentLength(), doHashing);
        return new DownloadMediaResponse(file.getAbsolutePath(), result);
    }
}
