/*
 * Stores a downloaded narration file by writing the response body straight onto the path of the
 * narration file in use. It then reloads the narration store so it reads the new content. The
 * returned response holds no data.
 */
package com.lorvidex.micoach.client.service.net.communication.task.converter;

import com.lorvidex.micoach.client.service.net.FileDownloaderService;
import com.lorvidex.micoach.client.service.net.SyncStoreProvider;
import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadNarrationFileResponse;
import com.google.inject.Inject;

import java.io.IOException;

import org.springframework.http.HttpInputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageNotReadableException;

/**
 * Writes a downloaded narration file over the narration file in use and reloads the narration
 * store from it.
 */
public class DownloadNarrationFileResponseConverter extends
        AbstractMiCoachHttpMessageConverter<DownloadNarrationFileResponse> {

    @Inject
    private SyncStoreProvider syncStoreProvider;

    @Inject
    private FileDownloaderService downloaderService;

    @Override
    public boolean canRead(Class<?> clazz, MediaType mediaType) {
        return DownloadNarrationFileResponse.class.equals(clazz);
    }

    @Override
    public DownloadNarrationFileResponse read(Class<? extends DownloadNarrationFileResponse> clazz,
            HttpInputMessage message) throws IOException, HttpMessageNotReadableException {
        // No temporary file is used, so the current file is overwritten in place.
        String path = syncStoreProvider.getNarrationService().getNarrationFilePath();
        downloaderService.writeStreamToFile(message.getBody(), path, this, message.getHeaders().getContentLength());
        // This must follow the write so the store reloads from the new file; a reload before the
        // write would read the old content.
        syncStoreProvider.refreshNarrationStore();
        // The empty response only signals that the new file is in place.
        return new DownloadNarrationFileResponse();
    }
}
