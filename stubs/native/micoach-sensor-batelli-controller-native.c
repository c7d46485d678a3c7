/*
 * Stand-in for micoach-sensor-batelli-controller-native, the Batelli (miCoach FitSmart) wristband
 * protocol driver behind com.lorvidex.micoach.batelli.controller.BatelliController.
 *
 * It does not speak the wristband's own protocol. It plays a wristband that keeps its state here
 * and answers each request at once through the controller's Java callbacks:
 *   - required / notification characteristics: the FitSmart RX characteristics 0x0003 and 0x0005
 *     (7747xxxx-0f6e-4df7-f5ff-343bc8e49246, as FitSmartService subscribes to them) and the
 *     standard Bluetooth Device Information characteristics;
 *   - device info: read over the standard Device Information characteristics (0x2A29, 0x2A24,
 *     0x2A25, 0x2A27, 0x2A26) with readValueFromCharacteristic; onDeviceInfo once all five have
 *     come back through didUpdateCharacteristics (0x2A28 software revision is kept when it
 *     arrives); colour unknown, not on charger, 12 h format as last configured;
 *   - device time: a clock that runs with the host's local time and is moved by setDeviceTime
 *     (onDeviceTime, local wall-clock seconds as BatelliController expects);
 *   - pairing (onPairFinished), remembering the paired user id and the time format before pairing;
 *   - no recorded sessions or activity: empty session list, empty valid activity record, 100 %
 *     free space; deletes, workout upload and user configuration succeed;
 *   - calibration factor kept as written (1.0 until then);
 *   - dual mode on/off with didFinishControlCommand (on: the worn band then reports HeartRateDetected
 *     through didGetEventNotification), screens with didInitiateScreen, metrics with
 *     didUpdateInstantMetrics / didUpdateSummaryMetrics (all fail outside dual mode), in dual mode
 *     also written to the command characteristic (see write_metrics);
 *   - test commands succeed after the unlock code; firmware image "installed" in 16 KiB steps with
 *     onFirmwareUpdateProgress (0..1) and onFirmwareUpdateFinish: the image's first line is the
 *     revision it installs (assets/fw_update_<version>.bin holds just that line), reported from then
 *     on as the firmware and software revision; an image without one fails.
 * Other FitSmart notifications are logged through logMessageWithTag and otherwise ignored. It writes
 * no characteristic but the dual-mode metrics, so other operations that wait for a GATT write
 * callback get none.
 *
 * Mock device (mockInit, mockSetConfiguration, mockRelease, mockTimer; the sensorMock builds):
 * mockInit starts a fresh wristband and mockSetConfiguration loads a BatelliMockConfiguration into
 * it (device information, the paired user id, session records, activity record, workout end
 * simulation) without calling back, as the controller's handlers are set afterwards. The session
 * download then answers one valid free session per session record (one reading per second, data
 * point timestamps as millisecond offsets from the start, onUpdateSyncProgress per session) and
 * the activity download answers the record's combined, heart rate and marker readings, until
 * they are deleted. mockTimer, called with the milliseconds since the mock started, plays the
 * first session record into didUpdateSensorReading while a dual-mode workout runs (started by
 * dualModeStartWorkout, halted by pause/stop); when the readings run out it repeats the last one,
 * or with workout end simulation sends the Stop event once through didGetEventNotification.
 * mockRelease drops the configuration and the wristband's state.
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <time.h>

#define CONTROLLER_CLASS "com/lorvidex/micoach/batelli/controller/BatelliController"
#define SESSION_CLASS "com/lorvidex/micoach/batelli/controller/BatelliSession"
#define ACTIVITY_RECORD_CLASS "com/lorvidex/micoach/batelli/controller/BatelliActivityRecord"
#define DATA_POINT_ARRAY "[Lcom/lorvidex/micoach/batelli/controller/BatelliActivityRecordDataPoint;"
#define MARKER_ARRAY "[Lcom/lorvidex/micoach/batelli/controller/BatelliActivityRecordMarker;"
#define PACKAGE "com/lorvidex/micoach/batelli/controller/"
#define SESSION_DATA_POINT_CLASS PACKAGE "BatelliSessionDataPoint"
#define SESSION_MARKER_CLASS PACKAGE "BatelliSessionMarker"
#define ACTIVITY_DATA_POINT_CLASS PACKAGE "BatelliActivityRecordDataPoint"
#define ACTIVITY_MARKER_CLASS PACKAGE "BatelliActivityRecordMarker"
#define SENSOR_READINGS_CLASS PACKAGE "BatelliSensorReadings"
#define DUAL_MODE_EVENT_STOP 5
#define DUAL_MODE_EVENT_HEART_RATE_DETECTED 6
#define FREE_WORKOUT_TYPE 0

#define FIT_SMART_RX_UUID "77470003-0f6e-4df7-f5ff-343bc8e49246"
#define FIT_SMART_RX1_UUID "77470005-0f6e-4df7-f5ff-343bc8e49246"

#define LOG_TAG "BatelliControllerStandIn"
#define FIRMWARE_CHUNK 16384
#define FREE_SPACE_PERCENT 100
#define DEFAULT_CALIBRATION_FACTOR 1.0f
#define TIME_FORMAT_12H_ORDINAL 1
#define COLOR_UNKNOWN 0
#define VALUE_LENGTH 64

#define TEST_COMMAND_SHORT_PRESS 0x31
#define TEST_COMMAND_LONG_PRESS 0x32
#define TEST_COMMAND_UP 0x33
#define TEST_COMMAND_DOWN 0x34
#define TEST_COMMAND_POWER_OFF 0x37

enum {
    INFO_MANUFACTURER,
    INFO_MODEL,
    INFO_SERIAL,
    INFO_HARDWARE,
    INFO_FIRMWARE,
    INFO_SOFTWARE,
    INFO_COUNT
};

/* The five read for onDeviceInfo come first; the software revision is optional. */
#define INFO_REQUIRED INFO_SOFTWARE

static const char *const INFO_UUIDS[INFO_COUNT] = {
    "00002a29-0000-1000-8000-00805f9b34fb",
    "00002a24-0000-1000-8000-00805f9b34fb",
    "00002a25-0000-1000-8000-00805f9b34fb",
    "00002a27-0000-1000-8000-00805f9b34fb",
    "00002a26-0000-1000-8000-00805f9b34fb",
    "00002a28-0000-1000-8000-00805f9b34fb",
};

typedef struct {
    /* the wristband */
    int info_known[INFO_COUNT];
    char info[INFO_COUNT][VALUE_LENGTH];
    long clock_offset;
    char paired_user[VALUE_LENGTH];
    int has_paired_user;
    int time_format_12h;
    float calibration_factor;
    /* the controller's view of the current connection */
    int paired_first_time;
    int time_format_12h_before_pairing;
    int in_dual_mode;
    int test_mode_unlocked;
    int syncing;
    int device_info_requested;
    /* the dual-mode workout on the wristband */
    int workout_running;
    int workout_paused;
    long workout_millis;
} device_t;

static device_t device = { .calibration_factor = DEFAULT_CALIBRATION_FACTOR };

/* The mock device's configuration (guarded by device_lock like the wristband). */
typedef struct {
    int active;
    jobject configuration; /* global reference to the BatelliMockConfiguration */
    int sessions_deleted;
    int activity_deleted;
    int workout_end_simulation;
    int workout_end_sent;
    long last_timer_millis;
} mock_t;

