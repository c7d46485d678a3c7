package com.lorvidex.micoach.ui.home.me.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.lorvidex.micoach.client.ui.share.crop_image.CropImageActivity;
import com.lorvidex.micoach.client.ui.user.ProfileImageChangedListener;
import com.lorvidex.micoach.client.ui.user.UserProfileImageService;
import com.lorvidex.micoach.utils.TakePhotoUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Encapsulates all functionality of changing user image on the edit profile
 * page.
 */
public class EditProfileImageHelper implements OnChangeProfileImageClickListener, ProfileImageChangedListener {

    private static final String TAKE_PHOTO_IMAGE_PATH = "profile_take_photo_image_path";

    private static final String GALLERY_IMAGE_PATH = "profile_gallery_image_path";

    private static final String JPG_EXT = ".jpg";

    /**
     * Logs under the EditMyProfileActivity category, so this helper's messages appear with that
     * activity's output.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(EditMyProfileActivity.class);

    /**
     * Codes in use are take photo 10, gallery 11, crops 12 and 13 (base + 2) and permissions 14
     * and 15 (base + 4). Changing a base moves the codes derived from it, so all six must stay
     * distinct from each other and from the host's own codes.
     */
    private static final int REQUEST_CODE_TAKE_PHOTO = 10;

    private static final int REQUEST_CODE_GALLERY = 11;

    private static final int REQUEST_CODE_CROP_TAKE_PHOTO = REQUEST_CODE_TAKE_PHOTO + 2;

    private static final int REQUEST_CODE_CROP_GALLERY = REQUEST_CODE_GALLERY + 2;

    private static final int REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSIONS_TAKE_PHOTO = REQUEST_CODE_TAKE_PHOTO + 4;

    private static final int REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSIONS_GALLERY = REQUEST_CODE_GALLERY + 4;
    /**
     * Exposes all six codes so the host can tell which results to forward to onActivityResult.
     */
    public static final List<Integer> REQUEST_CODES_LIST = Arrays.asList(REQUEST_CODE_TAKE_PHOTO,
            REQUEST_CODE_GALLERY,
            REQUEST_CODE_CROP_TAKE_PHOTO,
            REQUEST_CODE_CROP_GALLERY,
            REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSIONS_TAKE_PHOTO,
            REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSIONS_GALLERY);

    /**
     * Context.
     */
    private Context context;

    /**
     * Photo image view.
     */
    private MeEditProfileImageView userImageView;

    /**
     * ui helper listener.
     */
    private EditProfileImageHelperListener listener;

    /**
     * user profile image service.
     */
    private UserProfileImageService userProfileImageService;

    /**
     * Callback for communication between this helper and invoking
     * classes.
     */
    public interface EditProfileImageHelperListener {
        /**
         * Start chosen activity.
         * 
         * @param intent Intent.
         * @param requestCode Request code.
         */
        void startActivityForResultFromHelper(Intent intent, int requestCode);

        /**
         * Request (from user) external storage read/write permission
         * 
         * @param requestCode Request code specifying the type (taking photo or choosing from
         *            gallery)
         */
        void requestWriteExternalStoragePermission(int requestCode);

        /**
         * show/hide loading screen.
         * 
         * @param show show/hide flag.
         */
        void showLoading(Boolean show);
    }

    /**
     * Create UI helper instance.
     * 
     * @param context Activity context.
     * @param photoView photo view.
     * @param listener UI helper listener.
     */
    public EditProfileImageHelper(Context context, MeEditProfileImageView photoView,
                                  EditProfileImageHelperListener listener, UserProfileImageService userProfileImageService) {
        this.context = context;
        this.listener = listener;
        this.userProfileImageService = userProfileImageService;
        // The service must be assigned first, because setting the view loads the current image
        // through it.
        setUserImageView(photoView);
        // Registered here and removed only in onDestroy, so every instance must reach onDestroy or
        // it stays registered with the service.
        userProfileImageService.addUserProfileImageChangedListener(this);
    }

