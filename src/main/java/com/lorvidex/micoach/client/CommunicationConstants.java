package com.lorvidex.micoach.client;

/**
 * Constants used for intercommunication.
 * 
 */
public class CommunicationConstants {
    
    /**
     * Message title.
     */
    public static final String MSG_TITLE = "Title";

    /**
     * Goto screen.
     */
    public static final String GOTO_SCREEN = "GotoScreen";
    
    /**
     * Cancel goto screen.
     */
    public static final String GOTO_SCREEN_CANCEL = "GotoScreenCancel";

    /**
     * Error dialog exception.
     */
    public static final String ERROR_DIALOG_EXCEPTION = "ErrorDialogException";

    /**
     * Error dialog ID.
     */
    public static final String ERROR_DIALOG_ID = "ErrorDialogId";


    /**
     * String argument 1.
     */
    public static final String STRING_ARG1 = "StringArg1";
    
    /**
     * Email address string constant.
     */
    public static final String EMAIL_ADDRESS = "EmailAddress";

    /**
     * Password string constant.
     */
    public static final String PASSWORD = "Password";
    
    /**
     * Reset password string constant.
     */
    public static final String RESET_PASSWORD = "ResetPasword";
    
    /**
     * Activation code string constant.
     */
    public static final String ACTIVATION_CODE = "activationCode";

    /**
     * for update user data through profile screens.
     */
    public static final String UPLOAD_USER_DATA = "uploadUserData";

    /**
     * Integer argument 1.
     */
    public static final String INT_ARG1 = "IntArg1";
    
    /**
     * Integer argument 2.
     */
    public static final String INT_ARG2 = "IntArg2";
    
    /**
     * Integer argument 3.
     */
    public static final String INT_ARG3 = "IntArg3";
    
    /**
     * Integer argument 4.
     */
    public static final String INT_ARG4 = "IntArg4";
    
    /**
     * Integer argument 5.
     */
    public static final String INT_ARG5 = "IntArg5";
    
    /**
     * Boolean argument 1.
     */
    public static final String BOOL_ARG1 = "BoolArg1";

    /**
     * Key for a long argument, alongside INT_ARG1 and BOOL_ARG1. Keys in this class are compared
     * by their string value, not by constant name. Sender and receiver must therefore use the same
     * text, and changing a value breaks the pairing. Constants that share a text, such as
     * PROFILE_ACTIVITY_PROGRESS_MULTI and ACTIVITY_TRACKER_EVENTS_DELETE_MULTI, cannot be told
     * apart by a receiver.
     */
    public static final String LONG_ARG1 = "LongArg1";
    
    /**
     * the int [] type argument.
     */
    public final static String INT_ARRAY_ARG1 = "IntArrayArg1";
    
    /**
     * the long [] type argument.
     */
    public final static String LONG_ARRAY_ARG1 = "LongArrayArg1";

    /**
     * Process name for logging in to the server.
     */
    public static final String LOGIN_USER_PROC_NAME = "LoginUserTask";

    /**
     * Process name for deleting a workout on the server.
     */
    public static final String DELETE_WORKOUT_ON_SERVER_PROC_NAME = "DeleteWorkoutOnServer";

    /**
     * Process name for deleting the user photo.
     */
    public static final String DELETE_USER_PHOTO = "DeleteUserPhoto";

    /**
     * Process name for uploading the user photo.
     */
    public static final String UPLOAD_USER_PHOTO = "UploadUserPhoto";

    /**
     * Download completed workouts process name.
     */
    public static final String DOWNLOAD_COMPLETED_WORKOUTS_PROC_NAME = "GetCompletedWorkoutsTask";

    /**
     * Download completed workout with details process name.
     */
    public static final String DOWNLOAD_COMPLETED_WORKOUT_WITH_DETAILS_PROC_NAME
        = "GetCompletedWorkoutWithDetailsTask";

    /**
     * Download planned workouts process name.
     */
    public static final String DOWNLOAD_USER_TRAININGS_PROC_NAME = "GetUserTrainingsTask";

    /**
     * Download plans process name.
     */
    public static final String GET_USER_PLANS = "getUserPlans";

    /**
     * Download user process name.
     */
    public static final String GET_USER_DATA = "getUserProfile";

    /**
     * Download gears process name.
     */
    public static final String GET_GEARS_PROC_NAME = "getGears";

