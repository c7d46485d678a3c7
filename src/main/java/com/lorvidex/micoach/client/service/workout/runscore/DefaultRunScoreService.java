package com.lorvidex.micoach.client.service.workout.runscore;

import com.lorvidex.micoach.client.store.domain.user.Gender;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.runscore.RunScoreApi;
import com.lorvidex.utils.UtilsMath;
import com.google.inject.Inject;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Default implementation of {@link RunScoreService}. Wrap calls to adidas run score library. It loads user profile
 * data and convert returns values to DTO.
 */
public class DefaultRunScoreService implements RunScoreService {

  /**
   * Max run score value
   */
  private static final int RUN_SCORE_MAX_VALUE = 1000;

  /**
   * Min run score value
   */
  private static final int RUN_SCORE_MIN_VALUE = 0;

  /**
   * Minimal distance of workout to calculate runscore
   */
  private static final int MINIMAL_DISTANCE_FOR_RUNSCORE = 1500;

  /**
   * Level names
   */
  private static final String[] PLANS = new String[] { "Finish Faster Level 7", "Finish Faster Level 6",
      "Finish Faster Level 5", "Finish Faster Level 4", "Finish Faster Level 3", "Finish Faster Level 2",
      "Finish Faster Level 1", "Run a Race Level 7", "Run a Race Level 6", "Run a Race Level 5",
      "Run a Race Level 4", "Run a Race Level 3", "Run a Race Level 2", "Run a Race Level 1" };

  /** Target times in second from 5k distance */
  private static final int[] TARGER_TIMES_5K = new int[] { 960, 1020, 1080, 1140, 1200, 1260, 1320, 1440, 1560, 1680,
      1800 };

  /** Target times in second from 10k distance */
  private static final int[] TARGER_TIMES_10K = new int[] { 2040, 2160, 2280, 2400, 2520, 2700, 2880, 3000, 3300, 3600,
      3900 };

  /** Target times in second from halfmarathon distance */
  private static final int[] TARGER_TIMES_HALFMARATHON = new int[] { 4200, 4500, 4800, 5100, 5400, 5700, 6000, 6300,
      6600, 6900, 7200, 7800, 8400, 9000 };

  /** Target times in second from marathon distance */
  private static final int[] TARGER_TIMES_MARATHON = new int[] { 9000, 9600, 10200, 10800, 11400, 11700, 12000, 12600,
      13500, 14400, 15300, 16200, 17100, 18000 };

  /**
   * Distance constants.
   */
  // CHECKSTYLE:OFF
  public static final int DISTANCE_OF_5K_RACE = 5000;
  public static final int DISTANCE_OF_10K_RACE = 10000;
  public static final int DISTANCE_OF_HALF_MARATHON_RACE = 21097;
  public static final int DISTANCE_OF_MARATHON_RACE = 42195;
  // CHECKSTYLE:ON

  private static final int KM_TO_METERS = 1000;

  /**
   * User profile service.
   */
  private UserProfileService userProfileService;

  /**
   * Instance of run score library.
   */
  private RunScoreApi runScoreLibrary;

  /**
   * Default constructor.
   * 
   * @param userProfileService
   *          instance of {@link UserProfileService}
   * @param runScore
   *          instance of {@link RunScoreApi}
   */
  @Inject
  public DefaultRunScoreService(final UserProfileService userProfileService, final RunScoreApi runScore) {
    this.userProfileService = userProfileService;
    this.runScoreLibrary = runScore;
  }

  /** {@inheritDoc} */
  @Override
  public boolean isRunScoreApplicable(final CompletedWorkout cw) {
    return cw != null && cw.isRunScoreApplicable();
  }

  /** {@inheritDoc} */
  @Override
  public RunScoreCalculation calculate(final CompletedWorkout cw, final boolean includePredictions) {
    // Distance comes in kilometres and is truncated to whole metres, e.g. 5.4329 km becomes 5432
    // m, so a run just short of the minimum stays below it.
    return calculate(cw, (int) (cw.getStatistics().getDistance(true) * KM_TO_METERS), includePredictions);
  }

