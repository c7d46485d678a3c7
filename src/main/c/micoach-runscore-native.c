/*
 * micoach-runscore-native: RunScore and race time prediction for
 * com.lorvidex.micoach.runscore.RunScoreNativeImpl.
 *
 * Units: age in whole years, distance in metres, time in seconds (see DefaultRunScoreService).
 *
 * A RunScore compares a result with a world-class standard time for the same distance, age and
 * sex:
 *
 *     score = 1000 * standard / time
 *
 * so 1000 equals the standard (treated by the app as world record level, RUN_SCORE_MAX_VALUE) and
 * a faster time gives a higher score. Prediction is the same relation solved for the time:
 *
 *     time = 1000 * standard / score
 *
 * so predicting at the distance a score was made at gives back the original time (to rounding),
 * and predicting at another distance follows Riegel's endurance law.
 *
 * The standard time is
 *
 *     standard = REFERENCE_TIME * (distance / REFERENCE_DISTANCE) ^ 1.06 * sex factor * age factor
 *
 * - Riegel (1981): T2 = T1 * (D2 / D1) ^ 1.06, anchored at a men's open-class 5000 m time.
 * - Sex factor: women's world-class endurance times run about 11 % slower than men's.
 * - Age factor: 1.0 over the peak years 20 to 30; slower below 20 (quadratic) and above 30
 *   (linear plus quadratic term), in the way age grading tables grow.
 *
 * A calculation that cannot be made (distance or time not above 0, score not above 0) returns -1;
 * callers treat negative results as "no score".
 */
#include <jni.h>
#include <math.h>

#define SCORE_SCALE 1000.0
#define REFERENCE_DISTANCE_M 5000.0
#define REFERENCE_TIME_S 755.0
#define RIEGEL_EXPONENT 1.06
#define MALE_FACTOR 1.0
#define FEMALE_FACTOR 1.11

#define PEAK_AGE_FROM 20
#define PEAK_AGE_TO 30
#define MIN_AGE 5
#define MAX_AGE 100
#define YOUTH_COEFFICIENT 0.0035
#define AGEING_LINEAR 0.0055
#define AGEING_QUADRATIC 0.00012

#define NOT_CALCULATED -1

static double age_factor(int age)
{
    double years;

    if (age < MIN_AGE) {
        age = MIN_AGE;
    } else if (age > MAX_AGE) {
        age = MAX_AGE;
    }
    if (age < PEAK_AGE_FROM) {
        years = PEAK_AGE_FROM - age;
        return 1.0 + YOUTH_COEFFICIENT * years * years;
    }
    if (age > PEAK_AGE_TO) {
        years = age - PEAK_AGE_TO;
        return 1.0 + AGEING_LINEAR * years + AGEING_QUADRATIC * years * years;
    }
    return 1.0;
}

/* World-class time in seconds for this distance, age and sex. */
static double standard_time(int age, int distance, double sex_factor)
{
    return REFERENCE_TIME_S * pow(distance / REFERENCE_DISTANCE_M, RIEGEL_EXPONENT) * sex_factor
            * age_factor(age);
}

static int run_score(int age, int distance, int time, double sex_factor)
{
    if (distance <= 0 || time <= 0) {
        return NOT_CALCULATED;
    }
    return (int) floor(SCORE_SCALE * standard_time(age, distance, sex_factor) / time + 0.5);
}

static int race_time(int age, int distance, int runscore, double sex_factor)
{
    if (distance <= 0 || runscore <= 0) {
        return NOT_CALCULATED;
    }
    return (int) floor(SCORE_SCALE * standard_time(age, distance, sex_factor) / runscore + 0.5);
}

JNIEXPORT jint JNICALL Java_com_lorvidex_micoach_runscore_RunScoreNativeImpl_calculateRunScoreForMaleUserNative(
        JNIEnv *env, jobject thiz, jint age, jint distance, jint time)
{
    return run_score(age, distance, time, MALE_FACTOR);
}

JNIEXPORT jint JNICALL Java_com_lorvidex_micoach_runscore_RunScoreNativeImpl_calculateRunScoreForFemaleUserNative(
        JNIEnv *env, jobject thiz, jint age, jint distance, jint time)
{
    return run_score(age, distance, time, FEMALE_FACTOR);
}

JNIEXPORT jint JNICALL Java_com_lorvidex_micoach_runscore_RunScoreNativeImpl_predictRaceTimeForMaleUserNative(
        JNIEnv *env, jobject thiz, jint age, jint distance, jint runscore)
{
    return race_time(age, distance, runscore, MALE_FACTOR);
}

JNIEXPORT jint JNICALL Java_com_lorvidex_micoach_runscore_RunScoreNativeImpl_predictRaceTimeForFemaleUserNative(
        JNIEnv *env, jobject thiz, jint age, jint distance, jint runscore)
{
    return race_time(age, distance, runscore, FEMALE_FACTOR);
}
