/*
 * micoach-calorie-calculation-native: calorie calculation for
 * com.lorvidex.micoach.calorieCalculation.CalorieCalculation.
 *
 * Units, as the callers use them (DefaultWorkoutManager, RecalculateCaloriesAndRunScoreTask,
 * MicroCalorieCalculator, DefaultPassiveCaloriesService):
 *   heart rate in beats per minute, speed in miles per hour, distance in metres, duration in
 *   seconds; profile weight in grams, height in centimetres, age in (fractional) years.
 *   Every result is in kilocalories.
 *
 * byHeartRate: Keytel et al. (2005) heart-rate energy expenditure by sex, weight and age,
 *   in kJ/min:
 *     male:   -55.0969 + 0.6309 HR + 0.1988 W + 0.2017 A
 *     female: -20.4022 + 0.4472 HR - 0.1263 W + 0.0740 A
 *   The heart rate is first put on the population scale with the user's own zones: the top of the
 *   red zone is the user's maximum and is mapped to the age-predicted maximum
 *   (Tanaka: 208 - 0.7 A), the top of the green zone to GREEN_TOP_FRACTION of it. The result never
 *   falls below the resting rate (Mifflin-St Jeor, below).
 *
 * byPace: by the activity's calorie formula (see the activity table):
 *   CALORIE_FORMULA_ACSM        ACSM walking/running oxygen cost,
 *                               VO2 [ml/kg/min] = base + multiplier * speed [m/min]; the horizontal
 *                               part is taken over the distance covered, the base part over the
 *                               duration; 1 l O2 = 5 kcal. Walking types switch to the running
 *                               multiplier above 134 m/min (5 mph), where ACSM's running equation
 *                               applies.
 *   CALORIE_FORMULA_MECHANICAL  work against rolling friction and air drag over the distance,
 *                               (Crr m g + 1/2 rho Cd A (v * wind multiplier)^2) * d, with m = body
 *                               plus equipment, at MECHANICAL_EFFICIENCY, plus the base VO2 over
 *                               the duration.
 *   CALORIE_FORMULA_MET         miCoach calorie multiplier used as MET: kcal = MET * kg * hours.
 *   Name and speed/pace display are kept with the activity but take no part in the calculation.
 *   The movement part of the first two is scaled by the activity's miCoach calorie multiplier and
 *   by the kinetic constants:
 *     gender adjustment * (1 + |age - optimal age| / age divider)
 *                       * (1 + |BMI - optimal BMI| / BMI divider)
 *   (a divider of 0 leaves its term out).
 *
 * passiveCaloriesPerDay / PerHour: Mifflin-St Jeor basal metabolic rate,
 *   10 W + 6.25 H - 5 A + 5 (male) / - 161 (female) kcal per day; per hour is a 24th of it.
 *
 * Java keeps no handle to native data, so each CalorieCalculation instance is looked up by a weak
 * reference; entries of collected instances are dropped when the next instance is initialised.
 */
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>

#define KJ_PER_KCAL 4.184
#define KCAL_PER_LITRE_O2 5.0
#define METERS_PER_SECOND_PER_MPH 0.44704
#define METERS_PER_MINUTE_PER_MPH 26.8224
#define GRAVITY 9.81
#define MECHANICAL_EFFICIENCY 0.22
#define ACSM_RUNNING_MULTIPLIER 0.2
#define ACSM_RUNNING_MIN_SPEED 134.0
#define GREEN_TOP_FRACTION 0.75
#define MINUTES_PER_DAY 1440.0
#define HOURS_PER_DAY 24.0

#define CALORIE_FORMULA_MET 0
#define CALORIE_FORMULA_ACSM 1
#define CALORIE_FORMULA_MECHANICAL 2

#define SPEED_PACE_DISPLAY_PACE 0
#define SPEED_PACE_DISPLAY_SPEED 1

#define NAME_LENGTH 64

typedef struct {
    int is_male;
    int top_of_red;
    int top_of_green;
    int weight_grams;
    float age;
    int height_cm;
} profile_t;