static mock_t mock;
static pthread_mutex_t device_lock = PTHREAD_MUTEX_INITIALIZER;

static void lock(void)
{
    pthread_mutex_lock(&device_lock);
}

static void unlock(void)
{
    pthread_mutex_unlock(&device_lock);
}

/* Host local wall-clock seconds, the unit setDeviceTime sends. */
static long host_local_seconds(void)
{
    time_t now = time(NULL);
    struct tm local;

    localtime_r(&now, &local);
    return (long) now + local.tm_gmtoff;
}

static void call_void(JNIEnv *env, jobject thiz, const char *name, const char *signature, ...)
{
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jmethodID method = (*env)->GetMethodID(env, cls, name, signature);
    va_list args;

    (*env)->DeleteLocalRef(env, cls);
    if (method == NULL) {
        return;
    }
    va_start(args, signature);
    (*env)->CallVoidMethodV(env, thiz, method, args);
    va_end(args);
}

static void log_message(JNIEnv *env, jobject thiz, const char *message)
{
    jstring text = (*env)->NewStringUTF(env, message);
    jstring tag = (*env)->NewStringUTF(env, LOG_TAG);

    call_void(env, thiz, "logMessageWithTag", "(Ljava/lang/String;Ljava/lang/String;)V", text, tag);
    (*env)->DeleteLocalRef(env, text);
    (*env)->DeleteLocalRef(env, tag);
}

static void call_boolean_callback(JNIEnv *env, jobject thiz, const char *name, int value)
{
    call_void(env, thiz, name, "(Z)V", (jboolean) (value ? JNI_TRUE : JNI_FALSE));
}

static jobjectArray string_array(JNIEnv *env, const char *const *values, int count)
{
    jclass string_class = (*env)->FindClass(env, "java/lang/String");
    jobjectArray array = (*env)->NewObjectArray(env, count, string_class, NULL);
    int i;

    for (i = 0; i < count; i++) {
        jstring value = (*env)->NewStringUTF(env, values[i]);
        (*env)->SetObjectArrayElement(env, array, i, value);
        (*env)->DeleteLocalRef(env, value);
    }
    return array;
}

/* Calls a getter returning a primitive (signature ending in J, I, S, B or Z). */
static jlong call_number(JNIEnv *env, jobject obj, const char *name, const char *signature)
{
    jclass cls = (*env)->GetObjectClass(env, obj);
    jmethodID method = (*env)->GetMethodID(env, cls, name, signature);
    char type = signature[strlen(signature) - 1];

    (*env)->DeleteLocalRef(env, cls);
    if (method == NULL) {
        return 0;
    }
    switch (type) {
    case 'J':
        return (*env)->CallLongMethod(env, obj, method);
    case 'I':
        return (*env)->CallIntMethod(env, obj, method);
    case 'S':
        return (*env)->CallShortMethod(env, obj, method);
    case 'B':
        return (*env)->CallByteMethod(env, obj, method);
    default:
        return (*env)->CallBooleanMethod(env, obj, method);
    }
}

static jobject call_object(JNIEnv *env, jobject obj, const char *name, const char *signature)
{
    jclass cls = (*env)->GetObjectClass(env, obj);
    jmethodID method = (*env)->GetMethodID(env, cls, name, signature);

    (*env)->DeleteLocalRef(env, cls);
    return method == NULL ? NULL : (*env)->CallObjectMethod(env, obj, method);
}

static jobject new_object(JNIEnv *env, const char *class_name)
{
    jclass cls = (*env)->FindClass(env, class_name);
    jobject result;

    if (cls == NULL) {
        return NULL;
    }
    result = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
    (*env)->DeleteLocalRef(env, cls);
    return result;
}

static jobjectArray new_array(JNIEnv *env, const char *class_name, jsize length)
{
    jclass cls = (*env)->FindClass(env, class_name);
    jobjectArray result;

    if (cls == NULL) {
        return NULL;
    }
    result = (*env)->NewObjectArray(env, length, cls, NULL);
    (*env)->DeleteLocalRef(env, cls);
    return result;
}

static jsize array_length(JNIEnv *env, jobjectArray array)
{
    return array == NULL ? 0 : (*env)->GetArrayLength(env, array);
}

/* Copies a Java string into buf; returns 0 for null. */
static int copy_string(JNIEnv *env, jstring value, char *buf, size_t size)
{
    const char *chars;

    buf[0] = '\0';
    if (value == NULL) {
        return 0;
    }
    chars = (*env)->GetStringUTFChars(env, value, NULL);
    strncpy(buf, chars, size - 1);
    buf[size - 1] = '\0';
    (*env)->ReleaseStringUTFChars(env, value, chars);
    return 1;
}

static int info_index(const char *uuid)
{
    int i;

    for (i = 0; i < INFO_COUNT; i++) {
        if (strcasecmp(uuid, INFO_UUIDS[i]) == 0) {
            return i;
        }
    }
    return -1;
}

/* Caller holds the lock. */
static int required_info_known_locked(void)
{
    int i;

    for (i = 0; i < INFO_REQUIRED; i++) {
        if (!device.info_known[i]) {
            return 0;
        }
    }
    return 1;
}

static jstring info_string(JNIEnv *env, const device_t *snapshot, int index)
{
    return snapshot->info_known[index] ? (*env)->NewStringUTF(env, snapshot->info[index]) : NULL;
}

static void answer_device_info(JNIEnv *env, jobject thiz, const device_t *snapshot)
{
    jstring values[INFO_COUNT];
    int i;

    for (i = 0; i < INFO_COUNT; i++) {
        values[i] = info_string(env, snapshot, i);
    }
    call_void(env, thiz, "onDeviceInfo",
            "(ZLjava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;"
            "Ljava/lang/String;IZZ)V",
            JNI_TRUE, values[INFO_MANUFACTURER], values[INFO_MODEL], values[INFO_SERIAL], values[INFO_HARDWARE],
            values[INFO_FIRMWARE], values[INFO_SOFTWARE], (jint) COLOR_UNKNOWN, JNI_FALSE,
            (jboolean) (snapshot->time_format_12h ? JNI_TRUE : JNI_FALSE));
    for (i = 0; i < INFO_COUNT; i++) {
        if (values[i] != NULL) {
            (*env)->DeleteLocalRef(env, values[i]);
        }
    }
}

/* Answers a pending device info request once the required values are known. */
static void complete_device_info(JNIEnv *env, jobject thiz)
{
    device_t snapshot;
    int answer = 0;

    lock();
    if (device.device_info_requested && required_info_known_locked()) {
        device.device_info_requested = 0;
        answer = 1;
    }
    snapshot = device;
    unlock();
    if (answer) {
        answer_device_info(env, thiz, &snapshot);
    }
}

