package com.lorvidex.micoach.client.service.configuration;

import android.app.Application;
import android.os.Build;

import com.lorvidex.micoach.client.store.domain.user.MediaStorageLocation;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.io.File;

@Singleton
public class AndroidFilePathProvider implements FilePathProvider {
    @Inject
    private LocalSettingsService localSettingsService;

    private Application context;

    private static final String kWorkoutsFolderDirName = "workouts";
    private static final String kImageCacheFolderDirName = "imagecache";
    private static final String kTempSoundsFolderDirName = "tempsoundplay";
    private static final String kMediaFolderName = "media";

    @Inject
    public AndroidFilePathProvider(Application context) {
        this.context = context;
    }

    @Override
    public String getMiCoachFolderPath() {
        return getDataFolder();
    }

    @Override
    public String getWorkoutsFolderPath() {
        return getDataFolder() + kWorkoutsFolderDirName + "/";
    }

    private String getDataFolder() {
        return "file://" + context.getApplicationInfo().dataDir + "/";
    }

    @Override
    public String getPhoneMemMediaPath() {
        return getDataFolder() + kMediaFolderName + "/";
    }

    @Override
    public String getSDCardMediaPath() {
        String folderPathSD = getMediaFolderPathSD();

        if (folderPathSD.charAt(folderPathSD.length() - 1) != '/') {
            folderPathSD += "/";
        }

        return folderPathSD + kMediaFolderName + "/";
    }

    @Override
    public String getPhoneNarrFolderPath() {
        return getDataFolder();
    }

    @Override
    public String getSDCardNarrFolderPath() {
        String folderPathSD = getMediaFolderPathSD();
        if (folderPathSD.charAt(folderPathSD.length() - 1) != '/') {
            folderPathSD += "/";
        }

        return folderPathSD;
    }

    @Override
    public String getMediaFolderPath() {
        String folderPath;

        // Any storage location other than EXTERNAL, including null, falls to the internal data
        // folder.
        if (localSettingsService.getMediaStorageLocation() == MediaStorageLocation.EXTERNAL) {
            folderPath = getMediaFolderPathSD();
            if (folderPath.charAt(folderPath.length() - 1) != '/') {
                folderPath += "/";
            }
        } else {
            folderPath = getDataFolder();
        }

        return folderPath + kMediaFolderName + "/";
    }

    @Override
    public String getNarrationFolderPath() {
        String folderPath;

        if (localSettingsService.getMediaStorageLocation() == MediaStorageLocation.EXTERNAL) {
            folderPath = getMediaFolderPathSD();
            if (folderPath.charAt(folderPath.length() - 1) != '/') {
                folderPath += "/";
            }
        } else {
            folderPath = getDataFolder();
        }

        // Unlike the media path, narration gets no subfolder and uses the storage root itself.
        return folderPath;
    }

    @Override
    public String getImageCacheFolderPath() {
        return getDataFolder() + kImageCacheFolderDirName + "/";
    }

    @Override
    public String getTempSoundsFolderPath() {
        return getDataFolder() + kTempSoundsFolderDirName + "/";
    }

    private String getMediaFolderPathSD() {
        // getExternalFilesDir is called only on FROYO or later. Android returns null when shared
        // storage is unavailable, and both that case and older versions use the fixed path built
        // from the package name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            File sdRoot = context.getExternalFilesDir(null);
            if (sdRoot != null) {
                return "file://" + sdRoot.getPath();
            }
        }
        return "file:///sdcard/Android/data/" + context.getPackageName() + "/files";

    }

}