typedef struct {
    int activity_type;
    char name[NAME_LENGTH];
    int speed_pace_display;
    int calorie_formula;
    float wind_speed_multiplier;
    float coefficient_of_friction;
    float frontal_area;
    float density_of_air;
    float coefficient_of_air;
    float calorie_multiplier;
    float equipment_weight;
    float acsm_multiplier;
    float acsm_base_vo2;
} activity_t;

typedef struct {
    int optimal_age;
    double age_divider;
    double optimal_bmi;
    double bmi_divider;
    double male_adjustment;
    double female_adjustment;
} constants_t;

/* Activity parameters per ActivityType id. MET values follow the Compendium of Physical
 * Activities; rolling and drag coefficients are usual values for the equipment. */
static const activity_t ACTIVITIES[] = {
    /* id   name                       display                   formula                      wind  Crr    A     rho    Cd    mult  equip acsm  base */
    {   0, "None",                     SPEED_PACE_DISPLAY_PACE,  CALORIE_FORMULA_MET,         0.0f, 0.0f,  0.0f, 0.0f,  0.0f, 1.0f, 0.0f, 0.0f, 3.5f },
    {   1, "Running",                  SPEED_PACE_DISPLAY_PACE,  CALORIE_FORMULA_ACSM,        1.0f, 0.0f,  0.0f, 0.0f,  0.0f, 1.0f, 0.0f, 0.2f, 3.5f },
    {   2, "Walking",                  SPEED_PACE_DISPLAY_PACE,  CALORIE_FORMULA_ACSM,        1.0f, 0.0f,  0.0f, 0.0f,  0.0f, 1.0f, 0.0f, 0.1f, 3.5f },
    {   3, "Cycling road bike",        SPEED_PACE_DISPLAY_SPEED, CALORIE_FORMULA_MECHANICAL,  1.0f, 0.005f, 0.5f, 1.225f, 0.9f, 1.0f, 9.0f, 0.0f, 3.5f },
    {   8, "Swimming",                 SPEED_PACE_DISPLAY_PACE,  CALORIE_FORMULA_MET,         0.0f, 0.0f,  0.0f, 0.0f,  0.0f, 7.0f, 0.0f, 0.0f, 3.5f },
    {  12, "Skiing downhill",          SPEED_PACE_DISPLAY_SPEED, CALORIE_FORMULA_MET,         0.0f, 0.0f,  0.0f, 0.0f,  0.0f, 5.3f, 0.0f, 0.0f, 3.5f },
    {  13, "Hiking",                   SPEED_PACE_DISPLAY_PACE,  CALORIE_FORMULA_ACSM,        1.0f, 0.0f,  0.0f, 0.0f,  0.0f, 1.25f, 0.0f, 0.1f, 3.5f },
    {  14, "Skiing cross country",     SPEED_PACE_DISPLAY_SPEED, CALORIE_FORMULA_MECHANICAL,  1.0f, 0.04f, 0.5f, 1.225f, 0.9f, 1.0f, 4.0f, 0.0f, 3.5f },
    {  15, "Strength and flexibility", SPEED_PACE_DISPLAY_PACE,  CALORIE_FORMULA_MET,         0.0f, 0.0f,  0.0f, 0.0f,  0.0f, 5.0f, 0.0f, 0.0f, 3.5f },
    {  19, "Yoga pilates",             SPEED_PACE_DISPLAY_PACE,  CALORIE_FORMULA_MET,         0.0f, 0.0f,  0.0f, 0.0f,  0.0f, 2.5f, 0.0f, 0.0f, 3.5f },
    {  20, "Aerobics",                 SPEED_PACE_DISPLAY_PACE,  CALORIE_FORMULA_MET,         0.0f, 0.0f,  0.0f, 0.0f,  0.0f, 6.5f, 0.0f, 0.0f, 3.5f },
    {  21, "Circuit training",         SPEED_PACE_DISPLAY_PACE,  CALORIE_FORMULA_MET,         0.0f, 0.0f,  0.0f, 0.0f,  0.0f, 8.0f, 0.0f, 0.0f, 3.5f },
    {  22, "Cycling mountain bike",    SPEED_PACE_DISPLAY_SPEED, CALORIE_FORMULA_MECHANICAL,  1.0f, 0.015f, 0.55f, 1.225f, 1.0f, 1.0f, 13.0f, 0.0f, 3.5f },
    {  23, "Cycling stationary bike",  SPEED_PACE_DISPLAY_SPEED, CALORIE_FORMULA_MET,         0.0f, 0.0f,  0.0f, 0.0f,  0.0f, 7.0f, 0.0f, 0.0f, 3.5f },
    {  24, "Dancing",                  SPEED_PACE_DISPLAY_PACE,  CALORIE_FORMULA_MET,         0.0f, 0.0f,  0.0f, 0.0f,  0.0f, 5.0f, 0.0f, 0.0f, 3.5f },
    {  25, "Horse riding",             SPEED_PACE_DISPLAY_SPEED, CALORIE_FORMULA_MET,         0.0f, 0.0f,  0.0f, 0.0f,  0.0f, 4.0f, 0.0f, 0.0f, 3.5f },
    {  26, "Kayaking",                 SPEED_PACE_DISPLAY_SPEED, CALORIE_FORMULA_MET,         0.0f, 0.0f,  0.0f, 0.0f,  0.0f, 5.0f, 0.0f, 0.0f, 3.5f },
    {  27, "Rowing indoor",            SPEED_PACE_DISPLAY_PACE,  CALORIE_FORMULA_MET,         0.0f, 0.0f,  0.0f, 0.0f,  0.0f, 7.0f, 0.0f, 0.0f, 3.5f },
    {  28, "Rowing outdoor",           SPEED_PACE_DISPLAY_SPEED, CALORIE_FORMULA_MET,         0.0f, 0.0f,  0.0f, 0.0f,  0.0f, 6.0f, 0.0f, 0.0f, 3.5f },
    {  29, "Running trail",            SPEED_PACE_DISPLAY_PACE,  CALORIE_FORMULA_ACSM,        1.0f, 0.0f,  0.0f, 0.0f,  0.0f, 1.1f, 0.0f, 0.2f, 3.5f },
    {  30, "Running treadmill",        SPEED_PACE_DISPLAY_PACE,  CALORIE_FORMULA_ACSM,        0.0f, 0.0f,  0.0f, 0.0f,  0.0f, 1.0f, 0.0f, 0.2f, 3.5f },
    {  31, "Inline skating",           SPEED_PACE_DISPLAY_SPEED, CALORIE_FORMULA_MECHANICAL,  1.0f, 0.015f, 0.6f, 1.225f, 0.9f, 1.0f, 3.0f, 0.0f, 3.5f },
    {  32, "Skiing mountaineering",    SPEED_PACE_DISPLAY_SPEED, CALORIE_FORMULA_MET,         0.0f, 0.0f,  0.0f, 0.0f,  0.0f, 9.5f, 0.0f, 0.0f, 3.5f },
    {  33, "Cross trainer",            SPEED_PACE_DISPLAY_PACE,  CALORIE_FORMULA_MET,         0.0f, 0.0f,  0.0f, 0.0f,  0.0f, 5.0f, 0.0f, 0.0f, 3.5f },
    { 999, "Other",                    SPEED_PACE_DISPLAY_PACE,  CALORIE_FORMULA_MET,         0.0f, 0.0f,  0.0f, 0.0f,  0.0f, 5.0f, 0.0f, 0.0f, 3.5f },
};

