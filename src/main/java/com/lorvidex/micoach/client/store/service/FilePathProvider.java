package com.lorvidex.micoach.client.store.service;

/**
 * Gives the file URLs ("file://" paths ending in "/") of the folders the app keeps its files in.
 */
public interface FilePathProvider {

    /**
     * @return the app's data folder
     */
    String getMiCoachFolderPath();

    /**
     * @return the folder of the recorded workout data
     */
    String getWorkoutsFolderPath();

    /**
     * @return the media folder in phone memory
     */
    String getPhoneMemMediaPath();

    /**
     * @return the media folder on the SD card
     */
    String getSDCardMediaPath();

    /**
     * @return the narration folder in phone memory
     */
    String getPhoneNarrFolderPath();

    /**
     * @return the narration folder on the SD card
     */
    String getSDCardNarrFolderPath();

    /**
     * @return the media folder at the storage location the user chose
     */
    String getMediaFolderPath();

    /**
     * @return the narration folder at the storage location the user chose
     */
    String getNarrationFolderPath();

    /**
     * @return the folder of cached images
     */
    String getImageCacheFolderPath();

    /**
     * @return the folder of temporary sound files
     */
    String getTempSoundsFolderPath();
}
