/*
 * Publishes an APK to Google Play through the Android Publisher API as a Gradle task. The task
 * first copies the "playstore" settings from the project's "deployer" extension and checks the
 * required ones. Next it loads the client secrets file to obtain the client id. It then builds a
 * publisher through AndroidPublisherHelper and runs a single edit: it opens the edit, uploads the
 * APK, puts its version code on the track named by the channel, optionally sets the recent-changes
 * text, and commits. These steps must run in that order, because each one relies on fields or the
 * edit id produced by the step before it.
 */
package com.epam.deployer.gradle;

import com.epam.deployer.gradle.playstore.model.Channel;
import com.epam.deployer.gradle.playstore.model.Track;
import com.epam.deployer.gradle.playstore.publisher.AndroidPublisherHelper;
import com.google.api.client.googleapis.auth.oauth2.GoogleClientSecrets;
import com.google.api.client.http.AbstractInputStreamContent;
import com.google.api.client.http.FileContent;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.androidpublisher.AndroidPublisher;
import com.google.api.services.androidpublisher.model.Apk;
import com.google.api.services.androidpublisher.model.ApkListing;
import com.google.api.services.androidpublisher.model.AppEdit;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.gradle.api.DefaultTask;
import org.gradle.api.tasks.TaskAction;
import org.slf4j.Logger;

public class PlayStoreDeployer extends DefaultTask {


    /**
     * One shared Jackson factory parses the client secrets JSON.
     */
    private static final JsonFactory JSON_FACTORY = JacksonFactory.getDefaultInstance();

    public String clientId;

    public String clientEmail;

    public String keyPath;

    public String secretsPath;

    public String apkPath;

    public String packageName;

    public String appName;

    /**
     * The channel's key is also used as the Play track name in the track update.
     */
    public Channel channel;

    /**
     * This field is required only when the channel is rollout.
     */
    public Track track;

    public String changeLog;

    /**
     * These are the parameter names reported in validation errors.
     */
    private static final String CLIENT_ID = "clientId";
    private static final String CLIENT_EMAIL = "clientEmail";
    private static final String KEY_PATH = "keyPath";
    private static final String SECRETS_PATH = "secretsPath";
    private static final String APK_PATH = "apkPath";
    private static final String PACKAGE_NAME = "packageName";
    private static final String APP_NAME = "appName";
    private static final String CHANNEL = "channel";
    private static final String TRACK = "track";
    private static final String CHANGE_LOG = "changeLog";

    private Logger logger = getLogger();

    @TaskAction
    public void playStoreDeployTask() {

        logger.info("Starting UploaderMojo");
        // Validation also performs the copy from the extension, so it must run before init, which
        // reads secretsPath.
        validateParameters();
        init();
        upload();
    }

    private void init() throws IllegalStateException {
        try {
            logger.info("Checking client secrets...");
            // The id read from the secrets file overwrites any clientId copied from the extension.
            // A missing file raises FileNotFoundException, which is an IOException, so it ends up
            // as the IllegalStateException below.
            GoogleClientSecrets googleClientSecrets = GoogleClientSecrets.load(JSON_FACTORY, new InputStreamReader(new FileInputStream(secretsPath)));
            clientId = googleClientSecrets.getDetails().getClientId();
        } catch (IOException e) {
            logger.error("Invalid client secrets.");
            throw new IllegalStateException("Invalid client secrets: " + e.toString());
        }
    }

    private void validateParameters() throws IllegalStateException {
        populateProperties();
        assertNotNullOrEmpty(CLIENT_EMAIL, clientEmail);
        assertNotNullOrEmpty(PACKAGE_NAME, packageName);
        assertNotNullOrEmpty(APK_PATH, apkPath);
        assertNotNullOrEmpty(APP_NAME, appName);
        // Channel is checked for null before equals is called on it, otherwise the rollout check
        // would throw a NullPointerException.
        assertNotNullOrEmpty(CHANNEL, channel);
        if (channel.equals(Channel.rollout)) {
            assertNotNullOrEmpty(TRACK, track);
        }
        logger.info("All parameters have been validated.");
    }

    private void populateProperties() {
        DeployerExtension deployerExtension = getProject().getExtensions().getByType(DeployerExtension.class);
        this.clientId = deployerExtension.playstore.clientId;
        this.clientEmail = deployerExtension.playstore.clientEmail;
        this.keyPath = deployerExtension.playstore.keyPath;
        this.secretsPath = deployerExtension.playstore.secretsPath;
        this.apkPath = deployerExtension.playstore.apkPath;
        this.packageName = deployerExtension.playstore.packageName;
        this.appName = deployerExtension.playstore.appName;
        this.channel = deployerExtension.playstore.channel;
        this.track = deployerExtension.playstore.track;
        this.changeLog = deployerExtension.playstore.changeLog;
    }