static void characteristic_updated(JNIEnv *env, jobject thiz, jbyteArray value, jstring characteristic)
{
    const char *uuid;
    int index;

    if (characteristic == NULL) {
        return;
    }
    uuid = (*env)->GetStringUTFChars(env, characteristic, NULL);
    index = info_index(uuid);
    if (index >= 0 && value != NULL) {
        jsize length = (*env)->GetArrayLength(env, value);
        jbyte bytes[VALUE_LENGTH];
        jsize i;

        if (length > VALUE_LENGTH - 1) {
            length = VALUE_LENGTH - 1;
        }
        (*env)->GetByteArrayRegion(env, value, 0, length, bytes);
        lock();
        for (i = 0; i < length; i++) {
            unsigned char c = (unsigned char) bytes[i];
            device.info[index][i] = (c >= 0x20 && c < 0x7f) ? (char) c : '?';
        }
        /* Device Information strings may carry trailing NULs. */
        while (length > 0 && bytes[length - 1] == 0) {
            length--;
        }
        device.info[index][length] = '\0';
        device.info_known[index] = 1;
        unlock();
        (*env)->ReleaseStringUTFChars(env, characteristic, uuid);
        complete_device_info(env, thiz);
        return;
    }
    {
        char message[160];
        snprintf(message, sizeof(message), "ignored update of %s", uuid);
        (*env)->ReleaseStringUTFChars(env, characteristic, uuid);
        log_message(env, thiz, message);
    }
}

/* Compares dotted version strings numerically, part by part: <0, 0, >0. */
static int compare_versions(const char *left, const char *right)
{
    while (*left != '\0' || *right != '\0') {
        long l = 0;
        long r = 0;

        while (*left != '\0' && (*left < '0' || *left > '9')) {
            left++;
        }
        while (*right != '\0' && (*right < '0' || *right > '9')) {
            right++;
        }
        if (*left == '\0' && *right == '\0') {
            break;
        }
        l = strtol(left, (char **) &left, 10);
        r = strtol(right, (char **) &right, 10);
        if (l != r) {
            return l < r ? -1 : 1;
        }
    }
    return 0;
}

JNIEXPORT jobjectArray JNICALL Java_com_lorvidex_micoach_batelli_controller_BatelliController_getRequiredCharacteristicsNative(
        JNIEnv *env, jobject thiz)
{
    const char *uuids[2 + INFO_REQUIRED];
    int i;

    uuids[0] = FIT_SMART_RX_UUID;
    uuids[1] = FIT_SMART_RX1_UUID;
    for (i = 0; i < INFO_REQUIRED; i++) {
        uuids[2 + i] = INFO_UUIDS[i];
    }
    return string_array(env, uuids, 2 + INFO_REQUIRED);
}

JNIEXPORT jobjectArray JNICALL Java_com_lorvidex_micoach_batelli_controller_BatelliController_getCharacteristicsForNotificationNative(
        JNIEnv *env, jobject thiz)
{
    const char *uuids[] = { FIT_SMART_RX_UUID, FIT_SMART_RX1_UUID };
    return string_array(env, uuids, 2);
}

JNIEXPORT void JNICALL Java_com_lorvidex_micoach_batelli_controller_BatelliController_startSyncNative(
        JNIEnv *env, jobject thiz)
{
    lock();
    device.syncing = 1;
    unlock();
}

JNIEXPORT void JNICALL Java_com_lorvidex_micoach_batelli_controller_BatelliController_endSyncNative(
        JNIEnv *env, jobject thiz)
{
    lock();
    device.syncing = 0;
    unlock();
    call_boolean_callback(env, thiz, "onEndSyncAcknowledged", 1);
}

JNIEXPORT void JNICALL Java_com_lorvidex_micoach_batelli_controller_BatelliController_connectWithUserIdNative(
        JNIEnv *env, jobject thiz, jstring userId)
{
    const char *user;

    if (userId == NULL) {
        call_boolean_callback(env, thiz, "onPairFinished", 0);
        return;
    }
    user = (*env)->GetStringUTFChars(env, userId, NULL);
    lock();
    device.paired_first_time = !device.has_paired_user || strncmp(device.paired_user, user, VALUE_LENGTH - 1) != 0;
    device.time_format_12h_before_pairing = device.time_format_12h;
    strncpy(device.paired_user, user, VALUE_LENGTH - 1);
    device.paired_user[VALUE_LENGTH - 1] = '\0';
    device.has_paired_user = 1;
    unlock();
    (*env)->ReleaseStringUTFChars(env, userId, user);
    call_boolean_callback(env, thiz, "onPairFinished", 1);
}

JNIEXPORT void JNICALL Java_com_lorvidex_micoach_batelli_controller_BatelliController_updateFirmwareNative(
        JNIEnv *env, jobject thiz, jbyteArray firmwareData)
{
    jsize length = firmwareData == NULL ? 0 : (*env)->GetArrayLength(env, firmwareData);
    jsize written = 0;
    char version[VALUE_LENGTH];
    jsize version_length = 0;

    while (written < length) {
        written += length - written < FIRMWARE_CHUNK ? length - written : FIRMWARE_CHUNK;
        call_void(env, thiz, "onFirmwareUpdateProgress", "(F)V", (jdouble) ((float) written / (float) length));
        if ((*env)->ExceptionCheck(env)) {
            return;
        }
    }
    /* The image's first line is the revision it installs. */
    if (length > 0) {
        jsize n = length < VALUE_LENGTH - 1 ? length : VALUE_LENGTH - 1;
        (*env)->GetByteArrayRegion(env, firmwareData, 0, n, (jbyte *) version);
        while (version_length < n && version[version_length] != '\n' && version[version_length] != '\r') {
            version_length++;
        }
    }
    version[version_length] = '\0';
    if (version_length > 0) {
        lock();
        strcpy(device.info[INFO_FIRMWARE], version);
        strcpy(device.info[INFO_SOFTWARE], version);
        device.info_known[INFO_FIRMWARE] = 1;
        device.info_known[INFO_SOFTWARE] = 1;
        unlock();
    }
    call_boolean_callback(env, thiz, "onFirmwareUpdateFinish", version_length > 0);
}

