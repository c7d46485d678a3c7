package com.lorvidex.micoach.client.service.net.communication.exception;

/**
 * The Enum ServerCommunicationErrorCodes. Enumerates the possible error codes when talking to the server.
 */
public enum ServerCommunicationErrorCodes {
    
    /** Invalid api key error code. */
    INVALID_API_KEY(101),
    
    /** Activation Code in use error code. */
    ACTIVATION_CODE_INUSE(102),
    
    /** Activation Code inactive error code. */
    INACTIVE_ACTIVATION_CODE(103),
    
    /** Invalid request error code. */
    INVALID_REQUEST(105),
    
    /** Duplicate data error code. */
    DUPLICATE_DATA(106),
    
    /** No data error code. */
    NO_DATA(107),
    
    /** Workout not found error code. */
    WORKOUT_NOT_FOUND(108),
    
    /** No update available error code. */
    NO_UPDATE(109),
    
    /** Bad login credentials error code. */
    BAD_CREDENTIALS(110),
    
    /** Is already linked to another user. */
    ALREADY_LINKED(111),
    
    /** The user account is blocked */
    ACCOUNT_LOCKED(112),
    
    /** The down for maintenance shortcut. */
    DOWN_FOR_MAINTENANCE(999),
    
    /** Too Many Attempts error code*/
    TOO_MANY_ATTEMPTS(1004),
    
    /** General error code */
    ERROR(3001),
    
    /** Incompatible API version */
    BAD_VERSION(10015),
    
    /** Bad activation code error code*/
    BAD_ACTIVATION_CODE (10002),
    
    /** Next token read in field. */
    NEXT_STRING_TOKEN_READ_ERROR(1),
    
    /** Next string read by size. */
    READ_STRING_BY_SIZE_ERROR(2),
    
    /** Next int read by size. */
    READ_INT_ERROR(3),
    
    /** Next float read by size. */
    READ_FLOAT_ERROR(4),
    
    /** Next double read by size. */
    READ_DOUBLE_ERROR(5),
    
    /** Next long read by size. */
    READ_LONG_ERROR(6), 

    /** Next validated int read by size. */
    READ_VALIDATE_INT_ERROR(7),
    
    /** Next validated long read by size. */
    READ_VALIDATE_LONG_ERROR(8),    

    /** Next validated double read by size. */
    READ_VALIDATE_DOUBLE_ERROR(9),
    
    /** Next validated float read by size. */
    READ_VALIDATE_FLOAT_ERROR(10),  

    /** Read sfEquipmentInfo table. */
    READ_SFEQUIPMENT_INFO_TABLE_ERROR(11),
    
    /** Read sfm movement info table. */
    READ_SFMOVEMEENT_INFO_TABLE_ERROR(12),

    /** Read suffix url table. */
    READ_URL_INDEX_TABLE_ERROR(13),
    
    /** Read marketing messages. */
    READ_MARKETING_MESSAGES_ERROR(14),
    
    /** Read about tips content. */
    READ_ABOUT_TIPS_LIST_ERROR(15),
    
    /** Read shoe descriptions. */
    READ_SHOE_DESCRIPTIONS_ERROR(16),
    
    /** Read new message. */
    READ_NEW_MESSAGE(17),
    
    /** Read narration list. */
    READ_NARRATION_LIST_ERROR(18),
    
    /** Read user workout history. */
    READ_WORKOUT_HISTORY_ERROR(19),
    
    /** Read custom workout file. */
    READ_CUSTOM_WORKOUTS_ERROR(20),

    /** Read sfplan failed. */
    READ_SFPLAN_ERROR(21),


    /** Read error code. */
    READ_ERROR_CODE(22),

    /** Read a complete custom workout workout data. */
    READ_ONE_CUSTOM_WORKOUT(23),

    /** Read SF custom workout file. */
    READ_SF_CUSTOM_WORKOUTS(24),

    /** Read scheduled date of a custom workout from the schedule. */
    READ_SFCUSTOM_WORKOUT_SCHEDULE_DATE(25),


    /** read equipments table. */
    READ_EQUIPMENTS(26),


    /** read training components. */
    READ_TRAINING_COMPONENTS(27),


    /** read interval workout components. */
    INTERVAL_WORKOUT(28),


    /** read Cardio plan. */
    READ_CARDIO_PLAN(29),


    /**read workout data failed. */
    READ_WORKOUT_DATA_ERROR(30),
    
    /** The reading bpm calorie constant info failed. */
    READ_BPM_CALORIE_CONSTANTS(31),

    /** The reading activity type failed. */
    READ_ACTIVITY_TYPE_ERROR(32),


    /** The reading accessory device type failed. */
    READ_DEVICE_ACCESSORY(33),


    /** The reading zones failed. */
    READ_ZONES(34),


    /** The reading notes failed. */
    READ_NOTES(35),


    /** The reading restore user workout data response failed. */
    RESTORE_WORKOUT_DATA_RESPONSE_ERROR(36),
    
    /** The read workout upload response failed. */
    UPLOAD_WORKOUT_ERROR(37),
    
    /** The read about tip content failed. */
    READ_ABOUT_TIP_CONTENT_ERROR(38),
    
    /** The read planned workouts failed. */
    READ_PLANNED_WORK_ROUTS(39),
    
    /** The read cardio plan failed. */
    CARDIO_PLAN_READ_FAILED(40),
    
    /** The read movements failed. */
    READ_MOVEMENTS_FAILED(41),
    
    /** The read circuit failed. */
    READ_CIRCUIT_FAILED(42),
    
    /** Reading intervals info failed. */
    READ_INTERVALS_ERROR(43),
    
    /** Reading scheduled dates info failed. */
    READ_SCHEDULEDATES_ERROR(44),
    
    /** Reading interval workout info failed. */
    READ_INTERVAL_WORKOUT_ERROR(45),
    
    /** read user profile failed. */
    USER_PROFILE_STREAM_READER(46),
    
    /** General OpenApiV3 general error. */
    OPENAPIV3_GENERAL_ERROR(47),
    
    /** General OpenApiV3 back end error response */
    OPENAPIV3_ERROR_RESPONSE(48),
    
    /** General OpenApiV3 firmware service unavailable error response */
    OPENAPIV3_FIRMWARE_SERVICE_UNAVALIABLE(49),

    /** failed parsing activity json file. */
    ERROR_PARSE_JSON(50),

    /** media download failed. */
    ERROR_MEDIA_DOWNLOAD(51),
    
    /** failed to download the workout data */
    DOWNLOAD_WORKOUT_DATA_ERROR(52),
    
    /** download size and response file length mismatch */
    DOWNLOAD_SIZE_MISMATCH(53),
    
    /** failed to read user profile **/
    ERROR_READING_USER_PROFILE(54);
    
    /** The error code. */
    private int errorCode = -1;

    /**
     * Instantiates a new server communication error code.
     * 
     * @param inputCode
     *            the input code
     */
    private ServerCommunicationErrorCodes(int inputCode) {
        // Every constant passes a code, so the -1 default is always overwritten. The codes are all
        // distinct across 1-54, 101-112, 999, 1004, 3001, 10002 and 10015. The resolver adds 300
        // to V3 codes, giving 301-391, which none of these numbers reach. Keep new codes out of
        // that range so a pushed value stays unambiguous.
        this.errorCode = inputCode;
    }

    /**
     * Gets the error code.
     * 
     * @return the error code
     */
    public int getErrorCode() {
        // Use this number rather than ordinal(). The declaration order does not follow the codes,
        // for example 10015 is declared before 10002, and inserting a constant would shift every
        // later ordinal.
        return errorCode;
    }


}
