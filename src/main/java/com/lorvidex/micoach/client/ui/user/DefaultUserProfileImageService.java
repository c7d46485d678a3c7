/*
 * Keeps the user's profile photo in local memory and disk caches and syncs changes to the server.
 * An unfinished change is remembered as a persisted pending action: 1 for upload, 2 for delete, 0
 * for none. uploadImage copies the chosen file to a private path, decodes it in
 * CopyAndDecodeImageTask, caches the bitmap, notifies listeners and uploads if the device is
 * online. deleteUserImage empties the caches and starts a server delete. Each server success
 * resets the pending action, invalidates the cached remote image and notifies listeners;
 * onNetworkAvailable replays whatever is still pending.
 */
package com.lorvidex.micoach.client.ui.user;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;

import com.lorvidex.micoach.OurApplication;
import com.lorvidex.micoach.base.ApplicationState;
import com.lorvidex.micoach.client.service.configuration.Configuration;
import com.lorvidex.micoach.client.service.net.common.NetworkStatusService;
import com.lorvidex.micoach.client.service.net.communication.SimpleServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.configuration.NetworkPreferences;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.client.service.net.communication.task.me.DeleteUserPhotoTask;
import com.lorvidex.micoach.client.service.net.communication.task.me.UploadUserPhotoTask;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.util.FileCopyHelper;
import com.lorvidex.micoach.client.util.ImageDiskCacheProvider;
import com.lorvidex.micoach.client.util.ImageMemoryCacheProvider;
import com.lorvidex.micoach.persistency.enums.PendingUserProfileImageAction;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.ui.components.AdidasImageHelper;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Bound as a singleton, so the listener list, the running tasks and the network registration made
 * in the constructor exist once per injector.
 */
@Singleton
public class DefaultUserProfileImageService implements UserProfileImageService {

    /**
     * Fixed file name in the app's files directory. It receives the copy of an uploaded image, and
     * a pending upload is replayed from it.
     */
    private static final String IMAGE_NAME = "kjdrsai321862ihkjljdkajea";

    /**
     * The same key is used for both the memory and the disk cache.
     */
    private static final String USER_PROFILE_IMAGE_CACHE_KEY = "DefaultUserProfileImageService.OfflineImage";

    /**
     * Weak references, so registering does not keep a listener alive. Cleared entries are pruned
     * whenever the list is walked.
     */
    private final List<WeakReference<ProfileImageChangedListener>> listOfListeners = new ArrayList<>();

    private LocalSettingsService localSettingsService;

    private CopyAndDecodeImageTask decodeImageTask;

    private ImageMemoryCacheProvider imageMemoryCacheProvider;

    private ImageDiskCacheProvider imageDiskCacheProvider;

    private NetworkStatusService networkStatusService;

    private Configuration configuration;

    private NetworkPreferences networkPreferences;

    private DeleteUserPhotoTask deleteUserPhotoTask;

    private UploadUserPhotoTask uploadUserPhotoTask;

    private UserProfileService userProfileService;

    private Context appContext;

    @Inject
    public DefaultUserProfileImageService( final Context context, final LocalSettingsService settings,
                                           final UserProfileService userProfileService,
                                           final NetworkStatusService networkStatusService,
                                           final Configuration configuration,
                                           final NetworkPreferences networkPreferences,
                                           final ImageMemoryCacheProvider memoryCacheProvider,
                                           final ImageDiskCacheProvider imageDiskCacheProvider ) {
        this.appContext = context;
        this.localSettingsService = settings;
        this.imageMemoryCacheProvider = memoryCacheProvider;
        this.imageDiskCacheProvider = imageDiskCacheProvider;
        this.networkStatusService = networkStatusService;
        this.configuration = configuration;
        this.networkPreferences = networkPreferences;
        this.userProfileService = userProfileService;
        // Once registered, onNetworkAvailable can be called at any time after construction.
        ApplicationState.getInstance().addNetworkStateListener( this );
    }

    @Override
    public void setPendingAction( @PendingUserProfileImageAction final int action ) {
        this.localSettingsService.setPendingUserProfileImageAction( action );
    }

    @Override
    public void resetPendingAction() {
        // 0 means nothing is pending, which is the value useOfflineImage and isActionPending test
        // against.
        this.localSettingsService.setPendingUserProfileImageAction( 0 );
    }

    @Override
    @PendingUserProfileImageAction
    public int getPendingAction() {
        return this.localSettingsService.getPendingUserProfileImageAction();
    }

