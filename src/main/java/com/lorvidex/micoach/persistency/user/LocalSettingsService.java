/*
 * Declares the contract for the app's locally kept settings and per-user flags: GPS search timing,
 * newsletter and rating prompts, unit and coaching preferences, and sensor, narration, lap and
 * goal state. Most entries are getter and setter pairs over a single value. A few calls are
 * compound, such as unit-aware auto lap values, per-user raw values read with caller defaults, and
 * reset or mark-once operations. Extending ResetableEntityService ties these settings into the
 * same reset contract as the other stores. Implementations choose how values are stored; the
 * interface fixes only names and value types.
 */
package com.lorvidex.micoach.persistency.user;

import android.support.annotation.Nullable;

import com.lorvidex.micoach.client.store.domain.user.AssessmentQuestionData;
import com.lorvidex.micoach.client.store.domain.user.AutoUpdateMode;
import com.lorvidex.micoach.client.store.domain.user.CoachingMethod;
import com.lorvidex.micoach.client.store.domain.user.CoachingMode;
import com.lorvidex.micoach.client.store.domain.user.MediaStorageLocation;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.user.UpdateReports;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarkerUnits;
import com.lorvidex.micoach.persistency.ResetableEntityService;
import com.lorvidex.micoach.persistency.enums.PendingUserProfileImageAction;

import java.util.List;

/**
 * Service to manage all preferences for MiCoach users
 * 
 * 
 */
public interface LocalSettingsService extends ResetableEntityService
{
    /**
     * The GPS search start time has a plain getter and setter pair, while the stop side uses
     * differently named calls, setGpsSearchingStopEvent and getGpsStopSearchingEventRecorded, both
     * as long values.
     */
    long getGpsSearchingEventStartTime();

    void setGpsSearchingEventStartTime(long gpsSearchingEventStartTime);

    void setGpsSearchingStopEvent(long gpsSearchingEventStopTime);

    long getGpsStopSearchingEventRecorded();

    boolean isGpsSearchingEventSent();

    void setGpsSearchingEventSent(boolean isSent);

    /**
     * Three boolean reads whose setters follow below in the same order; the welcome flag's setter
     * is named setHasUserSeenWelcome.
     */
    boolean isTrackingEnabled();

    boolean isUserSeenWelcome();

    boolean isUserAlreadyRemindedToSync();

    void setTrackingEnabled(boolean trackingEnabled);

    void setHasUserSeenWelcome(boolean seen);

    void setUserAlreadyRemindedToSync(boolean isUserAlreadyRemindedToSync);

    long getLatestAssessmentTimestampUTC();

    void setLatestAssessmentTimestampUTC(long timestampUTC);

    long getBoostStartTime();

    void setBoostStartTime(long boostStartTime);

    /**
     * User id as a long; the raw user info calls further down take the same long type as their
     * key.
     */
    long getUserId();

    /**
     * Sets if user selected GUEST mode
     * 
     * @param isGuest
     */
    void setGuestModeSelected(boolean isGuest);

    /**
     * Is in GUEST mode
     * @return isGuest
     */
    boolean isGuestModeSelected();

    void setUserId(long userId);

    /**
     * The newsletter notification timestamp and the app rating timestamp are separate long values,
     * each with its own setter.
     */
    long getLastNewsLetterNotificationTimestamp();

    void setLastAppRatingTimestamp(long lastRatingTimestamp);
    
    long getLastAppRatingTimestamp();

    void setLastNewsLetterNotificationTimestamp(long lastRatingTimestamp);

    /**
     * Upload counts are kept as separate ints for the newsletter prompt and, further down, for the
     * rating prompt.
     */
    int getNumOfUploadedWorkoutsForNewsLetter();

    void setNumOfUploadedWorkoutForNewsLetter(int numOfUploaded);

    long getRatingItemTimestamp();

    void setRatingItemTimestamp(long dateStamp);

    /**
     * Newsletter domain name and language code are strings kept apart from the app language code
     * further down.
     */
    String getNewslettersDomainName();

    void setNewslettersDomainName(String domainName);

    boolean isNewsletterEnabled();

    void setIsNewsletterEnabled(boolean isNewsLetterEnabled);

    String getNewslettersLanguageCode();

    void setNewslettersLanguageCode(String language);

    long getNewsletterItemTimestamp();

    void setNewsletterItemTimestamp(long dateStamp);

    void setFacebookEmail(String facebookID);

    String getFacebookEmail();

    int getNumOfUploadedWorkoutsForRating();

