/*
 * Response type for a user's profile image, with a helper that gives the image's fixed local file
 * location.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto;

import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Response;
import com.lorvidex.micoach.client.store.service.FilePathProvider;

public class UserProfileImage extends DownloadImageResponse implements OpenApiV3Response{
    
    private static final String PROFILE_IMAGE_NAME = "user_profile_image.png";

    public static String getProfileImagePath(FilePathProvider filePathProvider){
        // The file name is appended directly with no separator added, so the media folder path
        // must already end with one.
        return filePathProvider.getMediaFolderPath() + PROFILE_IMAGE_NAME;
    }
    
}