#define ACTIVITY_COUNT (sizeof(ACTIVITIES) / sizeof(ACTIVITIES[0]))
#define DEFAULT_ACTIVITY_TYPE 1
#define OTHER_ACTIVITY_TYPE 999

static const constants_t DEFAULT_CONSTANTS = { 25, 200.0, 22.0, 50.0, 1.0, 0.95 };

typedef struct calculation {
    jweak owner;
    profile_t profile;
    activity_t activity;
    constants_t constants;
    struct calculation *next;
} calculation_t;

static calculation_t *calculations = NULL;
static pthread_mutex_t calculations_lock = PTHREAD_MUTEX_INITIALIZER;

static const activity_t *activity_for_type(int activity_type)
{
    const activity_t *other = NULL;
    size_t i;

    for (i = 0; i < ACTIVITY_COUNT; i++) {
        if (ACTIVITIES[i].activity_type == activity_type) {
            return &ACTIVITIES[i];
        }
        if (ACTIVITIES[i].activity_type == OTHER_ACTIVITY_TYPE) {
            other = &ACTIVITIES[i];
        }
    }
    return other;
}

/* Caller holds calculations_lock. */
static calculation_t *find_locked(JNIEnv *env, jobject thiz)
{
    calculation_t *calculation;

    for (calculation = calculations; calculation != NULL; calculation = calculation->next) {
        if ((*env)->IsSameObject(env, calculation->owner, thiz)) {
            return calculation;
        }
    }
    return NULL;
}