    void setNumOfUploadedWorkoutForRating(int numOfUploaded);

    boolean isNewsletterDontShowAgain();

    void setIsNewsletterDontShowAgain(boolean dontShowAgain);

    boolean isUserSubscribedToNewsletters();

    void setUserSubscribedToNewsletters(boolean subscribed);

    @Nullable
    Long getLastStartedCustomWorkoutId();

    void setLastStartedCustomWorkoutId(long workoutId);

    /**
     * No-argument form of the language code; the overload further down takes a default value.
     */
    String getLanguageCode();

    void setLanguageCode(String code);

    /**
     * The server locale setter sits here, while its getter, getServerLocale, is declared much
     * further down.
     */
    void setServerLocale(String locale);

    /**
     * Uses the same CoachingMethod type that the user profile service takes in
     * updateCoachingMethodProperty.
     */
    CoachingMethod getCoachingMethod();

    void setCoachingMethod(CoachingMethod method);

    boolean isNewsletterItemShownAndPostponed();

    void setNewsletterItemShownAndPostponed(boolean isNewsletterItemShownAndPostponed);

    /**
     * sets unit preference
     * 
     * @param unit
     */
    void setDistanceUnitPreference(UnitsOfMeasurement unit);

    /**
     * gets unit preference
     * 
     * @return unit preference
     */
    UnitsOfMeasurement getDistanceUnitPreference();

    /**
     * sets unit preference
     * 
     * @param unit
     */
    void setHeightUnitPreference(UnitsOfMeasurement unit);

    /**
     * gets unit preference
     * 
     * @return unit preference
     */
    UnitsOfMeasurement getHeightUnitPreference();

    /**
     * sets unit preference
     * 
     * @param unit
     */
    void setWeightUnitPreference(UnitsOfMeasurement unit);

    /**
     * gets unit preference
     * 
     * @return unit preference
     */
    UnitsOfMeasurement getWeightUnitPreference();


    /**
     * sets unit preference
     * 
     * @param unit
     */
    void setSfWorkoutWeightUnitPreference(UnitsOfMeasurement unit);

    /**
     * gets unit preference
     * 
     * @return unit preference
     */
    UnitsOfMeasurement getSfWorkoutWeightUnitPreference();

    /**
     * Variant of getLanguageCode that takes a default value as its parameter.
     */
    String getLanguageCode(String defaultValue);

    String getActivationCode();

    void setActivationCode(String activationCode);

    /**
     * Has any non-metric unit.
     * 
     * @return boolean indicating if any non-metric is configured
     */
    boolean hasNonMetricUnit();

    /**
     * @param service
     *            Id of the service to select as default
     */
    void setSelectedMapService(int service);

    /**
     * @return The id of the selected default map service
     */
    int getSelectedMapService();

    /**
     * Passcode string and lock flag are separate values, so setting a passcode and locking with it
     * take two calls through this interface.
     */
    void setPasscode(String passcode);

    /**
     * @return passcode
     */
    String getPasscode();

    boolean isPasscodeLocked();

    void setPasscodeLock(boolean isLocked);

    /**
     * Is upgrades application version.
     * 
     * @return stored version
     */
    String getUpgradeApplicationVersion();

    void setUpgradeApplicationVersion(String version);

    /**
     * Sets update reports.
     * 
     * @param updateReports
     *            - reports
     */
    void setUpdateReports(UpdateReports updateReports);

    /**
     * Sets latest updated timestamp for the user data.
     * 
     * @param updatedAt
     */
    void setUserDataUpdatedTimestamp(long updatedAt);

    /**
     * Sets the automatic update mode.
     * 
     * @param autoUpdateMode
     *            - mode
     */
    void setAutoUpdateMode(AutoUpdateMode autoUpdateMode);

    /**
     * Getter matching setUserDataUpdatedTimestamp above, returned as a primitive long.
     */
    long getUserDataUpdatedTimestamp();

    /**
     * Gets update reports.
     * 
     * @return reports
     */
    UpdateReports getUpdateReports();

    /**
     * Getter for the AutoUpdateMode enum; the boolean manual update mode below is a separate value
     * with its own pair.
     */
    AutoUpdateMode getAutoUpdateMode();

    void setManualUpdateMode(boolean isManual);

    boolean getManualUpdateMode();

    /**
     * Assessment answers are written and read as one AssessmentQuestionData object rather than
     * field by field.
     */
    void setAssessmentQuestionData(AssessmentQuestionData assessmentQuestionData);

    AssessmentQuestionData getAssessmentQuestionData();