    /**
     * Test if gradle parameter is null or empty
     *
     * @param parameterName
     * @param obj
     * @throws IllegalStateException
     */
    private void assertNotNullOrEmpty(String parameterName, Object obj) throws IllegalStateException {
        if (obj == null) {
            logger.error("Error validating parameter " + parameterName);
            throw new IllegalStateException("Parameter " + parameterName + " is required.");
        }
        // Only strings are checked for emptiness; enums such as channel are only checked for null.
        // A value of only spaces, such as " ", has length 1 and passes.
        if (obj instanceof String && ((String) obj).length() < 1) {
            logger.error("Error validating parameter " + parameterName);
            throw new IllegalStateException("Parameter " + parameterName + " should not be empty.");
        }
    }


    /**
     * Uploads the given file onto Play Store
     */
    private void upload() throws IllegalStateException {
        try {
            logger.info("Creating AndroidPublisherHelper.");
            AndroidPublisher publisher;
            publisher = AndroidPublisherHelper.init(keyPath, secretsPath, appName, clientEmail);
            uploadApk(publisher);

        } catch (Exception e) {
            logger.error("An error occurred during uploading.");
            String message = e.getMessage();
            throw new IllegalStateException("Error trying to upload to " + channel.getKey() + ": " + ((message == null || message.length() == 0) ? e.toString() : message));
        }
        // This is reached only when uploadApk returned without throwing.
        logger.info("Upload successful for " + channel.getKey() + ".");
    }

    /**
     * Upload APK
     */
    private void uploadApk(AndroidPublisher publisher) throws IOException {
        logger.info("Starting the upload process.");

        // Start an edit and obtain the edit id.
        AndroidPublisher.Edits edits = publisher.edits();
        // Create a new edit to make changes to your listing.
        AndroidPublisher.Edits.Insert editRequest = edits.insert(packageName, null);
        // The returned edit id scopes every later call; changes stay pending until the commit at
        // the end.
        AppEdit edit = editRequest.execute();
        logger.info("AppEdit with packageName " + packageName + " successful.");

        // Get a String with the id for this edit.
        String editId = edit.getId();
        logger.info(String.format("Created edit with id: %s", editId));

        // Register the APK with that edit; the version code the system computes
        // is then set into the track we want to publish into.
        logger.info("Starting to upload apk to channel " + channel.getKey());

        // The file at apkPath is sent with the standard APK MIME type.
        AbstractInputStreamContent apkFile = new FileContent("application/vnd.android.package-archive", new File(apkPath));
        Apk apk = edits.apks().upload(packageName, editId, apkFile).execute();
        logger.info(String.format("Version code %d has been uploaded", apk.getVersionCode()));

        // The track update sends exactly one version code: the one the server assigned to this
        // upload.
        List<Integer> apkVersionCodes = new ArrayList<Integer>();
        apkVersionCodes.add(apk.getVersionCode());

        // The fully qualified name is needed because the plugin's own Track type is imported. This
        // local variable shadows the track field.
        com.google.api.services.androidpublisher.model.Track track = edits.tracks().update(packageName, editId, channel.getKey(), new com.google.api.services.androidpublisher.model.Track().setVersionCodes(apkVersionCodes)).execute();
        logger.info(String.format("Track %s has been updated.", track.getTrack()));

        // The change log is skipped when it is null, empty, or the literal text "null".
        if (changeLog != null && changeLog.length() > 0 && !changeLog.equals("null")) {
            // Update recent changes field for Locale.US.
            ApkListing listing = new ApkListing();
            listing.setRecentChanges(changeLog);
            // The listing is keyed by the new version code and the locale string "en_US".
            edits.apklistings().update(packageName, editId, apk.getVersionCode(), Locale.US.toString(), listing).execute();
            logger.info("Recent changes has been updated to \"" + changeLog + "\".");
        } else {
            logger.warn("No change log found, skipping updating it.");
        }

        // Commit changes for edit.
        AppEdit appEdit = edits.commit(packageName, editId).execute();
        logger.info(String.format("App edit with id %s has been comitted", appEdit.getId()));
        logger.info("APK uploading has finished successfuly on channel " + channel.getKey() + " for " + apkPath + ".");
    }
}
