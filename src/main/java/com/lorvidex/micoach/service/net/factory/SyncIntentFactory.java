package com.lorvidex.micoach.service.net.factory;

import android.content.Context;
import android.content.Intent;

import com.lorvidex.micoach.client.service.net.communication.task.DownloadNarrationFileTask;
import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadImageTaskConfiguration;
import com.lorvidex.micoach.client.service.net.communication.task.dto.UpdateScreenNamePrimarySportDto;
import com.lorvidex.micoach.client.service.net.communication.task.dto.UpdateUserHeightAndWeightDto;
import com.google.inject.Inject;

/**
 * The Class SyncIntentFactory.
 */
public class SyncIntentFactory {
    /*
     * Known intent parameters. Use these constants to know whether this intent is providing supported parameters values types
     */
    /** The Constant IGNORE_PROGRESS_UPDATES. */
    public static final String IGNORE_PROGRESS_UPDATES = "ignoreProgressUpdates";
    /** The Constant ERROR. */
    public static final String ERROR = "ErrorDialogException";
    /** The Constant ERROR_DIALOG_ID. */
    public static final String ERROR_DIALOG_ID = "ErrorDialogId";

    /** The context. */
    @Inject
    private Context context;

    /**
     * Creates the error intent.
     * 
     * @param intentClass
     *            the intent class
     * @param id
     *            the id
     * @param ex
     *            the ex
     * @return the intent
     */
    public Intent createErrorIntent(Class<?> intentClass, int id, Throwable ex) {
        // Uses the injected context. createLoginIntent and
        // createUpdateScreenNameAndPrimarySportIntent use the context passed in.
        Intent i = createIntent(context, intentClass);
        i.putExtra(ERROR_DIALOG_ID, id);
        // A Throwable is Serializable, so it travels as a serializable extra. The receiver reads
        // it back under ERROR together with ERROR_DIALOG_ID.
        i.putExtra(ERROR, ex);
        return i;
    }

    /**
     * Creates the login intent.
     * 
     * @param context
     *            the context
     * @param intentClass
     *            the intent class
     * @param email
     *            the email
     * @param password
     *            the password
     * @return the intent
     */
    public Intent createLoginIntent(Context context, Class<?> intentClass, String email, String password) {
        Intent i = createIntent(context, intentClass);

        // Must equal the "LoginUserTask" branch in ServerCommunicationTaskFactory. The task reads
        // the credentials from the bundle under these keys.
        i.putExtra("CommProcessName", "LoginUserTask");
        i.putExtra("EmailAddress", email);
        i.putExtra("Password", password);
        // Login is the only request built here that sets this flag.
        i.putExtra(IGNORE_PROGRESS_UPDATES, true);

        return i;

    }

    /** The Constant PARCELABLE_KEY. */
    public static final String PARCELABLE_KEY = "ParcelableArg1";

    /**
     * Creates the update screen name and primary sport intent.
     * 
     * @param context
     *            the context
     * @param updateScreenNameAndPrimarySportParameters
     *            the update screen name and primary sport parameters
     * @param intentClass
     *            the intent class
     * @return the intent
     */
    public Intent createUpdateScreenNameAndPrimarySportIntent(Context context,
            UpdateScreenNamePrimarySportDto updateScreenNameAndPrimarySportParameters, Class<?> intentClass) {
        Intent i = createIntent(context, intentClass);
        i.putExtra("CommProcessName",
                "UpdateScreenNameAndPrimarySport");
        // The receiving factory reads this object with getParcelableExtra(PARCELABLE_KEY), not
        // from the bundle keys the other requests use.
        i.putExtra(PARCELABLE_KEY, updateScreenNameAndPrimarySportParameters);
        return i;
    }

    /**
     * Creates the update height and weight intent; like the screen name update, the parameters
     * travel as a parcelable under PARCELABLE_KEY.
     */
    public Intent createUpdateHeightAndWeightIntent(Context context,
            UpdateUserHeightAndWeightDto updateHeightAndWeightParameters, Class<?> intentClass) {
        Intent i = createIntent(context, intentClass);
        i.putExtra("CommProcessName", "UpdateHeightAndWeight");
        i.putExtra(PARCELABLE_KEY, updateHeightAndWeightParameters);
        return i;
    }