  /** {@inheritDoc} */
  @Override
  public RunScoreCalculation calculate(final CompletedWorkout workout, final int distanceInMeters,
      final boolean includePredictions) {
    RunScoreCalculation retval = new RunScoreCalculation();

    int workoutTime = (int) workout.getStatistics().getTotalWorkoutDurationSecs();

    // Below the minimum distance the calculation is returned untouched, with no score, no
    // predictions and no clamping.
    if (checkPrerequisites(distanceInMeters)) {

      retval.setRunScore(doCalculateRunScore(distanceInMeters, workoutTime, loadUserProfile()));

      // Predictions are made from the score before it is capped at RUN_SCORE_MAX_VALUE, so a score
      // above 1000 still feeds the prediction calls.
      if (includePredictions && retval.isValid()) {
        // if run score calculation was successful, do also prediction for other distances
        doCalculatePredictions(retval);
      }
      // CHECKSTYLE:OFF
      int runScore = Math.max(retval.getRunScore(), RUN_SCORE_MIN_VALUE);
      // The stored score ends up within 0 to 1000. The lower bound repeats the floor already
      // applied in doCalculateRunScore.
      retval.setRunScore(Math.min(RUN_SCORE_MAX_VALUE, runScore));
      // CHECKSTYLE:ON
    }
    return retval;
  }

  /** {@inheritDoc} */
  @Override
  public String getRecommendedPlan(final CompletedWorkout completedWorkout) {
    int workoutDistance = (int) (completedWorkout.getStatistics().getDistance(true) * KM_TO_METERS);
    int workoutTime = (int) completedWorkout.getStatistics().getTotalWorkoutDurationSecs();
    int difficultyLevel = getRecommendedDifficulty(workoutDistance, workoutTime);
    // Caps the index at the last plan name. getRecommendedDifficulty returns at most 13, the last
    // index of PLANS.
    int lastPlanIndex = PLANS.length - 1;
    if (difficultyLevel > lastPlanIndex) {
      difficultyLevel = lastPlanIndex;
    }

    return PLANS[difficultyLevel];
  }

