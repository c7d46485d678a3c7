package com.lorvidex.micoach.client.store.service;

import com.lorvidex.micoach.client.store.domain.user.MediaStorageLocation;

/**
 * Deletes the files the app keeps on the device.
 */
public interface DeleteService {

    /**
     * Removes the media files kept at the given storage location.
     */
    void removeMediaAtLocation(MediaStorageLocation location);

    /**
     * Removes all data of the app from the phone.
     */
    void clearPhoneData();

    /**
     * Removes one file, given by its file URL.
     */
    void removeFile(String filePath);

    /**
     * Removes the temporary narration sound files.
     */
    void flushTempNarrationFiles();
}