    @Override
    public void onChangeProfileImageAction(@MeChangeProfileImageClickEventType int eventType) {
        // 0 - take photo, 1 - choose from gallery, 2 - delete photo
        switch (eventType) {
            // Camera and gallery are not opened directly. They open only once code 14 or 15
            // reaches onActivityResult.
            case MeChangeProfileImageClickEventType.TAKE_A_PHOTO:
                requestWriteExternalStoragePermission(true);
                break;
            case MeChangeProfileImageClickEventType.CHOOSE_FROM_GALLERY:
                requestWriteExternalStoragePermission(false);
                break;
            case MeChangeProfileImageClickEventType.DELETE:
                deleteImage();
                break;
            default:
                break;
        }
    }

    /**
     * Ask the listener for the external storage write permission for the requested action
     * (take photo from camera or choose from gallery).
     * @param takePhoto (true if coming from take photo (else - from choose from gallery))
     */
    private void requestWriteExternalStoragePermission(boolean takePhoto) {
        int requestCode = (takePhoto) ?
                REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSIONS_TAKE_PHOTO
                : REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSIONS_GALLERY;
        listener.requestWriteExternalStoragePermission(requestCode);
    }

    /**
     * camera is chosen - send take photo request.
     */
    private void takePhoto() {
        Intent cameraIntent = TakePhotoUtils.createTakePhotoIntent(context);

        // When no camera intent is returned, nothing starts and no result will arrive.
        if (cameraIntent != null) {
            listener.startActivityForResultFromHelper(cameraIntent, REQUEST_CODE_TAKE_PHOTO);
        }
    }

    /**
     * Build the path of a jpg file with the given name in the app files directory.
     * 
     * @return a valid path for the given filename
     */
    @NonNull
    private String getPhotoAppPath(String fileName) {
        File outDir = context.getFilesDir();
        // Example: "profile_gallery_image_path" gives <filesDir>/profile_gallery_image_path.jpg.
        // The same name always maps to the same file, so each new image overwrites the last one.
        return outDir.getAbsolutePath() + File.separator + fileName + JPG_EXT;
    }