  /**
   * Method calculates recommended difficulty level
   * 
   * @param distance
   *          - distance
   * @param time
   *          - time
   * @return level index
   */
  protected int getRecommendedDifficulty(final int distance, final int time) {
    final float temp5K = 5000f;
    UserProfile userProfile = loadUserProfile();
    int planCount;
    // The 5K and 10K tables hold 11 entries and the half marathon and marathon tables hold 14.
    // Below the half marathon only the first 11 targets of any table are used, even when blending
    // towards the half marathon.
    if (distance < DISTANCE_OF_HALF_MARATHON_RACE) {
      planCount = TARGER_TIMES_10K.length;
    } else {
      planCount = TARGER_TIMES_HALFMARATHON.length;
    }

    int difficultyLevel = planCount - 1;

    int[] calculatedRunScoresForDistances = new int[planCount];
    // calculate all required run scores
    int index;
    // Each branch turns the plan targets into scores at the workout distance. Exact race distances
    // use their own table, and distances in between blend the scores of the two neighbouring
    // races. Anything under 5K is scored as 5K and anything over a marathon as a marathon.
    if (distance <= DISTANCE_OF_5K_RACE) {
      for (int planIndex = 0; planIndex < planCount; planIndex++) {
        calculatedRunScoresForDistances[planIndex] = doCalculateRunScore(DISTANCE_OF_5K_RACE,
            TARGER_TIMES_5K[planIndex], userProfile);
      }
    } else if (distance < DISTANCE_OF_10K_RACE) {
      // Linear weight across the 5K to 10K gap, e.g. 7500 m gives (7500 - 5000) / 5000 = 0.5, an
      // even mix of both scores, truncated to int.
      float weight = (distance - DISTANCE_OF_5K_RACE) / temp5K;
      for (int planIndex = 0; planIndex < planCount; planIndex++) {
        int valueForLessDistance = doCalculateRunScore(DISTANCE_OF_5K_RACE, TARGER_TIMES_5K[planIndex], userProfile);
        int valueForMoreDistance = doCalculateRunScore(DISTANCE_OF_10K_RACE, TARGER_TIMES_10K[planIndex], userProfile);
        calculatedRunScoresForDistances[planIndex] = (int) (valueForLessDistance * (1 - weight) + valueForMoreDistance
            * weight);
      }
    } else if (distance == DISTANCE_OF_10K_RACE) {
      for (int planIndex = 0; planIndex < planCount; planIndex++) {
        calculatedRunScoresForDistances[planIndex] = doCalculateRunScore(DISTANCE_OF_10K_RACE,
            TARGER_TIMES_10K[planIndex], userProfile);
      }
    } else if (distance < DISTANCE_OF_HALF_MARATHON_RACE) {
      // The cast to float avoids integer division, which would make the weight 0. For example,
      // 15000 m gives 5000 / 11097, about 0.45.
      float weight = (float) (distance - DISTANCE_OF_10K_RACE)
          / (DISTANCE_OF_HALF_MARATHON_RACE - DISTANCE_OF_10K_RACE);
      for (int planIndex = 0; planIndex < planCount; planIndex++) {
        int valueForLessDistance = doCalculateRunScore(DISTANCE_OF_10K_RACE, TARGER_TIMES_10K[planIndex], userProfile);
        int valueForMoreDistance = doCalculateRunScore(DISTANCE_OF_HALF_MARATHON_RACE,
            TARGER_TIMES_HALFMARATHON[planIndex], userProfile);
        calculatedRunScoresForDistances[planIndex] = (int) (valueForLessDistance * (1 - weight) + valueForMoreDistance
            * weight);
      }
    } else if (distance == DISTANCE_OF_HALF_MARATHON_RACE) {
      for (int planIndex = 0; planIndex < planCount; planIndex++) {
        calculatedRunScoresForDistances[planIndex] = doCalculateRunScore(DISTANCE_OF_HALF_MARATHON_RACE,
            TARGER_TIMES_HALFMARATHON[planIndex], userProfile);
      }
    } else if (distance < DISTANCE_OF_MARATHON_RACE) {
      // The weight spans the 21098 m between half marathon and marathon, e.g. 31646 m gives about
      // 0.5.
      float weight = (float) (distance - DISTANCE_OF_HALF_MARATHON_RACE)
          / (DISTANCE_OF_MARATHON_RACE - DISTANCE_OF_HALF_MARATHON_RACE);
      for (int planIndex = 0; planIndex < planCount; planIndex++) {
        int valueForLessDistance = doCalculateRunScore(DISTANCE_OF_HALF_MARATHON_RACE,
            TARGER_TIMES_HALFMARATHON[planIndex], userProfile);
        int valueForMoreDistance = doCalculateRunScore(DISTANCE_OF_MARATHON_RACE, TARGER_TIMES_MARATHON[planIndex],
            userProfile);
        calculatedRunScoresForDistances[planIndex] = (int) (valueForLessDistance * (1 - weight) + valueForMoreDistance
            * weight);
      }
    } else {
      for (index = 0; index < planCount; index++) {
        calculatedRunScoresForDistances[index] = doCalculateRunScore(DISTANCE_OF_MARATHON_RACE,
            TARGER_TIMES_MARATHON[index], userProfile);
      }
    }
    // This is scored with the same profile as the targets, so a missing profile makes every score
    // 0 and no plan qualifies.
    int actualRunScore = doCalculateRunScore(distance, time, userProfile);

    // find recommended score
    for (index = 0; index < planCount; index++) {
      difficultyLevel = index;
      if (calculatedRunScoresForDistances[index] <= RUN_SCORE_MAX_VALUE
          && (calculatedRunScoresForDistances[index] < actualRunScore)) {
        break;
      }
    }
    return difficultyLevel;
  }

  /**
   * Verifies if prerequisites are met, in order to calculate RunScore. All calculations are performed in meters and
   * seconds.
   * 
   * @param workoutDistance
   *          workout distance
   * @return true if prerequisites are satisfied, false otherwise
   */
  private boolean checkPrerequisites(final int workoutDistance) {
    // The bound is inclusive, so a workout of exactly 1500 m qualifies.
    return workoutDistance >= MINIMAL_DISTANCE_FOR_RUNSCORE;
  }

