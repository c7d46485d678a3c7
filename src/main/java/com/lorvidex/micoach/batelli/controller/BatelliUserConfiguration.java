/*
 * Holds the settings passed as one object to writeUserConfiguration: a user id, heart rate and
 * pace zone boundaries, body data, enum display and coaching preferences, auto split and activity
 * tracker targets, and boolean feature flags. Every field goes through plain accessors with no
 * checks. Each enum preference also has an …Ordinal getter that turns it into an int and gives 0
 * when the preference is null.
 */
package com.lorvidex.micoach.batelli.controller;

/**
 * Configuration Preferences Content as well as Data of all screens 
 */
public class BatelliUserConfiguration {

    /**
     * Kept as the array passed in, not copied, so later changes the caller makes to that array
     * show here.
     */
    private BatelliScreen[] screens;
    private long uniqueUserId;
    
    /** zone boundaries */
    private int heartRateZoneRedTop;
    private int heartRateZoneYellowTop;
    private int heartRateZoneGreenTop;
    private int heartRateZoneBlueTop;
    /**
     * heartRateZoneBlueMin is the only lower bound among the five heart rate values, and no order
     * between them is checked here.
     */
    private int heartRateZoneBlueMin;
    
    private int weight;
    private int height;
    /**
     * Body data are bare ints with no range checks.
     */
    private int age;
    

    private int paceZoneRedTop;
    private int paceZoneYellowTop;
    private int paceZoneGreenTop;
    private int paceZoneBlueTop;
    /**
     * Pace zones use the same five-value layout as the heart rate zones, also with no order
     * checks.
     */
    private int paceZoneBlueMin;

    /** Preference content */
    private DoubleMetricDisplayPreference doubleMetricDisplay;
    private CoachingMethodPreference coachingMethod;
    private UnitPreference unit;
    private TimeFormatPreference timeFormat;
    private GenderPreference gender;
    private SplitModePreference splitMode;

    private AutoSplitMode autoSplitMode;    
    /**
     * Read together with autoSplitMode; it is kept as a bare int whatever the mode,
     * kAutoSplitModeNoSplit included.
     */
    private int autoSplitValue;
    
    private ActivityTargetPreference activityTrackerTargetType;
    /**
     * Stored as a long next to activityTrackerTargetType; no unit conversion happens in this
     * class.
     */
    private long activityTrackerGoal;
    private int activityTrackerResetTime;
    

    /** Preference flags */
    private boolean showDoubleMetricNames;
    /**
     * All four flags stay false until set.
     */
    private boolean enableLockOfWatchView;
    private boolean enableActivityTracking;
    private boolean enableAWorkout;
   
    
    /** Getter/Setter */
    /**
     * Get screen data for all screens
     */
    public BatelliScreen[] getScreens()
    {
        return screens;
    }

    /**
     * Set screens content
     */
    public void setScreens(BatelliScreen[] screens)
    {
        this.screens = screens;
    }
        
    
    
    /**
     * Get the Unique User Id  
     */
    public long getUniqueUserId() {
        return uniqueUserId;
    }
    
    /**
     * Set the Unique User Id
     */
    public void setUniqueUserId(long uniqueUserId) {
        this.uniqueUserId = uniqueUserId;
    }
    
    public int getHeartRateZoneRedTop() {
        return heartRateZoneRedTop;
    }
    
    public void setHeartRateZoneRedTop(int heartRateZoneRedTop) {
        this.heartRateZoneRedTop = heartRateZoneRedTop;
    }
    
    public int getHeartRateZoneYellowTop() {
        return heartRateZoneYellowTop;
    }
    
    public void setHeartRateZoneYellowTop(int heartRateZoneYellowTop) {
        this.heartRateZoneYellowTop = heartRateZoneYellowTop;
    }
    
    public int getHeartRateZoneGreenTop() {
        return heartRateZoneGreenTop;
    }
    
    public void setHeartRateZoneGreenTop(int heartRateZoneGreenTop) {
        this.heartRateZoneGreenTop = heartRateZoneGreenTop;
    }
    
    public int getHeartRateZoneBlueTop() {
        return heartRateZoneBlueTop;
    }
    
    public void setHeartRateZoneBlueTop(int heartRateZoneBlueTop) {
        this.heartRateZoneBlueTop = heartRateZoneBlueTop;
    }
    
    
    public int getHeartRateZoneBlueMin() {
        return heartRateZoneBlueMin;
    }
    
    
    public void setHeartRateZoneBlueMin(int heartRateZoneBlueMin) {
        this.heartRateZoneBlueMin = heartRateZoneBlueMin;
    }
    