    /**
     * file is chosen from gallery - send gallery image select request.
     */
    private void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The chooser has no title, and the picked image's Uri comes back under code 11.
        listener.startActivityForResultFromHelper(Intent.createChooser(intent, null), REQUEST_CODE_GALLERY);
    }

    /**
     * Handle results of the activities started by this helper.
     * 
     * @param requestCode request code.
     * @param resultCode result code.
     * @param data data.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results end the flow silently, including the permission codes. The host must
        // therefore report a granted permission as RESULT_OK.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        String url;
        switch (requestCode) {
            case REQUEST_CODE_TAKE_PHOTO:
                // The camera's file is cropped into the app's own take-photo file, and the crop
                // result (code 12) then uploads that file.
                String path = TakePhotoUtils.getTakePhotoFilePath();
                Intent intent = CropImageActivity.createIntent(context, path,
                                                               getPhotoAppPath(TAKE_PHOTO_IMAGE_PATH), true);
                listener.startActivityForResultFromHelper(intent, REQUEST_CODE_CROP_TAKE_PHOTO);
                break;
            case REQUEST_CODE_GALLERY:
                // The picked content is copied to a file on a background thread first, since the
                // crop works on file paths.
                WriteToFileFromGalleryTask task = new WriteToFileFromGalleryTask(data.getData(), GALLERY_IMAGE_PATH);
                task.execute();
                break;
            case REQUEST_CODE_CROP_TAKE_PHOTO:
                // The crop activity has written its output to this path.
                url = getPhotoAppPath(TAKE_PHOTO_IMAGE_PATH);
                uploadImage(url);
                break;
            case REQUEST_CODE_CROP_GALLERY:
                url = getPhotoAppPath(GALLERY_IMAGE_PATH);
                uploadImage(url);
                break;
            case REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSIONS_TAKE_PHOTO:
                takePhoto();
                break;
            case REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSIONS_GALLERY:
                openGallery();
                break;
            default:
                // do nothing
                break;
        }
    }

    /**
     * load the photo on screen.
     */
    private void loadImage() {
        // Loading and reacting to a change are the same step, because both read the service's
        // current image.
        onProfileImageChanged();
    }

    /**
     * set user image view.
     *
     * @param iv image view.
     */
    public void setUserImageView(MeEditProfileImageView iv) {
        userImageView = iv;
        // The view reports change-image clicks back to this helper.
        userImageView.setListener(this);
        loadImage();
    }

    /**
     * Delete user image.
     */
    private void deleteImage() {
        userProfileImageService.deleteUserImage();
    }

    /**
     * Uploading user image from a given path.
     *
     * @param path path
     */
    private void uploadImage(String path) {
        userProfileImageService.uploadImage(path);
    }

    /**
     * On destroy. - cleanup
     */
    public void onDestroy() {
        userProfileImageService.removeUserProfileImageChangedListener(this);
        // Cleared so the helper holds no activity or view. onProfileImageChanged checks the view
        // and does nothing after this.
        context = null;
        userImageView = null;
        listener = null;
    }

    @Override
    public void onProfileImageChanged() {
        if (userImageView != null) {
            // A stored offline bitmap takes priority over the image path. The first argument is
            // true when no bitmap is stored.
            if (userProfileImageService.useOfflineImage()) {
                Bitmap userPhoto = userProfileImageService.getOfflineUserProfilePhoto();
                userImageView.onProfileImageLoaded(userPhoto == null, userPhoto, true);
            } else {
                userImageView.loadImage(userProfileImageService.getUserProfileImageServicePath(), true);
            }
        }
    }

    /**
     * Class that encapsulates task CALLBACKS for obtaining media content from Uri and writing it to a
     * proper file.
     */
    private class WriteToFileFromGalleryTask extends AsyncTask<Void,Void,Boolean> {
        /**
         * Both values are fixed at construction, and one task is created per gallery pick.
         */
        private Uri uri;
        private String fileName;

        /**
         * Construct task for obtaining media content from Uri.
         * @param uri (Uri)
         * @param fileName (name of the file to write the media content)
         */
        public WriteToFileFromGalleryTask(Uri uri, String fileName) {
            this.uri = uri;
            this.fileName = fileName;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean success = false;
            InputStream input = null;
            try {
                // The input stream is closed in finally whether or not the copy ran.
                input = context.getContentResolver().openInputStream(uri);
                success = writeToFile(input, getPhotoAppPath(fileName));
            } catch (FileNotFoundException e) {
                LOGGER.error(e.getMessage(), e);
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        LOGGER.error(e.getMessage(), e);
                    }
                }
            }

            return success;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // Runs on the main thread. Input and output are the same file, so the crop overwrites
            // the copied image, and code 13 then uploads it.
            if (success && context != null && listener != null) {
                // Asynchronous processing FINISHED - original photo file should be already written
                Intent intent = CropImageActivity.createIntent(context, getPhotoAppPath(GALLERY_IMAGE_PATH),
                    getPhotoAppPath(GALLERY_IMAGE_PATH));

                listener.startActivityForResultFromHelper(intent, REQUEST_CODE_CROP_GALLERY);
            }
        }

        /**
         * Method for writing to file.
         * @param inputStream to read from.
         * @param path (path of the file to write to).
         * @return whether the whole copy was written.
         */
        private boolean writeToFile(InputStream inputStream, String path) {
            OutputStream output = null;
            try {
                output = new FileOutputStream(new File(path));
                // Copies in 1024-byte chunks, and a read of 0 or -1 ends the loop. For example, a
                // 2500-byte image is written as 1024, 1024 and 452 bytes.
                byte[] buf = new byte[1024];
                int len;
                while ((len = inputStream.read(buf)) > 0) {
                    output.write(buf, 0, len);
                }
                output.close();
                return true;
            } catch (Exception e) {
                LOGGER.error(e.getMessage(), e);
                // A missing or partial copy is removed, so no crop is started on it.
                new File(path).delete();
                return false;
            } finally {
                if (output != null) {
                    try {
                        output.close();
                    } catch (Exception e) {
                        LOGGER.error(e.getMessage(), e);
                    }
                }
            }
        }
    }
}