    /**
     * Basic creation of the intent for processing requests asynchronously.
     * 
     * @param context
     *            the context
     * @param intentClass
     *            the intent class
     * @return the intent
     */
    private Intent createIntent(Context context, Class<?> intentClass) {
        Intent result = new Intent();
        // With a null class the intent has no target component and carries only its extras.
        if (intentClass != null) {
            result.setClass(context, intentClass);
        }

        return result;
    }

    /**
     * Creates the download image request intent.
     * 
     * @param intentClass
     *            the intent class
     * @param imageConfiguration
     *            the image configuration
     * @return the intent
     */
    public Intent createDownloadImageIntent(Class<?> intentClass, DownloadImageTaskConfiguration imageConfiguration) {
        String taskName = "DownloadImageFromServer";
        // imageConfiguration must be non-null, because createDownloadIntent calls its getters
        // directly.
        return createDownloadIntent(intentClass, imageConfiguration, taskName);
    }

    /**
     * Creates the intent that downloads a narration (voice pack) file; without downloadOnly the
     * file is also copied into place afterwards.
     */
    public Intent createDownloadNarrationFile(Class<?> intentClass, int narrationId, String fileUrl,
            boolean downloadOnly) {
        Intent i = createIntent(context, intentClass);
        i.putExtra("CommProcessName", "DownloadNarrationFile");
        i.putExtra("IntArg1", narrationId);
        i.putExtra("StringArg1", fileUrl);
        i.putExtra("IntArg2", downloadOnly ? DownloadNarrationFileTask.DOWNLOAD_ONLY_FLAG : 0);
        return i;
    }

    /**
     * Creates the auto sharing intent.
     * 
     * @param intentClass
     *            the intent class
     * @return the intent
     */
    public Intent createAutoSharingIntent(Class<?> intentClass) {
        Intent i = createIntent(context, intentClass);
        i.putExtra("CommProcessName", "AutoSharing");
        return i;
    }

    /**
     * Creates the download intent.
     * 
     * @param intentClass
     *            the intent class
     * @param imageConfiguration
     *            the image configuration
     * @param taskName
     *            the task name
     * @return the intent
     */
    private Intent createDownloadIntent(Class<?> intentClass, DownloadImageTaskConfiguration imageConfiguration,
            String taskName) {
        Intent i = createIntent(context, intentClass);
        i.putExtra("CommProcessName", taskName);

        // The keys are positional names, not field names, and the numbering does not follow field
        // order. For example, zoom level goes to "IntArg5" while the order number goes to
        // "IntArg3". The reading task must use the same numbers.
        i.putExtra("IntArg1", imageConfiguration.getImageType());
        i.putExtra("IntArg2", imageConfiguration.getId());
        i.putExtra("IntArg5", imageConfiguration.getZoomLevel());
        i.putExtra("BoolArg1",
                imageConfiguration.isMetric());
        i.putExtra("IntArg3",
                imageConfiguration.getWorkoutOrderNumber());
        i.putExtra("IntArg4",
                imageConfiguration.getSpeedDisplayPref());

        // width, height, then margins left, right, top, bottom
        int[] imageArgs = { imageConfiguration.getImageWidth(), imageConfiguration.getImageHeight(),
                imageConfiguration.getImageMarginLeft(), imageConfiguration.getImageMarginRight(),
                imageConfiguration.getImageMarginTop(), imageConfiguration.getImageMarginBottom() };
        // Always six elements. The reader takes them by index, so reordering the array silently
        // swaps width, height and margins.
        i.putExtra("IntArrayArg1", imageArgs);
        return i;
    }
    
    /**
     * Gets the user profile task.
     * 
     * @param intentClass
     *            the intent class
     * @return the user profile task
     */
    public Intent getUserProfileTask(Class<?> intentClass) {
        Intent i = createIntent(context, intentClass);

        i.putExtra("CommProcessName",
                "getUserProfile");

        return i;
    }
}