    /**
     * Setter only; areSensorsTemporaryDisabled and the no-argument
     * reEnableTemporaryDisabledSensors further down are the calls with the matching name.
     */
    void setSensorsTemporaryDisabled(boolean isSensorsTemporaryDisabled);

    int getWhatsNewSeenVersion();

    void setWhatsNewSeenVersion(int whatsNewSeenVersion);

    String getSubscribedTopic();

    void setSubscribedTopic(String currentSubscribedTopic);

    boolean getSyncCalendarShown();

    void setSyncCalendarShown(boolean isShown);

    /**
     * Microgoal state is spread over several values: the last weekly progress notification time, a
     * cardio plan name, the microgoal name and its start time.
     */
    long getLastWeekMicrogoalProgressNotificationTS();

    void setLastWeekMicrogoalProgressNotificationTS(long lastWeekMicrogoalProgressNotificationTS);

    String getMicrogoalCardioPlanName();

    void setMicrogoalCardioPlanName(String microgoalCardioPlanName);

    /**
     * @return the microgoalName
     */
    String getMicrogoalName();

    /**
     * @param microgoalName
     *            the microgoalName to set
     */
    void setMicrogoalName(String microgoalName);

    /**
     * @return the microgoalStartTs
     */
    long getMicrogoalStartTs();

    /**
     * @param microgoalStartTs
     *            the microgoalStartTs to set
     */
    void setMicrogoalStartTs(long microgoalStartTs);

    /**
     * @return the mockSensorsEnabled
     */
    boolean getMockSensorsEnabled();

    /**
     * @param mockSensorsEnabled
     *            the mockSensorsEnabled to set
     */
    void setMockSensorsEnabled(boolean mockSensorsEnabled);

    /**
     * Coaching mode is kept twice, once under the Sf name and once for cardio, both as
     * CoachingMode.
     */
    CoachingMode getSfCoachingMode();

    void setSfCoachingMode(CoachingMode coachingMode);

    CoachingMode getCardioCoachingMode();

    void setCardioCoachingMode(CoachingMode coachingMode);

    /**
     * Device country and language codes are strings stored apart from the app language code above.
     */
    String getDeviceCountryCode();

    void setDeviceCountryCode(String countryCode);

    String getDeviceLanguageCode();

    void setDeviceLanguageCode(String languageCode);

    /**
     * Setter named seFSTemporaryDisabled; isFSTemporaryDisabled below reads the flag with the same
     * FS name.
     */
    void seFSTemporaryDisabled(boolean isFSTemporaryDisabled);

    boolean isFSTemporaryDisabled();

    boolean isRequestPermission();

    void setRequestPermission(boolean isRequestPermission);

    /**
     * Returns an AutoPauseSettings object instead of flat getters and setters for auto pause.
     */
    AutoPauseSettings autoPause();

    /**
     * The auto lap value comes as a no-argument float getter and as a getter taking
     * LapMarkerUnits, while the single setter always takes the value together with its units.
     */
    float getAutoLapValue();

    void setAutoLapValue(float autoLapValue, LapMarkerUnits lapMarkerUnit);

    float getAutoLapValue(LapMarkerUnits lapMarkerUnit);

    /**
     * The auto lap units have their own pair besides the unit passed with the value, and the
     * marker on/off flag is separate again.
     */
    void setAutoLapUnits(LapMarkerUnits autoLapUnits);

    LapMarkerUnits getAutoLapUnits();

    boolean isAutoLapMarkerEnabled();

    void setAutoLapMarkerEnabled(boolean isAutoLapMarkerEnabled);

    /**
     * Only the setter sits here; didUserChooseNotToSeeTheCompleteProfilePopUp further down is the
     * read with the matching name.
     */
    void setUserChooseNotToSeeTheCompleteProfilePopUp(boolean isUserChooseNotToSeeTheCompleteProfilePopUp);

    /**
     * Calendar sync has two reads, isCalendarSyncEnabled and getCalendarSyncEnabled, against one
     * setter; getSyncCalendarShown above is a different flag.
     */
    boolean isCalendarSyncEnabled();

    void setCalendarSyncEnabled(boolean isCalendarSyncEnabled);

    boolean getCalendarSyncEnabled();

    /**
     * The setter takes a whole CompletedWorkout, while the getter gives back only a long, so the
     * workout itself cannot be read back through this interface.
     */
    long getActiveFitTestWorkoutTs();

    void setActiveFitTestWorkout(CompletedWorkout compWorkout);