    @Override
    public Bitmap getOfflineUserProfilePhoto() {
        // Memory is checked first; a disk hit is copied into memory for the next call. Returns
        // null if neither cache holds the key.
        Bitmap cacheImage = this.imageMemoryCacheProvider.getImage( USER_PROFILE_IMAGE_CACHE_KEY );

        if (cacheImage == null) {
            cacheImage = this.imageDiskCacheProvider.getImage( USER_PROFILE_IMAGE_CACHE_KEY );

            if (cacheImage != null) {
                this.imageMemoryCacheProvider.putImage( USER_PROFILE_IMAGE_CACHE_KEY, cacheImage );
            }
        }

        return cacheImage;
    }

    @Override
    public void deleteUserImage() {
        // An earlier delete request is cancelled. An in-flight decode is cancelled and dropped
        // too, and since its onPostExecute checks isCancelled, it cannot re-cache the image after
        // this deletion.
        if (this.deleteUserPhotoTask != null) {
            this.deleteUserPhotoTask.cancel( true );
        }
        if (this.decodeImageTask != null) {
            this.decodeImageTask.cancel( true );
            this.decodeImageTask = null;
        }
        // The pending flag is set before the request, so a delete that fails or never runs is
        // retried by executePendingAction.
        this.setPendingAction( 2 );
        this.removeImagesFromCache();
        // Listeners are notified right after the caches are cleared, before the server answers.
        this.notifyProfileImageChanged();

        this.deleteUserPhotoTask = new DeleteUserPhotoTask( this.appContext, new SimpleServerCommStatusHandler() {
            @Override
            public <T extends ServerCommunicationTaskResult> void onSucess( final T result ) {
                decodeImageTask = null;
                resetPendingAction();

                // Drops any cached copy stored under the profile image URL, so the deleted image
                // is not shown from that cache.
                AdidasImageHelper.invalidateImageCache( OurApplication.getInstance(), getUserProfileImageServicePath() );
                notifyProfileImageChanged();
            }
        }, new Bundle() );

        this.deleteUserPhotoTask.execute();
    }

    @Override
    public void uploadImage( final String uri ) {
        // The public entry point always copies the source file to the offline path first.
        this.uploadImage( true, uri );
    }

    /**
     * copy is false only on replay, where the source already is the offline path.
     */
    private void uploadImage( final boolean copy, final String uri ) {
        if (this.decodeImageTask != null) {
            // A running decode is cancelled; its onPostExecute then does nothing.
            this.decodeImageTask.cancel( true );
        }

        // Pending 1 is set before decoding. If the upload cannot start or fails, the flag remains
        // for executePendingAction.
        this.setPendingAction( 1 );
        this.decodeImageTask = new CopyAndDecodeImageTask( uri, copy );
        this.decodeImageTask.execute();
    }

    @Override
    public String getUserProfileImageServicePath() {
        return UIHelper.getUseProfileImageURL( this.userProfileService.getUserProfile(), this.networkPreferences, this.configuration );
    }

    /**
     * Decodes the image in the background. The path comes from the constructor, not from the
     * execute parameters.
     */
    private class CopyAndDecodeImageTask extends AsyncTask<String, Void, Bitmap> {

        private String imagePath;

        private boolean doCopy;

        CopyAndDecodeImageTask( final String path, final boolean copy ) {
            this.imagePath = path;
            this.doCopy = copy;
        }

        @Override
        protected Bitmap doInBackground( final String... params ) {
            if (this.doCopy) {
                try {
                    // A failed copy is ignored. Decoding still uses the original path, but a later
                    // replay reads the offline path, which holds whatever was last copied there,
                    // if anything.
                    FileCopyHelper.copyFile( new File( this.imagePath ), new File( getOfflineImagePath() ) );
                } catch (IOException ioex) {
                    //could not copy
                }
            }

            // Decodes the original path, not the copy.
            return BitmapFactory.decodeFile( this.imagePath );
        }

        @Override
        protected void onPostExecute( final Bitmap result ) {
            if (!this.isCancelled()) {
                // A file that cannot be decoded gives null. Nothing is cached or uploaded then,
                // and the pending flag is cleared.
                if (result != null) {
                    decodeImageTask = null;
                    addBitmapToCache( result );

                    notifyProfileImageChanged();
                    // The upload uses the original path and starts only when online; otherwise
                    // pending 1 remains.
                    runUploadImageProfileTask( this.imagePath );
                } else {
                    decodeImageTask = null;
                    resetPendingAction();
                    notifyProfileImageChanged();
                }
            }
        }
    }

    @Override
    public void addUserProfileImageChangedListener( final ProfileImageChangedListener listener ) {
        // Removing first prevents duplicate registration and also prunes cleared references.
        this.removeUserProfileImageChangedListener( listener );
        this.listOfListeners.add( new WeakReference<>( listener ) );
    }