/* Caller holds calculations_lock. Drops the entries whose Java object has been collected. */
static void purge_collected_locked(JNIEnv *env)
{
    calculation_t **link = &calculations;

    while (*link != NULL) {
        calculation_t *calculation = *link;
        if ((*env)->IsSameObject(env, calculation->owner, NULL)) {
            *link = calculation->next;
            (*env)->DeleteWeakGlobalRef(env, calculation->owner);
            free(calculation);
        } else {
            link = &calculation->next;
        }
    }
}

/* Caller holds calculations_lock. */
static calculation_t *create_locked(JNIEnv *env, jobject thiz)
{
    calculation_t *calculation = calloc(1, sizeof(calculation_t));

    calculation->owner = (*env)->NewWeakGlobalRef(env, thiz);
    calculation->activity = *activity_for_type(DEFAULT_ACTIVITY_TYPE);
    calculation->constants = DEFAULT_CONSTANTS;
    calculation->next = calculations;
    calculations = calculation;
    return calculation;
}

/* Copies the state of this instance so the calculation runs without the lock. */
static calculation_t snapshot(JNIEnv *env, jobject thiz)
{
    calculation_t copy;
    calculation_t *calculation;

    pthread_mutex_lock(&calculations_lock);
    calculation = find_locked(env, thiz);
    if (calculation == NULL) {
        calculation = create_locked(env, thiz);
    }
    copy = *calculation;
    pthread_mutex_unlock(&calculations_lock);
    return copy;
}

static int throw_if_null(JNIEnv *env, jobject object, const char *what)
{
    if (object == NULL) {
        jclass npe = (*env)->FindClass(env, "java/lang/NullPointerException");
        if (npe != NULL) {
            (*env)->ThrowNew(env, npe, what);
        }
        return 1;
    }
    return 0;
}

static double weight_kg(const profile_t *profile)
{
    return profile->weight_grams / 1000.0;
}

/* Mifflin-St Jeor, kcal per day, never below 0. */
static double basal_metabolic_rate(const profile_t *profile)
{
    double bmr = 10.0 * weight_kg(profile) + 6.25 * profile->height_cm - 5.0 * profile->age
            + (profile->is_male ? 5.0 : -161.0);
    return bmr > 0.0 ? bmr : 0.0;
}

/* The heart rate on the population scale, from the user's zone tops. */
static double population_heart_rate(const profile_t *profile, double heart_rate)
{
    double predicted_maximum = 208.0 - 0.7 * profile->age;

    if (profile->top_of_red > 0 && profile->top_of_green > 0 && profile->top_of_red > profile->top_of_green) {
        double green = GREEN_TOP_FRACTION * predicted_maximum;
        return green + (heart_rate - profile->top_of_green) * (predicted_maximum - green)
                / (profile->top_of_red - profile->top_of_green);
    }
    if (profile->top_of_red > 0) {
        return heart_rate * predicted_maximum / profile->top_of_red;
    }
    return heart_rate;
}

static double kinetic_adjustment(const calculation_t *calculation)
{
    const profile_t *profile = &calculation->profile;
    const constants_t *constants = &calculation->constants;
    double adjustment = profile->is_male ? constants->male_adjustment : constants->female_adjustment;

    if (constants->age_divider != 0.0) {
        adjustment *= 1.0 + fabs(profile->age - constants->optimal_age) / constants->age_divider;
    }
    if (constants->bmi_divider != 0.0 && profile->height_cm > 0) {
        double height_m = profile->height_cm / 100.0;
        double bmi = weight_kg(profile) / (height_m * height_m);
        adjustment *= 1.0 + fabs(bmi - constants->optimal_bmi) / constants->bmi_divider;
    }
    return adjustment;
}