    @PendingUserProfileImageAction
    int getPendingUserProfileImageAction();

    void setPendingUserProfileImageAction(@PendingUserProfileImageAction int action);

    int getLastSelectedCardioActivityTypeId();

    void setLastSelectedCardioActivityTypeId(int cardioActivityTypeId);

    int getMeChartType();

    void setMeChartType(int type);

    int getTotalActivityTrackerRecords();

    void setTotalActivityTrackerRecords(int totalActivityTrackerRecords);

    long getLatestWorkoutTimestampFromBatelli();

    void setLatestWorkoutTimestampFromBatelli(long timestamp);

    /**
     * The selected training workout is a long id with both a setter and a no-argument reset.
     */
    long getSelectedTrainingWorkout();

    void resetSelectedTrainingWorkout();

    void setSelectedTrainingWorkout(long workoutId);

    String getLastKnownLocation();

    void setLastKnownLocation(String lastKnownLocation);

    /**
     * Narration has two int values, requested and active, each with its own setter and getter.
     */
    void setRequestedNarration(int narrationType);

    int getRequestedNarration();

    void setActiveNarration(int narrationType);

    int getActiveNarration();

    void setNarrationAndMusicBalance(int val);

    int getNarrationAndMusicBalance();

    int getFeedFilterType();

    void setFeedFilterType(int type);

    /**
     * A temporary cardio activity type id, kept apart from the last selected one above.
     */
    int getTempSelectedCardioActivityTypeId();

    void setTempSelectedCardioActivityTypeId(int activityTypeId);

    /**
     * Per-workout sensor flags for HRM, GPS and SDM are boolean pairs; the per-activity-type reads
     * below are separate values.
     */
    boolean isHRMEnabledForWorkout();

    void setHRMEnabledForWorkout(boolean isActive);

    boolean isGPSEnabledForWorkout();

    void setGPSEnabledForWorkout(boolean isActive);

    boolean isSDMEnabledForWorkout();

    void setSDMEnabledForWorkout(boolean isActive);

    /**
     * The GPS and SDM reads by activity type have only getters here, one form taking an activity
     * type id and one without.
     */
    boolean isGPSEnabledForActivityType(int activityTypeId);

    boolean isGPSEnabledForActivityType();

    boolean isSDMEnabledForActivityType(int activityTypeId);

    boolean isSDMEnabledForActivityType();

    boolean isBatelliDualModeEnabledForWorkout();

    void setBatelliDualModeEnabledForWorkout(boolean isActive);

    /**
     * Passive calories pair a long start timestamp with an int value.
     */
    long getPassiveCaloriesCalculationStartTimestamp();

    void setPassiveCaloriesCalculationStartTimestamp(long timestamp);

    int getPassiveCalories();

    void setPassiveCalories(int value);

    MediaStorageLocation getMediaStorageLocation();

    void setMediaStorageLocation(MediaStorageLocation location);

    /**
     * Raw per-user values are keyed by user id: setters exist for boolean, long, int and String,
     * each read takes a caller default, and a float read is declared without a float setter.
     */
    void setRawUserInfoBoolean(long userId, boolean value);

    void setRawUserInfoLong(long userId, long value);

    void setRawUserInfoInt(long userId, int value);

    void setRawUserInfoString(long userId, String value);

    boolean getRawUserInfoBoolean(long userId, boolean defaultValue);

    long getRawUserInfoLong(long userId, long defaultValue);

    float getRawUserInfoFloat(long userId, float defaultValue);

    int getRawUserInfoInt(long userId, int defaultValue);

    String getRawUserInfoString(long userId, String defaultValue);

    boolean getAWSEnabled();

    void setAWSEnabled(boolean awsEnabled);

    boolean isStrengthAndFlexSelected();

    void setStrengthAndFlexSelected(boolean strengthAndFlexSelected);

    int getSwitchToRunTabIndex();

    void setSwitchToRunTabIndex(int value);

    int getInWorkoutSecondsCountDown();

    void setInWorkoutSecondsCountDown(int in);

    boolean isNeedToShowWorkoutChartLandscapeNotification();

    void setIsNeedToShowWorkoutChartLandscapeNotification(boolean value);

    boolean isNeedToShowWorkoutChartSlideFingerNotification();

    void setIsNeedToShowWorkoutChartSlideFingerNotification(boolean value);

    /**
     * Speed display prefs are a List of Long; unlike most setters here, the write returns a
     * boolean.
     */
    List<Long> getActivityTypeSpeedDisplayPrefs();