    @Override
    public void removeUserProfileImageChangedListener( final ProfileImageChangedListener listener ) {
        // Iterates backwards, so removing index i never shifts entries that are still to be
        // visited.
        for (int i = this.listOfListeners.size() - 1; i >= 0; i--) {
            final WeakReference<ProfileImageChangedListener> listenerWeakReference = this.listOfListeners.get( i );
            if (listenerWeakReference == null) {
                this.listOfListeners.remove( i );
            } else {
                final ProfileImageChangedListener ref = listenerWeakReference.get();
                if (ref == null) {
                    this.listOfListeners.remove( i );
                } else {
                    if (ref.equals( listener )) {
                        this.listOfListeners.remove( i );
                    }
                }
            }
        }
    }

    @Override
    public boolean useOfflineImage() {
        // True while an upload or delete is unconfirmed. During a delete the caches are already
        // empty, so getOfflineUserProfilePhoto returns null.
        return this.getPendingAction() != 0;
    }

    private void runUploadImageProfileTask( final String uri ) {
        // When offline nothing starts, and the pending flag stays set for onNetworkAvailable to
        // replay.
        if (this.networkStatusService.isOnline()) {
            if (this.uploadUserPhotoTask != null) {
                this.uploadUserPhotoTask.cancel( true );
            }

            Bundle bundle = new Bundle();
            bundle.putString( "StringArg1", uri );

            this.uploadUserPhotoTask = new UploadUserPhotoTask( this.appContext, new SimpleServerCommStatusHandler() {
                @Override
                public <T extends ServerCommunicationTaskResult> void onSucess( final T result ) {
                    // Only a successful upload clears pending 1, so a failed upload is retried on
                    // the next network availability.
                    resetPendingAction();
                    AdidasImageHelper.invalidateImageCache( OurApplication.getInstance(), getUserProfileImageServicePath() );

                    notifyProfileImageChanged();
                }
            }, bundle );

            this.uploadUserPhotoTask.execute();
        }
    }

    private void removeImagesFromCache() {
        this.imageMemoryCacheProvider.removeImage( USER_PROFILE_IMAGE_CACHE_KEY );
        this.imageDiskCacheProvider.removeImage( USER_PROFILE_IMAGE_CACHE_KEY );
    }

    private void addBitmapToCache( final Bitmap bitmap ) {
        // if we add a new photo we need to make sure we clear the old one
        this.removeImagesFromCache();

        // Written to disk and to memory under the same key that getOfflineUserProfilePhoto reads.
        this.imageDiskCacheProvider.putImage( USER_PROFILE_IMAGE_CACHE_KEY, bitmap );
        this.imageMemoryCacheProvider.putImage( USER_PROFILE_IMAGE_CACHE_KEY, bitmap );
    }

    private String getOfflineImagePath() {
        // Joins the files directory, the separator and the fixed name; Locale.ENGLISH keeps the
        // formatting the same on every device locale.
        return String.format( Locale.ENGLISH, "%s%s%s", this.appContext.getFilesDir().getAbsoluteFile(), File.separator, IMAGE_NAME );
    }

    private void notifyProfileImageChanged() {
        // Walks backwards, pruning cleared references as it goes, so listeners are called in
        // reverse order of registration.
        for (int i = this.listOfListeners.size() - 1; i >= 0; i--) {
            final WeakReference<ProfileImageChangedListener> networkStateListenerWeakReference = this.listOfListeners.get( i );

            if (networkStateListenerWeakReference == null) {
                this.listOfListeners.remove( i );
            } else {
                final ProfileImageChangedListener ref = networkStateListenerWeakReference.get();
                if (ref == null) {
                    this.listOfListeners.remove( i );
                } else {
                    ref.onProfileImageChanged();
                }
            }
        }
    }

    @Override
    public void reset() {
        // Clears the caches and the offline file but leaves the pending action and the listeners
        // unchanged.
        this.removeImagesFromCache();

        File offlineImage = new File( this.getOfflineImagePath() );

        if (offlineImage.exists()) {
            offlineImage.delete();
        }
    }

    @Override
    public void onNetworkAvailable() {
        // Called through the registration made in the constructor.
        this.executePendingAction();
    }

    @Override
    public boolean isActionPending() {
        return this.getPendingAction() != 0;
    }

    @Override
    public void executePendingAction() {
        // Case 1 re-uploads from the offline copy without copying it again. Case 2 reruns the
        // delete, which sets 2 again until the server confirms. Any other value does nothing.
        switch (getPendingAction()) {
            case 1:
                this.uploadImage( false, this.getOfflineImagePath() );
                break;
            case 2:
                this.deleteUserImage();
                break;
            default:
                break;
        }
    }
}
