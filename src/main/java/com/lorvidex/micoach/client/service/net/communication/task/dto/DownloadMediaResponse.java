package com.lorvidex.micoach.client.service.net.communication.task.dto;

import com.lorvidex.micoach.client.service.net.FileDownloaderService;

/**
 * A downloaded media file, written to a temporary file, with its size and hash.
 */
public class DownloadMediaResponse implements ServerCommunicationTaskResult {

    private String path;

    private FileDownloaderService.HttpDownloadResult downloadResult;

    public DownloadMediaResponse(String path, FileDownloaderService.HttpDownloadResult downloadResult) {
        this.path = path;
        this.downloadResult = downloadResult;
    }

    public String getPath() {
        return path;
    }

    public FileDownloaderService.HttpDownloadResult getDownloadResult() {
        return downloadResult;
    }
}