    boolean setActivityTypeSpeedDisplayPrefs(List<Long> prefs);

    /**
     * The goal-achieved count has no setter here; resetGoalAchieved and the timestamp setter are
     * the only goal writes, and the last timestamp comes back as a boxed Long.
     */
    int getGoalAchievedCount();

    void setGoalAchievedLastTimestamp(long timestamp);

    Long getGoalAchievedLastTimestamp();

    boolean isTodayGoalAchieved();

    void resetGoalAchieved();

    int getAgeOfConsent();

    void setAgeOfConsent(int ageOfConsent);

    boolean isMusicShuffle();

    void setMusicShuffle(boolean isMusicShuffle);

    boolean areSensorsTemporaryDisabled();

    void reEnableTemporaryDisabledSensors();

    String getBatelliMockSessionFilePath();

    void setBatelliMockSessionFilePath(String filePath);

    int getLastUsedShoesId();

    void setLastUsedShoesId(int shoesId);

    boolean isNewUser();

    void setIsNewUser(boolean isNewUser);

    boolean wasNewsLetterPopupShown();

    void setNewsLetterPopupShown(boolean isShown);

    boolean showInWorkoutZones();

    void setShowInWorkoutZones(boolean isEnabled);

    void setLastSFWorkoutFragmentPosition(int position);

    int getLastSFWorkoutFragmentPosition();

    boolean getNeverShowNotificationPermission();

    void setNeverShowNotificationPermission(boolean value);

    boolean isZonesDirty();

    void setZonesDirty(boolean isDirty);

    boolean isShareWorkoutsOnSave();

    void setShareWorkoutsOnSave(boolean isShareWorkoutsOnSave);

    /**
     * The setter spells Services while the getter says Service; both refer to one boolean.
     */
    boolean getShowGoogleServicePermission();

    void setShowGoogleServicesPermission(boolean showGoogleServicePermission);

    boolean getShowNotificationPermissionOnAppStart();

    void setShowNotificationPermissionOnAppStart(boolean showNotificationPermissionOnAppStart);

    /**
     * Three separate completion flags: initial link sync, initial guest sync and initial guest
     * startup.
     */
    boolean isUserCompletedInitialLinkSync();

    void setUserCompletedInitialLinkSync(boolean userCompletedInitialLinkSync);

    boolean isUserCompletedInitialGuestSync();

    void setUserCompletedInitialGuestSync(boolean userCompletedInitialGuestSync);

    boolean isUserCompletedInitialGuestStartup();

    void setUserCompletedInitialGuestStartup(boolean userCompletedInitialGuestStartup);

    boolean getRefreshMeStatisticsOverview();

    void setRefreshMeStatisticsOverview(boolean refreshMeStatisticsOverview);

    /**
     * Version rating state is kept as two ints, one for any rating of this version and one for the
     * positively rated version.
     */
    int getUserEverRateThisVersion();

    void setUserEverRateThisVersion(int userEverRateThisVersion);

    int getUserPositiveRatedVersion();

    void setUserPositiveRatedVersion(int userPositiveRatedVersion);

    /**
     * Getter for the server locale whose setter is declared near the language code above.
     */
    String getServerLocale();

    /**
     * Takes no argument, so through this interface the onboarding flag can only be set, not
     * cleared.
     */
    void setOnBoardingScreenShown();

    boolean wasOnBoardingScreenShown();

    boolean didUserChooseNotToSeeTheCompleteProfilePopUp();

    boolean hasUserFilledProfileInfo();

    void setUserFilledProfileInfo(boolean hasFilledProfileInfo);

    /**
     * Takes the clicked item's id, while getBlogItemClickCount returns a single int, so no
     * per-item count is exposed here.
     */
    void blogItemClicked(int blogItemId);

    int getBlogItemClickCount();

    boolean isUserAlreadyWelcomed();

    void setUserAlreadyWelcomed(boolean isWelcomed);

    boolean isSayStrideRateInWorkout();

    void setSayStrideRateInWorkout(boolean sayStrideRateInWorkout);

    /**
     * The type value of the home screen page shown last; 0 (the first page type) when unset.
     */
    int getLastUsedHomeFragment();

    /**
     * Stores the type value that getLastUsedHomeFragment returns.
     */
    void setLastUsedHomeFragment(int homeFragmentType);

    /**
     * The number of home screen fragments and the last fragment position have no getters here, so
     * they are write-only through this interface.
     */
    void setLastKnownNumberOfHomeScreenFragments(int numberOfFragments);

    void setLastKnownFragmentPosition(int position);
}