    public int getWeight() {
        return weight;
    }
    
    
    public void setWeight(int weight) {
        this.weight = weight;
    }
    
    
    public int getHeight() {
        return height;
    }
    
    public void setHeight(int height) {
        this.height = height;
    }
    
    
    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }
    
    
    public int getPaceZoneRedTop() {
        return paceZoneRedTop;
    }
    
    
    public void setPaceZoneRedTop(int paceZoneRedTop) {
        this.paceZoneRedTop = paceZoneRedTop;
    }
    
    
    public int getPaceZoneYellowTop() {
        return paceZoneYellowTop;
    }

    
    public void setPaceZoneYellowTop(int paceZoneYellowTop) {
        this.paceZoneYellowTop = paceZoneYellowTop;
    }
    
    
    public int getPaceZoneGreenTop() {
        return paceZoneGreenTop;
    }
    
    
    public void setPaceZoneGreenTop(int paceZoneGreenTop) {
        this.paceZoneGreenTop = paceZoneGreenTop;
    }

    
    public int getPaceZoneBlueTop() {
        return paceZoneBlueTop;
    }
    
    
    public void setPaceZoneBlueTop(int paceZoneBlueTop) {
        this.paceZoneBlueTop = paceZoneBlueTop;
    }

    public int getPaceZoneBlueMin() {
        return paceZoneBlueMin;
    }
    
    
    public void setPaceZoneBlueMin(int paceZoneBlueMin) {
        this.paceZoneBlueMin = paceZoneBlueMin;
    }

    
    public DoubleMetricDisplayPreference getDoubleMetricDisplay() {
        return doubleMetricDisplay;
    }
    
    // ordinal of the preference, 0 when unset
    public int getDoubleMetricDisplayOrdinal() {
        // An unset preference and kDoubleMetricDisplayPreferenceDisable both give 0, and
        // kDoubleMetricDisplayPreferenceEnable gives 1.
        return doubleMetricDisplay == null ? 0 : doubleMetricDisplay.ordinal();
    }

    public void setDoubleMetricDisplay(DoubleMetricDisplayPreference doubleMetricDisplay) {
        this.doubleMetricDisplay = doubleMetricDisplay;
    }

    
    public CoachingMethodPreference getCoachingMethod() {
        return coachingMethod;
    }

    /**
     * Same null rule: an unset coaching method gives 0, the same as
     * kCoachingMethodPreferenceHeartRate, so null and the first constant cannot be told apart.
     */
    public int getCoachingMethodOrdinal() {
        return coachingMethod == null ? 0 : coachingMethod.ordinal();
    }
    
    public void setCoachingMethod(CoachingMethodPreference coachingMethod) {
        this.coachingMethod = coachingMethod;
    }
    
    
    public UnitPreference getUnit() {
        return unit;
    }

    /**
     * Null gives 0, identical to kUnitPreferenceMetric, and kUnitPreferenceImperial gives 1.
     */
    public int getUnitOrdinal() {
        return unit == null ? 0 : unit.ordinal();
    }

    public void setUnit(UnitPreference unit) {
        this.unit = unit;
    }
    
    
    public TimeFormatPreference getTimeFormat() {
        return timeFormat;
    }

    /**
     * Null and kTimeFormatPreference24H both give 0, and kTimeFormatPreference12H gives 1.
     */
    public int getTimeFormatOrdinal() {
        return timeFormat == null ? 0 : timeFormat.ordinal();
    }

    public void setTimeFormat(TimeFormatPreference timeFormat) {
        this.timeFormat = timeFormat;
    }
    
    
    public GenderPreference getGender() {
        return gender;
    }

    /**
     * Null and kGenderPreferenceFemale both give 0, and kGenderPreferenceMale gives 1.
     */
    public int getGenderOrdinal() {
        return gender == null ? 0 : gender.ordinal();
    }
    
    public void setGender(GenderPreference gender) {
        this.gender = gender;
    }
    
    
    public SplitModePreference getSplitMode() {
        return splitMode;
    }
    
    /**
     * Null and kSplitModePreferenceTime both give 0, and kSplitModePreferenceDistance gives 1.
     */
    public int getSplitModeOrdinal() {
        return splitMode == null ? 0 : splitMode.ordinal();
    }
    
    public void setSplitMode(SplitModePreference splitMode) {
        this.splitMode = splitMode;
    }

    
    public int getAutoSplitValue() {
        return autoSplitValue;
    }
    
    public void setAutoSplitValue(int autoSplitValue) {
        this.autoSplitValue = autoSplitValue;
    }
    
    
    public AutoSplitMode getAutoSplitMode() {
        return autoSplitMode;
    }
        
    /**
     * Three outcomes: null and kAutoSplitModeNoSplit give 0, kAutoSplitModeTime gives 1 and
     * kAutoSplitModeDistance gives 2.
     */
    public int getAutoSplitModeOrdinal() {
        return autoSplitMode == null ? 0 : autoSplitMode.ordinal();
    }

    public void setAutoSplitMode(AutoSplitMode autoSplitMode) {
        this.autoSplitMode = autoSplitMode;
    }

    public boolean shouldShowDoubleMetricNames() {
        return showDoubleMetricNames;
    }

    public void setShowDoubleMetricNames(boolean showDoubleMetricNames) {
        this.showDoubleMetricNames = showDoubleMetricNames;
    }
    
    
    public boolean isLockOfWatchViewEnabled() {
        return enableLockOfWatchView;
    }
    
    public void setLockOfWatchViewEnabled(boolean enableLockOfWatchView) {
        this.enableLockOfWatchView = enableLockOfWatchView;
    }
    
    
    public boolean isActivityTrackingEnabled() {
        return enableActivityTracking;
    }
    
    public void setActivityTrackingEnabled(boolean enableActivityTracking) {
        this.enableActivityTracking = enableActivityTracking;
    }

    public boolean isAWorkoutEnabled() {
        return enableAWorkout;
    }
    
    public void setAWorkoutEnabled(boolean enableAWorkout) {
        this.enableAWorkout = enableAWorkout;
    }
    
    
    public ActivityTargetPreference getActivityTrackerTargetType() {
        return activityTrackerTargetType;
    }
    
    /**
     * Null and kActivityTargetPreferenceSteps give 0, Distance gives 1 and Calories gives 2.
     */
    public int getActivityTrackerTargetTypeOrdinal() {
        return activityTrackerTargetType == null ? 0 : activityTrackerTargetType.ordinal();
    }

    public void setActivityTrackerTargetType(ActivityTargetPreference activityTargetPreference) {
        this.activityTrackerTargetType = activityTargetPreference;
    }
    
    
    public long getActivityTrackerGoal() {
        return activityTrackerGoal;
    }

    
    public void setActivityTrackerGoal(long activityTrackerGoal) {
        this.activityTrackerGoal = activityTrackerGoal;
    }
        
    
    public int getActivityTrackerResetTime() {
        return activityTrackerResetTime;
    }
    
    
    public void setActivityTrackerResetTime(int activityTrackerResetTime) {
        this.activityTrackerResetTime = activityTrackerResetTime;
    }
    
    /** enums */
    public enum DoubleMetricDisplayPreference {
        /**
         * The ordinal getters send each constant's position as an int, so the order of constants
         * in every enum below is part of that int value; inserting or reordering a constant
         * changes what is produced.
         */
        kDoubleMetricDisplayPreferenceDisable, 
        kDoubleMetricDisplayPreferenceEnable
    }
    
    
    public enum CoachingMethodPreference {
        kCoachingMethodPreferenceHeartRate, 
        kCoachingMethodPreferencePace
    }
    
    
    public enum UnitPreference {
        kUnitPreferenceMetric, 
        kUnitPreferenceImperial
    }
    
    
    public enum TimeFormatPreference {
        kTimeFormatPreference24H, 
        kTimeFormatPreference12H
    }
    
    public enum GenderPreference {
        kGenderPreferenceFemale, 
        kGenderPreferenceMale
    }
        
    
    public enum SplitModePreference {
        kSplitModePreferenceTime,
        kSplitModePreferenceDistance
    }
    
    public enum AutoSplitMode
    {
        kAutoSplitModeNoSplit, 
        kAutoSplitModeTime, 
        kAutoSplitModeDistance
    }
    
      
    public enum ActivityTargetPreference {
        kActivityTargetPreferenceSteps, 
        kActivityTargetPreferenceDistance, 
        kActivityTargetPreferenceCalories 
    }
}