  /**
   * Executes RunScore calculation.
   * 
   * @param distanceInMeters
   *          workout distance in meters
   * @param timeInSeconds
   *          completed workout time in seconds
   * @param userProfile
   *          user profile used to calculate age and gender
   * @return RunScore value
   */
  private int doCalculateRunScore(final int distanceInMeters, final int timeInSeconds, final UserProfile userProfile) {
    int ret = 0;

    // Without a profile no library call is made and the score stays 0.
    if (userProfile != null) {
      int age = calculateAge(userProfile.getDateOfBirth());

      // Any gender other than MALE, including null, is scored with the female formula.
      if (userProfile.getGender() == Gender.MALE) {
        ret = runScoreLibrary.calculateRunScoreForMaleUser(age, distanceInMeters, timeInSeconds);
      } else {
        ret = runScoreLibrary.calculateRunScoreForFemaleUser(age, distanceInMeters, timeInSeconds);
      }

      if (ret < 0) {
        // if score was not calculated, set RunScore to 0
        ret = 0;
      }
    }

    return ret;
  }

  /**
   * Executes race time prediction calculation for different distances, like 5k, 10k, half-marathon and marathon.
   * Results are stored in calculation object.
   * 
   * @param retval
   *          calculation object, will be updated with race time predictions
   */
  private void doCalculatePredictions(final RunScoreCalculation retval) {
    // The profile is loaded again here rather than passed in. As in scoring, anything but MALE
    // uses the female predictions.
    UserProfile userData = loadUserProfile();
    int score = retval.getRunScore();
    int marathon = 0;
    int halfMarathon = 0;
    int tenKm = 0;
    int fiveKm = 0;

    int age = calculateAge(userData.getDateOfBirth());
    if (userData.getGender() == Gender.MALE) {
      marathon = runScoreLibrary.predictRaceTimeForMaleUser(age, DISTANCE_OF_MARATHON_RACE, score);
      halfMarathon = runScoreLibrary.predictRaceTimeForMaleUser(age, DISTANCE_OF_HALF_MARATHON_RACE, score);
      tenKm = runScoreLibrary.predictRaceTimeForMaleUser(age, DISTANCE_OF_10K_RACE, score);
      fiveKm = runScoreLibrary.predictRaceTimeForMaleUser(age, DISTANCE_OF_5K_RACE, score);
    } else {
      marathon = runScoreLibrary.predictRaceTimeForFemaleUser(age, DISTANCE_OF_MARATHON_RACE, score);
      halfMarathon = runScoreLibrary.predictRaceTimeForFemaleUser(age, DISTANCE_OF_HALF_MARATHON_RACE, score);
      tenKm = runScoreLibrary.predictRaceTimeForFemaleUser(age, DISTANCE_OF_10K_RACE, score);
      fiveKm = runScoreLibrary.predictRaceTimeForFemaleUser(age, DISTANCE_OF_5K_RACE, score);
    }

    retval.setRaceTimePrediction(new RaceTimePrediction(marathon, halfMarathon, tenKm, fiveKm));
  }

  /**
   * Loads user profile.
   * 
   * @return user profile
   */
  private UserProfile loadUserProfile() {
    return userProfileService.getUserProfile();
  }

  private int calculateAge(final Date dateOfBirth) {
    // Age comes from calendar dates in the default time zone. Calendar.MONTH is zero-based, hence
    // the + 1 before months are passed on.
    Calendar birth = Calendar.getInstance(TimeZone.getDefault());
    birth.setTime(dateOfBirth);
    int bDay = birth.get(Calendar.DAY_OF_MONTH);
    int bMonth = (birth.get(Calendar.MONTH) + 1) + 0;
    int bYear = birth.get(Calendar.YEAR);

    Calendar now = Calendar.getInstance(TimeZone.getDefault());
    int nowDay = now.get(Calendar.DAY_OF_MONTH);
    int nowMonth = (now.get(Calendar.MONTH) + 1) + 0;
    int nowYear = now.get(Calendar.YEAR);
    return UtilsMath.currentYearAge(bYear, bMonth, bDay, nowYear, nowMonth, nowDay);
  }
}