static double by_heart_rate(const calculation_t *calculation, double heart_rate, double duration_seconds)
{
    const profile_t *profile = &calculation->profile;
    double hr = population_heart_rate(profile, heart_rate);
    double kg = weight_kg(profile);
    double kj_per_minute;
    double kcal_per_minute;
    double resting_kcal_per_minute = basal_metabolic_rate(profile) / MINUTES_PER_DAY;

    if (profile->is_male) {
        kj_per_minute = -55.0969 + 0.6309 * hr + 0.1988 * kg + 0.2017 * profile->age;
    } else {
        kj_per_minute = -20.4022 + 0.4472 * hr - 0.1263 * kg + 0.074 * profile->age;
    }
    kcal_per_minute = kj_per_minute / KJ_PER_KCAL;
    if (kcal_per_minute < resting_kcal_per_minute) {
        kcal_per_minute = resting_kcal_per_minute;
    }
    return kcal_per_minute * duration_seconds / 60.0;
}

static double by_pace(const calculation_t *calculation, double speed_mph, double distance_m, double duration_seconds)
{
    const activity_t *activity = &calculation->activity;
    double body_kg = weight_kg(&calculation->profile);
    double total_kg = body_kg + activity->equipment_weight;
    double minutes = duration_seconds / 60.0;
    double base_kcal = activity->acsm_base_vo2 * body_kg * minutes / 1000.0 * KCAL_PER_LITRE_O2;

    switch (activity->calorie_formula) {
    case CALORIE_FORMULA_ACSM: {
        double meters_per_minute = speed_mph * METERS_PER_MINUTE_PER_MPH;
        double multiplier = activity->acsm_multiplier;
        double distance = distance_m > 0.0 ? distance_m : meters_per_minute * minutes;
        double movement_kcal;

        if (multiplier < ACSM_RUNNING_MULTIPLIER && meters_per_minute > ACSM_RUNNING_MIN_SPEED) {
            multiplier = ACSM_RUNNING_MULTIPLIER;
        }
        movement_kcal = multiplier * distance * total_kg / 1000.0 * KCAL_PER_LITRE_O2;
        return base_kcal + movement_kcal * activity->calorie_multiplier * kinetic_adjustment(calculation);
    }
    case CALORIE_FORMULA_MECHANICAL: {
        double speed = speed_mph * METERS_PER_SECOND_PER_MPH;
        double air_speed;
        double distance;
        double force;
        double movement_kcal;

        if (speed <= 0.0 && duration_seconds > 0.0) {
            speed = distance_m / duration_seconds;
        }
        distance = distance_m > 0.0 ? distance_m : speed * duration_seconds;
        air_speed = speed * activity->wind_speed_multiplier;
        force = activity->coefficient_of_friction * total_kg * GRAVITY
                + 0.5 * activity->density_of_air * activity->coefficient_of_air * activity->frontal_area
                        * air_speed * air_speed;
        movement_kcal = force * distance / MECHANICAL_EFFICIENCY / (KJ_PER_KCAL * 1000.0);
        return base_kcal + movement_kcal * activity->calorie_multiplier * kinetic_adjustment(calculation);
    }
    default:
        return activity->calorie_multiplier * body_kg * minutes / 60.0;
    }
}

JNIEXPORT void JNICALL Java_com_lorvidex_micoach_calorieCalculation_CalorieCalculation_initNative(
        JNIEnv *env, jobject thiz)
{
    calculation_t *calculation;

    pthread_mutex_lock(&calculations_lock);
    purge_collected_locked(env);
    calculation = find_locked(env, thiz);
    if (calculation == NULL) {
        create_locked(env, thiz);
    }
    pthread_mutex_unlock(&calculations_lock);
}

JNIEXPORT jdouble JNICALL Java_com_lorvidex_micoach_calorieCalculation_CalorieCalculation_byHeartRateNative(
        JNIEnv *env, jobject thiz, jdouble heartRate, jdouble duration)
{
    calculation_t calculation = snapshot(env, thiz);
    return by_heart_rate(&calculation, heartRate, duration);
}