    /**
     * Download single gears process name.
     */
    public static final String GET_SINGLE_GEAR_PROC_NAME = "getSingleGear";

    /**
     * Download latest workout process name.
     */
    public static final String DOWNLOAD_LATEST_WORKOUT_PROC_NAME = "GetLatestWorkoutTask";

    /**
     * Download user stats process name.
     */
    public static final String DOWNLOAD_USER_STATS_PROC_NAME = "GetUserStats";

    /**
     * Get profile achievements.
     */
    public static final String GET_PROFILE_ACHIEVEMENTS = "GetProfileAchievements";

    /**
     * Get profile activity tracker details single date.
     */
    public static final String ACTIVITY_TRACKER_TIMESTAMP = "ActivityTrackerTimestamp";

    /**
     * Get profile activity tracker details multiple dates: parcelable argument.
     */
    public static final String ACTIVITY_TRACKER_DATE = "ActivityTrackerDate";

    /**
     * Get profile activity tracker details multiple dates: date array argument.
     */
    public static final String ACTIVITY_TRACKER_DATE_ARRAY = "ActivityTrackerDateArray";

    /**
     * Get history of activity tracker dates that has events.
     */
    public static final String ACTIVITY_TRACKER_HISTORY_LIST_GET = "ActivityTrackerHistoryListGet";

    /**
     * Get profile activity tracker details for a date interval: start date.
     */
    public static final String ACTIVITY_TRACKER_START_DATE = "ActivityTrackerStartDate";

    /**
     * Get profile activity tracker details for a date interval: end date.
     */
    public static final String ACTIVITY_TRACKER_END_DATE = "ActivityTrackerEndDate";

    /**
     * Process to start the narration file download.
     */
    public static final String DOWNLOAD_NARRATION_FILE_PROC_NAME = "DownloadNarrationFile";
    
    /**
     * Process to start the image download.
     */
    public static final String DOWNLOAD_IMAGE_FROM_SERVER_PROC_NAME = "DownloadImageFromServer";

    /**
     * String constant process name.
     */
    public static final String COMM_PROCESS_NAME = "CommProcessName";

    /**
     * Process name for fetching data about available narration voices.
     */
    public static final String GET_NARRATION_VOICES = "getNarrationVoices";

    /**
     * Narration voices language filter.
     */
    public static final String NARRATION_VOICES_LANGUAGE_QUERY = "narrationVoicesLanguageQuery";
   
    /**
     * Process name for deleting gear on server.
     */
    public static final String DELETE_GEAR_ON_SERVER = "DeleteGearOnServer";

    /**
     * Process name for deleting plans on server.
     */
    public static final String DELETE_PLANS_TASK = "DeletePlansTask";

    /**
     * Process name for deleting a list of daily slices of activity.
     * Same value as ACTIVITY_TRACKER_EVENTS_DELETE_MULTI.
     */
    public static final String PROFILE_ACTIVITY_PROGRESS_MULTI = "ActivityTrackerEventsDeleteMulti";

    /**
     * Argument to store parcelable array elements.
     */
    public static final String PARCELABLE_ARG1 = "ParcelableArg1";

    /**
     * Download user lifetime stats.
     */
    public static final String DOWNLOAD_LIFETIME_STATS = "DownloadLifetimeStats";

    /**
     * Auto sharing parameter.
     */
    public static final String AUTO_SHARING = "AutoSharing";

    /**
     * Request for getting activity tracker data.
     */
    public static final String ACTIVITY_TRACKER_GET = "ActivityTrackerGet";

    /**
     * Request for getting activity tracker events.
     */
    public static final String ACTIVITY_TRACKER_EVENTS_GET = "ActivityTrackerEventsGet";

    /**
     * Request for deleting multiple activity tracker events.
     */
    public  static final String ACTIVITY_TRACKER_EVENTS_DELETE_MULTI = "ActivityTrackerEventsDeleteMulti";

    /**
     * Request for updating height and weight
     */
    public static final String UPDATE_HEIGHT_AND_WEIGHT = "UpdateHeightAndWeight";

    /**
     * Request for updating screen name and primary sport
     */
    public static final String UPDATE_SCREEN_NAME_AND_PRIMARY_SPORT = "UpdateScreenNameAndPrimarySport";

}