JNIEXPORT jboolean JNICALL Java_com_lorvidex_micoach_batelli_controller_BatelliController_shouldUpdateToFirmwareWithVersionNative(
        JNIEnv *env, jobject thiz, jstring firmwareVersionString)
{
    char current[VALUE_LENGTH];
    const char *offered;
    int known;
    int newer;

    lock();
    known = device.info_known[INFO_SOFTWARE] || device.info_known[INFO_FIRMWARE];
    strcpy(current, device.info_known[INFO_SOFTWARE] ? device.info[INFO_SOFTWARE] : device.info[INFO_FIRMWARE]);
    unlock();
    /* Without a known installed version there is nothing to be newer than. */
    if (!known || firmwareVersionString == NULL) {
        return JNI_FALSE;
    }
    offered = (*env)->GetStringUTFChars(env, firmwareVersionString, NULL);
    newer = compare_versions(offered, current) > 0;
    (*env)->ReleaseStringUTFChars(env, firmwareVersionString, offered);
    return newer ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_lorvidex_micoach_batelli_controller_BatelliController_rebootBatelliNative(
        JNIEnv *env, jobject thiz, jboolean hard)
{
    lock();
    device.in_dual_mode = 0;
    device.test_mode_unlocked = 0;
    device.syncing = 0;
    if (hard) {
        device.clock_offset = 0;
    }
    unlock();
}

JNIEXPORT void JNICALL Java_com_lorvidex_micoach_batelli_controller_BatelliController_getDeviceInfoNative(
        JNIEnv *env, jobject thiz)
{
    int i;

    lock();
    device.device_info_requested = 1;
    unlock();
    for (i = 0; i < INFO_REQUIRED; i++) {
        int known;
        lock();
        known = device.info_known[i];
        unlock();
        if (!known) {
            jstring uuid = (*env)->NewStringUTF(env, INFO_UUIDS[i]);
            call_void(env, thiz, "readValueFromCharacteristic", "(Ljava/lang/String;)V", uuid);
            (*env)->DeleteLocalRef(env, uuid);
            if ((*env)->ExceptionCheck(env)) {
                return;
            }
        }
    }
    complete_device_info(env, thiz);
}

JNIEXPORT void JNICALL Java_com_lorvidex_micoach_batelli_controller_BatelliController_getDeviceTimeNative(
        JNIEnv *env, jobject thiz)
{
    long offset;

    lock();
    offset = device.clock_offset;
    unlock();
    call_void(env, thiz, "onDeviceTime", "(ZJ)V", JNI_TRUE, (jlong) (host_local_seconds() + offset));
}

JNIEXPORT void JNICALL Java_com_lorvidex_micoach_batelli_controller_BatelliController_setDeviceTimeNative(
        JNIEnv *env, jobject thiz, jlong timeInSec)
{
    lock();
    device.clock_offset = (long) timeInSec - host_local_seconds();
    unlock();
    call_void(env, thiz, "onDeviceTime", "(ZJ)V", JNI_TRUE, timeInSec);
}

JNIEXPORT void JNICALL Java_com_lorvidex_micoach_batelli_controller_BatelliController_sendTestCommandNative(
        JNIEnv *env, jobject thiz, jlong testCommand)
{
    int accepted;

    lock();
    accepted = device.test_mode_unlocked
            && (testCommand == TEST_COMMAND_SHORT_PRESS || testCommand == TEST_COMMAND_LONG_PRESS
                    || testCommand == TEST_COMMAND_UP || testCommand == TEST_COMMAND_DOWN
                    || testCommand == TEST_COMMAND_POWER_OFF);
    if (accepted && testCommand == TEST_COMMAND_POWER_OFF) {
        device.test_mode_unlocked = 0;
        device.in_dual_mode = 0;
    }
    unlock();
    call_boolean_callback(env, thiz, "didFinishControlCommand", accepted);
}

JNIEXPORT void JNICALL Java_com_lorvidex_micoach_batelli_controller_BatelliController_sendTestCommandUnlockCodeNative(
        JNIEnv *env, jobject thiz)
{
    lock();
    device.test_mode_unlocked = 1;
    unlock();
    call_boolean_callback(env, thiz, "didFinishControlCommand", 1);
}

JNIEXPORT void JNICALL Java_com_lorvidex_micoach_batelli_controller_BatelliController_writeUserConfigurationNative(
        JNIEnv *env, jobject thiz, jobject uConfig)
{
    jclass cls;
    jint time_format;

    if (uConfig == NULL) {
        call_boolean_callback(env, thiz, "onUpdateUserProfile", 0);
        return;
    }
    cls = (*env)->GetObjectClass(env, uConfig);
    time_format = (*env)->CallIntMethod(env, uConfig, (*env)->GetMethodID(env, cls, "getTimeFormatOrdinal", "()I"));
    (*env)->DeleteLocalRef(env, cls);
    if ((*env)->ExceptionCheck(env)) {
        return;
    }
    lock();
    device.time_format_12h = time_format == TIME_FORMAT_12H_ORDINAL;
    unlock();
    call_boolean_callback(env, thiz, "onUpdateUserProfile", 1);
}

/* A local reference to the mock configuration, or NULL when no mock is loaded or the part asked
 * for (sessions or activity) has been deleted. */
static jobject mock_configuration(JNIEnv *env, int for_sessions)
{
    jobject result = NULL;

    lock();
    if (mock.active && mock.configuration != NULL
            && !(for_sessions ? mock.sessions_deleted : mock.activity_deleted)) {
        result = (*env)->NewLocalRef(env, mock.configuration);
    }
    unlock();
    return result;
}

static jobjectArray mock_session_readings(JNIEnv *env, jobject record)
{
    return (jobjectArray) call_object(env, record, "getSensorReading", "()[L" PACKAGE "BatelliMockSensorReading;");
}

/* One valid free session from a session record, ending now on the wristband's clock. */
static jobject mock_session(JNIEnv *env, jobject record)
{
    jobjectArray readings = mock_session_readings(env, record);
    jsize count = array_length(env, readings);
    jobjectArray points = new_array(env, SESSION_DATA_POINT_CLASS, count);
    jobjectArray markers = new_array(env, SESSION_MARKER_CLASS, 0);
    jobject session = new_object(env, SESSION_CLASS);
    long heart_rate_sum = 0;
    long stride_rate_sum = 0;
    jint distance = 0;
    long end;
    jsize i;

    if (session == NULL || points == NULL || markers == NULL) {
        return NULL;
    }
    for (i = 0; i < count; i++) {
        jobject reading = (*env)->GetObjectArrayElement(env, readings, i);
        jobject point = new_object(env, SESSION_DATA_POINT_CLASS);
        jint heart_rate = (jint) call_number(env, reading, "getHeartRate", "()S");
        jint stride_rate = (jint) call_number(env, reading, "getStrideRate", "()S");

        distance = (jint) call_number(env, reading, "getDistance", "()S");
        heart_rate_sum += heart_rate;
        stride_rate_sum += stride_rate;
        call_void(env, point, "setTimestamp", "(J)V", (jlong) i * 1000);
        call_void(env, point, "setHeartRate", "(I)V", heart_rate);
        call_void(env, point, "setDistance", "(J)V", (jlong) distance);
        call_void(env, point, "setSpeed", "(F)V", (jdouble) call_number(env, reading, "getSpeed", "()S"));
        call_void(env, point, "setStrideRate", "(I)V", stride_rate);
        (*env)->SetObjectArrayElement(env, points, i, point);
        (*env)->DeleteLocalRef(env, point);
        (*env)->DeleteLocalRef(env, reading);
    }
    lock();
    end = host_local_seconds() + device.clock_offset;
    unlock();
    call_void(env, session, "setSessionValid", "(Z)V", JNI_TRUE);
    call_void(env, session, "setTypeInt", "(I)V", (jint) FREE_WORKOUT_TYPE);
    call_void(env, session, "setStartWorkoutTimestampWithLong", "(J)V", (jlong) (end - count));
    call_void(env, session, "setEndWorkoutTimestampWithLong", "(J)V", (jlong) end);
    call_void(env, session, "setAvgHeartRate", "(I)V", (jint) (count > 0 ? heart_rate_sum / count : 0));
    call_void(env, session, "setAvgStrideRate", "(I)V", (jint) (count > 0 ? stride_rate_sum / count : 0));
    call_void(env, session, "setTotalDistance", "(I)V", distance);
    call_void(env, session, "setDataPointsArray", "([L" SESSION_DATA_POINT_CLASS ";)V", points);
    call_void(env, session, "setMarkersArray", "([L" SESSION_MARKER_CLASS ";)V", markers);
    return session;
}

JNIEXPORT void JNICALL Java_com_lorvidex_micoach_batelli_controller_BatelliController_downloadAllSessionNative(
        JNIEnv *env, jobject thiz)
{
    jobject configuration = mock_configuration(env, 1);
    jobjectArray records = NULL;
    jsize count;
    jobjectArray sessions;
    jsize i;

    if (configuration != NULL) {
        records = (jobjectArray) call_object(env, configuration, "getMockSessionRecords",
                "()[L" PACKAGE "BatelliMockSessionRecord;");
    }
    count = array_length(env, records);
    sessions = new_array(env, SESSION_CLASS, count);
    if (sessions == NULL) {
        return;
    }
    for (i = 0; i < count; i++) {
        jobject record = (*env)->GetObjectArrayElement(env, records, i);
        jobject session = mock_session(env, record);

        if ((*env)->ExceptionCheck(env)) {
            return;
        }
        (*env)->SetObjectArrayElement(env, sessions, i, session);
        (*env)->DeleteLocalRef(env, session);
        (*env)->DeleteLocalRef(env, record);
        call_void(env, thiz, "onUpdateSyncProgress", "(F)V", (jdouble) ((float) (i + 1) / (float) count));
    }
    call_void(env, thiz, "onFinishAllSessionDownload", "([L" SESSION_CLASS ";)V", sessions);
}

JNIEXPORT void JNICALL Java_com_lorvidex_micoach_batelli_controller_BatelliController_resetNative(
        JNIEnv *env, jobject thiz)
{
    lock();
    device.in_dual_mode = 0;
    device.test_mode_unlocked = 0;
    device.syncing = 0;
    device.device_info_requested = 0;
    unlock();
}

JNIEXPORT void JNICALL Java_com_lorvidex_micoach_batelli_controller_BatelliController_deleteAllSessionNative(
        JNIEnv *env, jobject thiz)
{
    lock();
    mock.sessions_deleted = 1;
    unlock();
    call_boolean_callback(env, thiz, "didFinishAllSessionDelete", 1);
}

JNIEXPORT void JNICALL Java_com_lorvidex_micoach_batelli_controller_BatelliController_uploadWorkoutNative(
        JNIEnv *env, jobject thiz, jobject wkout, jboolean convertFromUSToUTC)
{
    call_boolean_callback(env, thiz, "onUploadWorkout", wkout != NULL);
}

/* The mock activity record's readings: combined readings first, then heart rate readings, one
 * data point each; marker readings as markers. Arrays stay NULL without a mock record. */
static void mock_activity(JNIEnv *env, jobjectArray *points_out, jobjectArray *markers_out)
{
    jobject configuration = mock_configuration(env, 0);
    jobject record = configuration == NULL ? NULL : call_object(env, configuration, "getMockActivityRecord",
            "()L" PACKAGE "BatelliMockActivityRecord;");
    jobjectArray combined;
    jobjectArray heart_rates;
    jobjectArray marker_readings;
    jsize combined_count;
    jsize heart_rate_count;
    jsize marker_count;
    jsize i;

    if (record == NULL) {
        return;
    }
    combined = (jobjectArray) call_object(env, record, "getCombinedReadings",
            "()[L" PACKAGE "BatelliMockActivityCombinedReading;");
    heart_rates = (jobjectArray) call_object(env, record, "getHeartRateReadings",
            "()[L" PACKAGE "BatelliMockActivityHeartRateReading;");
    marker_readings = (jobjectArray) call_object(env, record, "getMarkerReadings",
            "()[L" PACKAGE "BatelliMockActivityMarkerReading;");
    combined_count = array_length(env, combined);
    heart_rate_count = array_length(env, heart_rates);
    marker_count = array_length(env, marker_readings);

    *points_out = new_array(env, ACTIVITY_DATA_POINT_CLASS, combined_count + heart_rate_count);
    for (i = 0; *points_out != NULL && i < combined_count + heart_rate_count; i++) {
        int is_combined = i < combined_count;
        jobject reading = (*env)->GetObjectArrayElement(env, is_combined ? combined : heart_rates,
                is_combined ? i : i - combined_count);
        jobject point = new_object(env, ACTIVITY_DATA_POINT_CLASS);

        call_void(env, point, "setTimestamp", "(J)V", (jlong) call_number(env, reading, "getTimeStamp", "()J"));
        if (is_combined) {
            call_void(env, point, "setCalories", "(S)V", (jint) call_number(env, reading, "getCalories", "()S"));
            call_void(env, point, "setSteps", "(J)V", (jlong) call_number(env, reading, "getSteps", "()J"));
            call_void(env, point, "setDistance", "(J)V", (jlong) call_number(env, reading, "getDistance", "()J"));
        } else {
            /* the wristband sends heart rate and quality as unsigned bytes */
            call_void(env, point, "setHeartRate", "(I)V",
                    (jint) (call_number(env, reading, "getHeartRate", "()B") & 0xff));
            call_void(env, point, "setHeartRateQuality", "(I)V",
                    (jint) (call_number(env, reading, "getHeartRateQuality", "()B") & 0xff));
        }
        (*env)->SetObjectArrayElement(env, *points_out, i, point);
        (*env)->DeleteLocalRef(env, point);
        (*env)->DeleteLocalRef(env, reading);
    }
    *markers_out = new_array(env, ACTIVITY_MARKER_CLASS, marker_count);
    for (i = 0; *markers_out != NULL && i < marker_count; i++) {
        jobject reading = (*env)->GetObjectArrayElement(env, marker_readings, i);
        jobject marker = new_object(env, ACTIVITY_MARKER_CLASS);

        call_void(env, marker, "setTimestamp", "(J)V", (jlong) call_number(env, reading, "getTimeStamp", "()J"));
        call_void(env, marker, "setType", "(I)V", (jint) call_number(env, reading, "getType", "()I"));
        (*env)->SetObjectArrayElement(env, *markers_out, i, marker);
        (*env)->DeleteLocalRef(env, marker);
        (*env)->DeleteLocalRef(env, reading);
    }
}

static void answer_activity_record(JNIEnv *env, jobject thiz)
{
    jclass record_class = (*env)->FindClass(env, ACTIVITY_RECORD_CLASS);
    jobject record;
    jobjectArray points = NULL;
    jobjectArray markers = NULL;

    if (record_class == NULL) {
        return;
    }
    mock_activity(env, &points, &markers);
    if ((*env)->ExceptionCheck(env)) {
        return;
    }
    record = (*env)->NewObject(env, record_class, (*env)->GetMethodID(env, record_class, "<init>", "()V"));
    if (record == NULL) {
        return;
    }
    /* null arrays become empty lists */
    (*env)->CallVoidMethod(env, record,
            (*env)->GetMethodID(env, record_class, "setDataPointsArray", "(" DATA_POINT_ARRAY ")V"), points);
    (*env)->CallVoidMethod(env, record,
            (*env)->GetMethodID(env, record_class, "setMarkersArray", "(" MARKER_ARRAY ")V"), markers);
    (*env)->CallVoidMethod(env, record, (*env)->GetMethodID(env, record_class, "setRecordValid", "(Z)V"), JNI_TRUE);
    if ((*env)->ExceptionCheck(env)) {
        return;
    }
    call_void(env, thiz, "onFinishActivityRecordsDownload", "(L" ACTIVITY_RECORD_CLASS ";)V", record);
}

JNIEXPORT void JNICALL Java_com_lorvidex_micoach_batelli_controller_BatelliController_downloadActivityRecordsNative(
        JNIEnv *env, jobject thiz)
{
    answer_activity_record(env, thiz);
}

JNIEXPORT void JNICALL Java_com_lorvidex_micoach_batelli_controller_BatelliController_downloadActivityRecordsWithSizeFilterNative(
        JNIEnv *env, jobject thiz, jlong offset, jlong size)
{
    answer_activity_record(env, thiz);
}

JNIEXPORT void JNICALL Java_com_lorvidex_micoach_batelli_controller_BatelliController_downloadActivityRecordsWithTimeFilterNative(
        JNIEnv *env, jobject thiz, jlong startTimeInSec, jlong endTimeInSec)
{
    answer_activity_record(env, thiz);
}

JNIEXPORT void JNICALL Java_com_lorvidex_micoach_batelli_controller_BatelliController_deleteActivityRecordsNative(
        JNIEnv *env, jobject thiz)
{
    lock();
    mock.activity_deleted = 1;
    unlock();
    call_boolean_callback(env, thiz, "didFinishActivityRecordsDelete", 1);
}

JNIEXPORT void JNICALL Java_com_lorvidex_micoach_batelli_controller_BatelliController_getAvailableSpacePercentForSessionsNative(
        JNIEnv *env, jobject thiz)
{
    call_void(env, thiz, "onGetAvailableSpacePercentForSessions", "(I)V", (jint) FREE_SPACE_PERCENT);
}

JNIEXPORT void JNICALL Java_com_lorvidex_micoach_batelli_controller_BatelliController_getAvailableSpacePercentForActivityTrackerNative(
        JNIEnv *env, jobject thiz)
{
    call_void(env, thiz, "onGetAvailableSpacePercentForActivityTracker", "(I)V", (jint) FREE_SPACE_PERCENT);
}

/* ---- dual mode ---- */

static void set_dual_mode(JNIEnv *env, jobject thiz, int on)
{
    lock();
    device.in_dual_mode = on;
    device.workout_running = 0;
    unlock();
    call_boolean_callback(env, thiz, "didFinishControlCommand", 1);
    /* worn on the wrist, the band finds the pulse as soon as dual mode is on */
    if (on) {
        call_void(env, thiz, "didGetEventNotification", "(I)V", (jint) DUAL_MODE_EVENT_HEART_RATE_DETECTED);
    }
}

static int in_dual_mode(void)
{
    int on;

    lock();
    on = device.in_dual_mode;
    unlock();
    return on;
}

static void control_command(JNIEnv *env, jobject thiz)
{
    call_boolean_callback(env, thiz, "didFinishControlCommand", in_dual_mode());
}

/* Starts (running 1, paused 0), stops (0, 0), pauses (-1, 1) or resumes (-1, 0) the dual-mode
 * workout; -1 keeps the running state. */
static void workout_command(JNIEnv *env, jobject thiz, int running, int paused)
{
    lock();
    if (device.in_dual_mode) {
        if (running == 1) {
            device.workout_millis = 0;
            mock.workout_end_sent = 0;
        }
        if (running >= 0) {
            device.workout_running = running;
        }
        device.workout_paused = paused;
    }
    unlock();
    control_command(env, thiz);
}

static void screen(JNIEnv *env, jobject thiz)
{
    call_boolean_callback(env, thiz, "didInitiateScreen", in_dual_mode());
}

JNIEXPORT void JNICALL Java_com_lorvidex_micoach_batelli_controller_BatelliController_startDualModeNative(
        JNIEnv *env, jobject thiz)
{
    set_dual_mode(env, thiz, 1);
}

JNIEXPORT void JNICALL Java_com_lorvidex_micoach_batelli_controller_BatelliController_startDualModeAssessmentNative(
        JNIEnv *env, jobject thiz)
{
    set_dual_mode(env, thiz, 1);
}

JNIEXPORT void JNICALL Java_com_lorvidex_micoach_batelli_controller_BatelliController_startDualModeForCoachedWorkoutNative(
        JNIEnv *env, jobject thiz)
{
    set_dual_mode(env, thiz, 1);
}

JNIEXPORT void JNICALL Java_com_lorvidex_micoach_batelli_controller_BatelliController_startDualModeForStrengthAndFlexWorkoutNative(
        JNIEnv *env, jobject thiz)
{
    set_dual_mode(env, thiz, 1);
}

JNIEXPORT void JNICALL Java_com_lorvidex_micoach_batelli_controller_BatelliController_endDualModeNative(
        JNIEnv *env, jobject thiz)
{
    set_dual_mode(env, thiz, 0);
}

JNIEXPORT void JNICALL Java_com_lorvidex_micoach_batelli_controller_BatelliController_dualModeStartWorkoutNative(
        JNIEnv *env, jobject thiz)
{
    workout_command(env, thiz, 1, 0);
}

JNIEXPORT void JNICALL Java_com_lorvidex_micoach_batelli_controller_BatelliController_dualModeReadyNative(
        JNIEnv *env, jobject thiz)
{
    control_command(env, thiz);
}

JNIEXPORT void JNICALL Java_com_lorvidex_micoach_batelli_controller_BatelliController_dualModeStopWorkoutNative(
        JNIEnv *env, jobject thiz)
{
    workout_command(env, thiz, 0, 0);
}

JNIEXPORT void JNICALL Java_com_lorvidex_micoach_batelli_controller_BatelliController_dualModePauseWorkoutNative(
        JNIEnv *env, jobject thiz)
{
    workout_command(env, thiz, -1, 1);
}

JNIEXPORT void JNICALL Java_com_lorvidex_micoach_batelli_controller_BatelliController_dualModeResumeWorkoutNative(
        JNIEnv *env, jobject thiz)
{
    workout_command(env, thiz, -1, 0);
}

JNIEXPORT void JNICALL Java_com_lorvidex_micoach_batelli_controller_BatelliController_dualModeSceneAWZoneUpNative(
        JNIEnv *env, jobject thiz, jint color)
{
    screen(env, thiz);
}

JNIEXPORT void JNICALL Java_com_lorvidex_micoach_batelli_controller_BatelliController_dualModeSceneAWZoneUpVibraNative(
        JNIEnv *env, jobject thiz, jint color)
{
    screen(env, thiz);
}

JNIEXPORT void JNICALL Java_com_lorvidex_micoach_batelli_controller_BatelliController_dualModeSceneAWZoneDownNative(
        JNIEnv *env, jobject thiz, jint color)
{
    screen(env, thiz);
}

JNIEXPORT void JNICALL Java_com_lorvidex_micoach_batelli_controller_BatelliController_dualModeSceneAWZoneNative(
        JNIEnv *env, jobject thiz, jint color, jint timeInZone, jint zonePercentage)
{
    screen(env, thiz);
}

JNIEXPORT void JNICALL Java_com_lorvidex_micoach_batelli_controller_BatelliController_dualModeSceneAWEndCountdownNative(
        JNIEnv *env, jobject thiz)
{
    screen(env, thiz);
}

JNIEXPORT void JNICALL Java_com_lorvidex_micoach_batelli_controller_BatelliController_dualModeSceneSpeedUpNative(
        JNIEnv *env, jobject thiz, jint color)
{
    screen(env, thiz);
}

JNIEXPORT void JNICALL Java_com_lorvidex_micoach_batelli_controller_BatelliController_dualModeSceneSlowDownNative(
        JNIEnv *env, jobject thiz, jint color)
{
    screen(env, thiz);
}

JNIEXPORT void JNICALL Java_com_lorvidex_micoach_batelli_controller_BatelliController_dualModeSceneKeepUpNative(
        JNIEnv *env, jobject thiz, jint color)
{
    screen(env, thiz);
}

JNIEXPORT void JNICALL Java_com_lorvidex_micoach_batelli_controller_BatelliController_dualModeSceneZoneChangeUpNative(
        JNIEnv *env, jobject thiz, jint color, jint durationInSeconds)
{
    screen(env, thiz);
}

JNIEXPORT void JNICALL Java_com_lorvidex_micoach_batelli_controller_BatelliController_dualModeSceneZoneChangeDownNative(
        JNIEnv *env, jobject thiz, jint color, jint durationInSeconds)
{
    screen(env, thiz);
}

JNIEXPORT void JNICALL Java_com_lorvidex_micoach_batelli_controller_BatelliController_dualModeSceneZoneChangeKeepUpNative(
        JNIEnv *env, jobject thiz, jint color, jint durationInSeconds)
{
    screen(env, thiz);
}

/* Splits are answered as control commands: FitSmartDualModeSplitOperation ends on
 * didFinishControlCommand. */
JNIEXPORT void JNICALL Java_com_lorvidex_micoach_batelli_controller_BatelliController_dualModeSceneSplitTimeNative(
        JNIEnv *env, jobject thiz, jint splitDurationInSeconds, jint currentLapNumber, jint timeInSeconds)
{
    control_command(env, thiz);
}

JNIEXPORT void JNICALL Java_com_lorvidex_micoach_batelli_controller_BatelliController_dualModeSceneSplitDistanceNative(
        JNIEnv *env, jobject thiz, jint splitDurationInMeters, jint currentLapNumber, jint distanceInMeters)
{
    control_command(env, thiz);
}

JNIEXPORT void JNICALL Java_com_lorvidex_micoach_batelli_controller_BatelliController_dualModeSceneAutoLapTimeNative(
        JNIEnv *env, jobject thiz, jint currentLapNumber, jint timeInSeconds, jint averageLapPace)
{
    screen(env, thiz);
}

JNIEXPORT void JNICALL Java_com_lorvidex_micoach_batelli_controller_BatelliController_dualModeSceneAutoLapDistanceNative(
        JNIEnv *env, jobject thiz, jint splitDurationInMeters, jint currentLapNumber, jint distanceInMeters)
{
    screen(env, thiz);
}

/* In dual mode the readings go to the wristband's screen: kind (1 instant, 2 summary), then workout
 * time (s) and heart rate as little-endian ints, written to the command characteristic. */
static void write_metrics(JNIEnv *env, jobject thiz, jobject readings, jbyte kind)
{
    jclass cls;
    jint values[2];
    jbyte packet[9];
    jbyteArray data;
    jstring uuid;
    int i;

    if (!in_dual_mode() || readings == NULL) {
        return;
    }
    cls = (*env)->GetObjectClass(env, readings);
    values[0] = (*env)->GetIntField(env, readings, (*env)->GetFieldID(env, cls, "workoutTime", "I"));
    values[1] = (*env)->GetIntField(env, readings, (*env)->GetFieldID(env, cls, "heartRate", "I"));
    (*env)->DeleteLocalRef(env, cls);
    packet[0] = kind;
    for (i = 0; i < 8; i++) {
        packet[1 + i] = (jbyte) ((values[i / 4] >> (8 * (i % 4))) & 0xFF);
    }
    data = (*env)->NewByteArray(env, 9);
    (*env)->SetByteArrayRegion(env, data, 0, 9, packet);
    uuid = (*env)->NewStringUTF(env, FIT_SMART_RX_UUID);
    call_void(env, thiz, "writeCharacteristics", "(Ljava/lang/String;[B)V", uuid, data);
    (*env)->DeleteLocalRef(env, uuid);
    (*env)->DeleteLocalRef(env, data);
}

JNIEXPORT void JNICALL Java_com_lorvidex_micoach_batelli_controller_BatelliController_dualModeUpdateInstantMetricsNative(
        JNIEnv *env, jobject thiz, jobject tReadings)
{
    write_metrics(env, thiz, tReadings, 1);
    call_boolean_callback(env, thiz, "didUpdateInstantMetrics", in_dual_mode() && tReadings != NULL);
}

JNIEXPORT void JNICALL Java_com_lorvidex_micoach_batelli_controller_BatelliController_dualModeUpdateSummaryMetricsNative(
        JNIEnv *env, jobject thiz, jobject tReadings)
{
    write_metrics(env, thiz, tReadings, 2);
    call_boolean_callback(env, thiz, "didUpdateSummaryMetrics", in_dual_mode() && tReadings != NULL);
}

JNIEXPORT jboolean JNICALL Java_com_lorvidex_micoach_batelli_controller_BatelliController_isInDualModeNative(
        JNIEnv *env, jobject thiz)
{
    return in_dual_mode() ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_lorvidex_micoach_batelli_controller_BatelliController_dualModeDisplayHeartRateLostNative(
        JNIEnv *env, jobject thiz)
{
    screen(env, thiz);
}

JNIEXPORT void JNICALL Java_com_lorvidex_micoach_batelli_controller_BatelliController_dualModeDisplayHeartRateFoundNative(
        JNIEnv *env, jobject thiz)
{
    screen(env, thiz);
}

/* ---- calibration ---- */

JNIEXPORT void JNICALL Java_com_lorvidex_micoach_batelli_controller_BatelliController_writeCalibrationFactorNative(
        JNIEnv *env, jobject thiz, jfloat calibrationFactor)
{
    lock();
    device.calibration_factor = calibrationFactor;
    unlock();
    call_boolean_callback(env, thiz, "onWriteCalibrationFactorFinish", 1);
}

JNIEXPORT void JNICALL Java_com_lorvidex_micoach_batelli_controller_BatelliController_readCalibrationFactorNative(
        JNIEnv *env, jobject thiz)
{
    float factor;

    lock();
    factor = device.calibration_factor;
    unlock();
    call_void(env, thiz, "onReadCalibrationFactorFinish", "(ZF)V", JNI_TRUE, (jdouble) factor);
}

/* ---- pairing state ---- */

JNIEXPORT jboolean JNICALL Java_com_lorvidex_micoach_batelli_controller_BatelliController_isPairedForTheFirstTimeNative(
        JNIEnv *env, jobject thiz)
{
    int first;

    lock();
    first = device.paired_first_time;
    unlock();
    return first ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_lorvidex_micoach_batelli_controller_BatelliController_wasTimeFormat12HBeforePairingNative(
        JNIEnv *env, jobject thiz)
{
    int was_12h;

    lock();
    was_12h = device.time_format_12h_before_pairing;
    unlock();
    return was_12h ? JNI_TRUE : JNI_FALSE;
}

/* ---- mock device ---- */

/* Caller holds the lock. */
static void reset_device_locked(void)
{
    memset(&device, 0, sizeof(device));
    device.calibration_factor = DEFAULT_CALIBRATION_FACTOR;
}

static void drop_mock(JNIEnv *env)
{
    jobject configuration;

    lock();
    configuration = mock.configuration;
    memset(&mock, 0, sizeof(mock));
    reset_device_locked();
    unlock();
    if (configuration != NULL) {
        (*env)->DeleteGlobalRef(env, configuration);
    }
}

JNIEXPORT void JNICALL Java_com_lorvidex_micoach_batelli_controller_BatelliController_mockInit(
        JNIEnv *env, jobject thiz)
{
    drop_mock(env);
    lock();
    mock.active = 1;
    unlock();
}

JNIEXPORT void JNICALL Java_com_lorvidex_micoach_batelli_controller_BatelliController_mockSetConfiguration(
        JNIEnv *env, jobject thiz, jobject configuration)
{
    static const char *const info_getters[INFO_COUNT] = {
        "getManufacturerName", "getModelNumber", "getSerialNumber",
        "getHardwareRevision", "getFirmwareRevision", "getSoftwareRevision",
    };
    char info[INFO_COUNT][VALUE_LENGTH];
    int known[INFO_COUNT];
    jobject device_info;
    jobject global;
    jobject previous;
    jlong user_id;
    int end_simulation;
    int i;

    if (configuration == NULL) {
        return;
    }
    device_info = call_object(env, configuration, "getDeviceInfo", "()L" PACKAGE "BatelliDeviceInfo;");
    for (i = 0; i < INFO_COUNT; i++) {
        jstring value = device_info == NULL ? NULL
                : (jstring) call_object(env, device_info, info_getters[i], "()Ljava/lang/String;");
        known[i] = copy_string(env, value, info[i], VALUE_LENGTH);
        if (value != NULL) {
            (*env)->DeleteLocalRef(env, value);
        }
    }
    /* An empty software revision is no version to compare firmware against. */
    known[INFO_SOFTWARE] = known[INFO_SOFTWARE] && info[INFO_SOFTWARE][0] != '\0';
    user_id = call_number(env, configuration, "getUserId", "()J");
    end_simulation = (int) call_number(env, configuration, "getWorkoutEndSimulation", "()Z");
    if ((*env)->ExceptionCheck(env)) {
        return;
    }
    global = (*env)->NewGlobalRef(env, configuration);

    lock();
    previous = mock.configuration;
    mock.configuration = global;
    mock.sessions_deleted = 0;
    mock.activity_deleted = 0;
    mock.workout_end_simulation = end_simulation;
    for (i = 0; i < INFO_COUNT; i++) {
        device.info_known[i] = known[i];
        memcpy(device.info[i], info[i], VALUE_LENGTH);
    }
    if (user_id != 0) {
        snprintf(device.paired_user, VALUE_LENGTH, "%lld", (long long) user_id);
        device.has_paired_user = 1;
    }
    unlock();
    if (previous != NULL) {
        (*env)->DeleteGlobalRef(env, previous);
    }
}

JNIEXPORT void JNICALL Java_com_lorvidex_micoach_batelli_controller_BatelliController_mockRelease(
        JNIEnv *env, jobject thiz)
{
    drop_mock(env);
}

JNIEXPORT void JNICALL Java_com_lorvidex_micoach_batelli_controller_BatelliController_mockTimer(
        JNIEnv *env, jobject thiz, jlong elapsedMillis)
{
    jobject configuration;
    jobjectArray records;
    jobjectArray readings;
    jobject record;
    jobject reading;
    jobject sensor_readings;
    jsize count;
    long seconds;
    int end_simulation;
    int send_end = 0;

    lock();
    if (!mock.active) {
        unlock();
        return;
    }
    if (device.in_dual_mode && device.workout_running && !device.workout_paused) {
        device.workout_millis += (long) elapsedMillis - mock.last_timer_millis;
    }
    mock.last_timer_millis = (long) elapsedMillis;
    if (!device.in_dual_mode || !device.workout_running || device.workout_paused || mock.configuration == NULL) {
        unlock();
        return;
    }
    seconds = device.workout_millis / 1000;
    end_simulation = mock.workout_end_simulation;
    configuration = (*env)->NewLocalRef(env, mock.configuration);
    unlock();

    records = (jobjectArray) call_object(env, configuration, "getMockSessionRecords",
            "()[L" PACKAGE "BatelliMockSessionRecord;");
    if (array_length(env, records) == 0) {
        return;
    }
    record = (*env)->GetObjectArrayElement(env, records, 0);
    readings = record == NULL ? NULL : mock_session_readings(env, record);
    count = array_length(env, readings);
    if (count == 0) {
        return;
    }
    if (seconds >= count && end_simulation) {
        lock();
        if (!mock.workout_end_sent) {
            mock.workout_end_sent = 1;
            device.workout_running = 0;
            send_end = 1;
        }
        unlock();
        if (send_end) {
            call_void(env, thiz, "didGetEventNotification", "(I)V", (jint) DUAL_MODE_EVENT_STOP);
        }
        return;
    }
    reading = (*env)->GetObjectArrayElement(env, readings, seconds < count ? (jsize) seconds : count - 1);
    sensor_readings = new_object(env, SENSOR_READINGS_CLASS);
    if (reading == NULL || sensor_readings == NULL) {
        return;
    }
    call_void(env, sensor_readings, "setHeartRate", "(I)V", (jint) call_number(env, reading, "getHeartRate", "()S"));
    call_void(env, sensor_readings, "setWorkoutTime", "(I)V", (jint) seconds);
    call_void(env, sensor_readings, "setDistance", "(I)V", (jint) call_number(env, reading, "getDistance", "()S"));
    call_void(env, sensor_readings, "setSpeed", "(F)V", (jdouble) call_number(env, reading, "getSpeed", "()S"));
    call_void(env, sensor_readings, "setStrideRate", "(I)V", (jint) call_number(env, reading, "getStrideRate", "()S"));
    call_void(env, sensor_readings, "setTimestampUTC", "(J)V", (jlong) time(NULL));
    if ((*env)->ExceptionCheck(env)) {
        return;
    }
    call_void(env, thiz, "didUpdateSensorReading", "(L" SENSOR_READINGS_CLASS ";)V", sensor_readings);
}

/* ---- characteristic traffic from the BTLE layer ---- */

JNIEXPORT void JNICALL Java_com_lorvidex_micoach_batelli_controller_BatelliController_didUpdateCharacteristicsNative(
        JNIEnv *env, jobject thiz, jbyteArray value, jstring characteristicUUID)
{
    characteristic_updated(env, thiz, value, characteristicUUID);
}

JNIEXPORT void JNICALL Java_com_lorvidex_micoach_batelli_controller_BatelliController_testUpdateCharacteristicsNative(
        JNIEnv *env, jobject thiz, jbyteArray value, jstring characteristicUUID)
{
    characteristic_updated(env, thiz, value, characteristicUUID);
}

JNIEXPORT void JNICALL Java_com_lorvidex_micoach_batelli_controller_BatelliController_didWriteCharacteristicsNative(
        JNIEnv *env, jobject thiz, jbyteArray value, jstring characteristicUUID)
{
    /* The stand-in never writes, so there is no write to confirm. */
}
