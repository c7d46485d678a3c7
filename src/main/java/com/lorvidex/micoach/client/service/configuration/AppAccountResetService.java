/*
 * Resets the app's state for an account change. It calls the injected core AccountResetService
 * first, then clears the configuration override, migration version, share and sync preferences,
 * cached data providers, narration and profile image, and cancels tasks. Finally it recreates the
 * storage folders. A folder failure is logged and swallowed, but an exception from any earlier
 * reset call propagates and skips the steps after it.
 */
package com.lorvidex.micoach.client.service.configuration;

import com.lorvidex.micoach.client.inject.TaskManager;
import com.lorvidex.micoach.client.inject.provider.ConfigurationService;
import com.lorvidex.micoach.client.service.calendar.CalendarSyncService;
import com.lorvidex.micoach.client.service.data.CompletedWorkoutDetailsProviderService;
import com.lorvidex.micoach.client.service.data.CompletedWorkoutHistoryProviderService;
import com.lorvidex.micoach.client.service.data.GearsProviderService;
import com.lorvidex.micoach.client.service.data.StatsDataProviderService;
import com.lorvidex.micoach.client.service.data.UserTrainingsProvider;
import com.lorvidex.micoach.client.service.data.achievements.UserAchievementsProviderService;
import com.lorvidex.micoach.client.service.data.planchooser.DefaultPlansProvider;
import com.lorvidex.micoach.client.service.util.FilePathUtils;
import com.lorvidex.micoach.client.store.service.AccountResetService;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.lorvidex.micoach.client.ui.user.UserProfileImageService;
import com.lorvidex.micoach.migration.general.MigrationHelper;
import com.lorvidex.micoach.persistency.autoshare.AutoSharePreferences;
import com.lorvidex.micoach.persistency.data.DataSyncPreferencesHelper;
import com.lorvidex.micoach.persistency.home.HomeSyncStorage;
import com.lorvidex.micoach.persistency.narration.NarrationServiceProvider;
import com.lorvidex.micoach.ui.home.sync.HomeSyncManager;
import com.google.inject.Inject;

import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AppAccountResetService implements AccountResetService {

    public static final String NAME = "AppAccountResetService"; //$NON-NLS-1$

    /**
     * slf4 logger
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(AppAccountResetService.class);

    @Inject
    private AccountResetService coreAccountResetService;

    @Inject
    private GearsProviderService gearsProviderService;

    @Inject
    private UserTrainingsProvider userTrainingsProvider;

    @Inject
    private CompletedWorkoutHistoryProviderService completedWorkoutHistoryService;

    @Inject
    private CompletedWorkoutDetailsProviderService completedWorkoutDetailsProviderService;

    @Inject
    private UserAchievementsProviderService userAchievementsProviderService;

    @Inject
    private StatsDataProviderService statsDataProviderService;

    @Inject
    private DefaultPlansProvider plansProvider;

    @Inject
    private AutoSharePreferences autoSharePreferences;

    @Inject
    private DataSyncPreferencesHelper dataSyncPreferencesHelper;

    @Inject
    private HomeSyncStorage homeSyncStorage;

    @Inject
    private HomeSyncManager homeSyncManager;

    @Inject
    private NarrationServiceProvider narrationServiceProvider;

    @Inject
    private FilePathProvider filePathProvider;

    @Inject
    private UserProfileImageService userProfileImageService;

    @Inject
    private TaskManager taskManager;

    @Inject
    private MigrationHelper migrationHelper;

    @Inject
    private CalendarSyncService calendarSyncService;

    @Inject
    private ConfigurationService configurationService;

    @Inject
    public AppAccountResetService() {
    }

    @Override
    public void reset() {
        LOGGER.info("Account reset called.");
        // The core reset runs first, ahead of every app-level cache and preference reset below.
        coreAccountResetService.reset();
        configurationService.clearOverride();
        migrationHelper.resetVersion();
        autoSharePreferences.reset();
        homeSyncStorage.reset();
        dataSyncPreferencesHelper.reset();
        userTrainingsProvider.reset();
        gearsProviderService.reset();
        completedWorkoutHistoryService.reset();
        completedWorkoutDetailsProviderService.reset();
        userAchievementsProviderService.reset();
        statsDataProviderService.reset();
        plansProvider.reset();
        homeSyncManager.reset();
        narrationServiceProvider.reset();
        userProfileImageService.reset();
        taskManager.cancelAllTasks(true);
        // Folders are recreated last, after every reset call. Failures here are only logged, so
        // reset still returns normally.
        try {
            makeNeededFolders();
        } catch (Exception e) {
            LOGGER.error("Failed to make needed folders on account reset. ", e); //$NON-NLS-1$
        }
    }

    private void makeNeededFolders() throws Exception {
        // Paths are read at this moment, so the media folder follows the storage location setting
        // as it stands after the resets above.
        String[] folders = new String[] { filePathProvider.getWorkoutsFolderPath(),
                filePathProvider.getImageCacheFolderPath(), filePathProvider.getTempSoundsFolderPath(),
                filePathProvider.getMediaFolderPath() };
        for (String path : folders) {
            String validPath = FilePathUtils.convertToRealPath(path);
            File directory = new File(validPath);

            // A plain file occupying a folder path is deleted so a directory can be created there.
            // If the delete fails, the thrown IOException also stops any folders still left in the
            // list.
            if ((directory.exists()) && (directory.isFile())) {
                if (!directory.delete()) {
                    throw new IOException("The file has to be a directory, but can not be deleted. path: " + path);
                }
            }

            // mkdirs also creates missing parent directories, and an existing directory is left
            // untouched. A failure throws and skips the remaining folders, and reset logs it.
            if (!directory.exists()) {
                if (!directory.mkdirs()) {
                    throw new IOException("Can not create directory. path: " + path);
                }
            }
        }
    }

}