JNIEXPORT jdouble JNICALL Java_com_lorvidex_micoach_calorieCalculation_CalorieCalculation_byPaceNative(
        JNIEnv *env, jobject thiz, jdouble speed, jdouble distance, jdouble duration)
{
    calculation_t calculation = snapshot(env, thiz);
    return by_pace(&calculation, speed, distance, duration);
}

JNIEXPORT void JNICALL Java_com_lorvidex_micoach_calorieCalculation_CalorieCalculation_setActivityNative(
        JNIEnv *env, jobject thiz, jobject activity)
{
    activity_t read;
    jclass cls;
    jobject type;
    jcharArray name;
    calculation_t *calculation;

    if (throw_if_null(env, activity, "activity")) {
        return;
    }
    memset(&read, 0, sizeof(read));
    cls = (*env)->GetObjectClass(env, activity);
    type = (*env)->GetObjectField(env, activity,
            (*env)->GetFieldID(env, cls, "activityType", "Lcom/lorvidex/micoach/calorieCalculation/ActivityType;"));
    if (type != NULL) {
        jclass type_cls = (*env)->GetObjectClass(env, type);
        read.activity_type = (*env)->CallIntMethod(env, type, (*env)->GetMethodID(env, type_cls, "getValue", "()I"));
    }
    name = (jcharArray) (*env)->GetObjectField(env, activity, (*env)->GetFieldID(env, cls, "name", "[C"));
    if (name != NULL) {
        jsize length = (*env)->GetArrayLength(env, name);
        jchar chars[NAME_LENGTH];
        jsize i;
        if (length > NAME_LENGTH - 1) {
            length = NAME_LENGTH - 1;
        }
        (*env)->GetCharArrayRegion(env, name, 0, length, chars);
        for (i = 0; i < length; i++) {
            read.name[i] = chars[i] < 0x80 ? (char) chars[i] : '?';
        }
        read.name[length] = '\0';
    }
    read.speed_pace_display = (*env)->GetIntField(env, activity, (*env)->GetFieldID(env, cls, "speedPaceDisplay", "I"));
    read.calorie_formula = (*env)->GetIntField(env, activity, (*env)->GetFieldID(env, cls, "calorieFormula", "I"));
    read.wind_speed_multiplier = (*env)->GetFloatField(env, activity,
            (*env)->GetFieldID(env, cls, "windSpeedMultiplier", "F"));
    read.coefficient_of_friction = (*env)->GetFloatField(env, activity,
            (*env)->GetFieldID(env, cls, "coefficientOfFriction", "F"));
    read.frontal_area = (*env)->GetFloatField(env, activity, (*env)->GetFieldID(env, cls, "frontalArea", "F"));
    read.density_of_air = (*env)->GetFloatField(env, activity, (*env)->GetFieldID(env, cls, "densityOfAir", "F"));
    read.coefficient_of_air = (*env)->GetFloatField(env, activity,
            (*env)->GetFieldID(env, cls, "coefficientOfAir", "F"));
    read.calorie_multiplier = (*env)->GetFloatField(env, activity,
            (*env)->GetFieldID(env, cls, "miCoachCalorieMultiplier", "F"));
    read.equipment_weight = (*env)->GetFloatField(env, activity, (*env)->GetFieldID(env, cls, "equipmentWeight", "F"));
    read.acsm_multiplier = (*env)->GetFloatField(env, activity, (*env)->GetFieldID(env, cls, "ACSMMultiplier", "F"));
    read.acsm_base_vo2 = (*env)->GetFloatField(env, activity,
            (*env)->GetFieldID(env, cls, "ACSMBaseMetabolicVO2", "F"));

    pthread_mutex_lock(&calculations_lock);
    calculation = find_locked(env, thiz);
    if (calculation == NULL) {
        calculation = create_locked(env, thiz);
    }
    calculation->activity = read;
    pthread_mutex_unlock(&calculations_lock);
}

