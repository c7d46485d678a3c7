/*
 * Saves the downloaded profile picture directly at the path that UserProfileImage derives from the
 * file path provider, overwriting any picture already there. It returns that path in a
 * UserProfileImage.
 */
package com.lorvidex.micoach.client.service.net.communication.task.converter;

import com.lorvidex.micoach.client.service.net.FileDownloaderService;
import com.lorvidex.micoach.client.service.net.communication.task.dto.UserProfileImage;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.google.inject.Inject;

import java.io.IOException;

import org.springframework.http.HttpInputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageNotReadableException;

/**
 * Writes the downloaded profile picture of the user to its place in the media folder.
 */
public class DownloadUserProfileImageResponseConverter extends AbstractMiCoachHttpMessageConverter<UserProfileImage> {

    @Inject
    private FilePathProvider filePathProvider;

    @Inject
    private FileDownloaderService downloaderService;

    @Override
    public boolean canRead(Class<?> clazz, MediaType mediaType) {
        // Chosen only when the target type is UserProfileImage.
        return UserProfileImage.class.equals(clazz);
    }

    @Override
    public UserProfileImage read(Class<? extends UserProfileImage> clazz, HttpInputMessage message)
            throws IOException, HttpMessageNotReadableException {
        // The path comes from UserProfileImage and the file path provider, not from the response.
        String path = UserProfileImage.getProfileImagePath(filePathProvider);
        // The content length from the headers is passed along with the stream, and Spring reports
        // -1 when it is unknown.
        downloaderService.writeStreamToFile(message.getBody(), path, this, message.getHeaders().getContentLength());
        UserProfileImage image = new UserProfileImage();
        // The caller gets the same path the file was written to.
        image.setPath(path);
        return image;
    }
}