JNIEXPORT void JNICALL Java_com_lorvidex_micoach_calorieCalculation_CalorieCalculation_setActivityTypeNative(
        JNIEnv *env, jobject thiz, jint activityType)
{
    calculation_t *calculation;

    pthread_mutex_lock(&calculations_lock);
    calculation = find_locked(env, thiz);
    if (calculation == NULL) {
        calculation = create_locked(env, thiz);
    }
    calculation->activity = *activity_for_type(activityType);
    pthread_mutex_unlock(&calculations_lock);
}

JNIEXPORT void JNICALL Java_com_lorvidex_micoach_calorieCalculation_CalorieCalculation_setProfileNative(
        JNIEnv *env, jobject thiz, jobject profile)
{
    profile_t read;
    jclass cls;
    calculation_t *calculation;

    if (throw_if_null(env, profile, "profile")) {
        return;
    }
    cls = (*env)->GetObjectClass(env, profile);
    read.is_male = (*env)->GetBooleanField(env, profile, (*env)->GetFieldID(env, cls, "userIsMale", "Z"));
    read.top_of_red = (*env)->GetIntField(env, profile,
            (*env)->GetFieldID(env, cls, "userTopOfRedHeartRateInBPM", "I"));
    read.top_of_green = (*env)->GetIntField(env, profile,
            (*env)->GetFieldID(env, cls, "userTopOfGreenHeartRateInBPM", "I"));
    read.weight_grams = (*env)->GetIntField(env, profile, (*env)->GetFieldID(env, cls, "userWeightInGrams", "I"));
    read.age = (*env)->GetFloatField(env, profile, (*env)->GetFieldID(env, cls, "userApproximateAgeInYears", "F"));
    read.height_cm = (*env)->GetIntField(env, profile, (*env)->GetFieldID(env, cls, "userHeight", "I"));

    pthread_mutex_lock(&calculations_lock);
    calculation = find_locked(env, thiz);
    if (calculation == NULL) {
        calculation = create_locked(env, thiz);
    }
    calculation->profile = read;
    pthread_mutex_unlock(&calculations_lock);
}

JNIEXPORT void JNICALL Java_com_lorvidex_micoach_calorieCalculation_CalorieCalculation_changeConstantsNative(
        JNIEnv *env, jobject thiz, jobject constants)
{
    constants_t read;
    jclass cls;
    calculation_t *calculation;

    if (throw_if_null(env, constants, "constants")) {
        return;
    }
    cls = (*env)->GetObjectClass(env, constants);
    read.optimal_age = (*env)->GetIntField(env, constants,
            (*env)->GetFieldID(env, cls, "kineticOptimalAgeInYears", "I"));
    read.age_divider = (*env)->GetDoubleField(env, constants, (*env)->GetFieldID(env, cls, "kineticAgeDivider", "D"));
    read.optimal_bmi = (*env)->GetDoubleField(env, constants, (*env)->GetFieldID(env, cls, "kineticOptimalBMI", "D"));
    read.bmi_divider = (*env)->GetDoubleField(env, constants, (*env)->GetFieldID(env, cls, "kineticBMIDivider", "D"));
    read.male_adjustment = (*env)->GetDoubleField(env, constants,
            (*env)->GetFieldID(env, cls, "kineticMaleGenderAdjustment", "D"));
    read.female_adjustment = (*env)->GetDoubleField(env, constants,
            (*env)->GetFieldID(env, cls, "kineticFemaleGenderAdjustment", "D"));

    pthread_mutex_lock(&calculations_lock);
    calculation = find_locked(env, thiz);
    if (calculation == NULL) {
        calculation = create_locked(env, thiz);
    }
    calculation->constants = read;
    pthread_mutex_unlock(&calculations_lock);
}

JNIEXPORT jdouble JNICALL Java_com_lorvidex_micoach_calorieCalculation_CalorieCalculation_passiveCaloriesPerDayNative(
        JNIEnv *env, jobject thiz)
{
    calculation_t calculation = snapshot(env, thiz);
    return basal_metabolic_rate(&calculation.profile);
}

JNIEXPORT jdouble JNICALL Java_com_lorvidex_micoach_calorieCalculation_CalorieCalculation_passiveCaloriesPerHourNative(
        JNIEnv *env, jobject thiz)
{
    calculation_t calculation = snapshot(env, thiz);
    return basal_metabolic_rate(&calculation.profile) / HOURS_PER_DAY;
}
