package com.lorvidex.micoach.client.service.net.communication.task.dto;

import java.util.HashMap;
import java.util.Map;

/**
 * Plain holder with no rules between its flags. A site can be marked enabled without being
 * connected, and nothing rejects that. Connected flags exist for six sites. Enabled flags exist
 * only for Strava, MyFitnessPal and Google Fit.
 */
public class AutoSharingPreferences {

    private boolean facebookConnected;

    private boolean twitterConnected;

    private boolean stravaConnected;

    private boolean myFitnessPalConnected;

    private boolean googleFitConnected;

    private boolean garminConnected;

    /**
     * Each site's preference object is null until its setter is called, so every getter below can
     * return null.
     */
    private SiteSpecificSharingPreferences twitterSharingPreferences;

    private SiteSpecificSharingPreferences facebookSharingPreferences;

    private SiteSpecificSharingPreferences myFitnessPalSharingPreferences;

    private SiteSpecificSharingPreferences stravaSharingPreferences;

    /**
     * miCoach has a preference object but no connected flag and no enabled flag.
     */
    private SiteSpecificSharingPreferences miCoachSharingPreferences;

    private SiteSpecificSharingPreferences googleFitSharingPreferences;

    private SiteSpecificSharingPreferences garminSharingPreferences;

    /**
     * The accessors keep this field's "is" prefix and its spelling, which gives isIsStavaEnabled()
     * and setIsStavaEnabled(). Renaming the field or the accessors changes the names that any
     * name-based mapping sees.
     */
    private boolean isStavaEnabled;

    private boolean isMyFitnessPalEnabled;

    private boolean isGoogleFitEnabled;

    /**
     * Created up front, so setAdditionalProperty never meets a null map. Being a HashMap, it
     * accepts a null name or value and keeps no insertion order.
     */
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * Gets whether the user has a valid connection with Facebook.
     * 
     * @return the facebookConnected
     */
    public boolean isFacebookConnected() {
        return this.facebookConnected;
    }

    /**
     * Sets whether the user has a valid connection with Facebook.
     * 
     * @param facebookConnected
     *            the facebookConnected to set
     */
    public void setFacebookConnected(boolean facebookConnected) {
        this.facebookConnected = facebookConnected;
    }

    /**
     * Gets whether the user has a valid connection with Twitter.
     * 
     * @return the twitterConnected
     */
    public boolean isTwitterConnected() {
        return this.twitterConnected;
    }

    /**
     * Sets whether the user has a valid connection with Twitter.
     * 
     * @param twitterConnected
     *            the twitterConnected to set
     */
    public void setTwitterConnected(boolean twitterConnected) {
        this.twitterConnected = twitterConnected;
    }

    /**
     * Gets whether the user has a valid connection with Strava.
     * 
     * @return the stravaConnected
     */
    public boolean isStravaConnected() {
        return this.stravaConnected;
    }

    /**
     * Sets whether the user has a valid connection with Strava.
     * 
     * @param stravaConnected
     *            the stravaConnected to set
     */
    public void setStravaConnected(boolean stravaConnected) {
        this.stravaConnected = stravaConnected;
    }

    /**
     * Gets whether the user has a valid connection with MyFitnessPal.
     * 
     * @return the myFitnessPalConnected
     */
    public boolean isMyFitnessPalConnected() {
        return this.myFitnessPalConnected;
    }

    /**
     * Sets whether the user has a valid connection with MyFitnessPal.
     * 
     * @param myFitnessPalConnected
     *            the myFitnessPalConnected to set
     */
    public void setMyFitnessPalConnected(boolean myFitnessPalConnected) {
        this.myFitnessPalConnected = myFitnessPalConnected;
    }

    /**
     * Gets whether the user has a valid connection with Google Fit.
     * 
     * @return the googleFitConnected
     */
    public boolean isGoogleFitConnected() {
        return this.googleFitConnected;
    }

    /**
     * Sets whether the user has a valid connection with Google Fit.
     * 
     * @param googleFitConnected
     *            the googleFitConnected to set
     */
    public void setGoogleFitConnected(boolean googleFitConnected) {
        this.googleFitConnected = googleFitConnected;
    }

    /**
     * Gets whether the user has a valid connection with Garmin.
     * 
     * @return the garminConnected
     */
    public boolean isGarminConnected() {
        return this.garminConnected;
    }

    /**
     * Sets whether the user has a valid connection with Garmin.
     * 
     * @param garminConnected
     *            the garminConnected to set
     */
    public void setGarminConnected(boolean garminConnected) {
        this.garminConnected = garminConnected;
    }

    /**
     * Gets whether the user has Strava automatic sharing enabled.
     * 
     * @return the isStavaEnabled
     */
    public boolean isIsStavaEnabled() {
        // The getter name keeps the field's "is" prefix, so it reads isIsStavaEnabled rather than
        // isStavaEnabled.
        return this.isStavaEnabled;
    }

    /**
     * Sets whether the user has Strava automatic sharing enabled.
     * 
     * @param isStavaEnabled
     *            the isStavaEnabled to set
     */
    public void setIsStavaEnabled(boolean isStavaEnabled) {
        this.isStavaEnabled = isStavaEnabled;
    }

    /**
     * Gets whether the user has MyFitnessPal automatic sharing enabled.
     * 
     * @return the isMyFitnessPalEnabled
     */
    public boolean isIsMyFitnessPalEnabled() {
        return this.isMyFitnessPalEnabled;
    }

    /**
     * Sets whether the user has MyFitnessPal automatic sharing enabled.
     * 
     * @param myFitnessPalEnabled
     *            the isMyFitnessPalEnabled to set
     */
    public void setIsMyFitnessPalEnabled(boolean myFitnessPalEnabled) {
        // The parameter name drops the "is" prefix of the field it sets.
        this.isMyFitnessPalEnabled = myFitnessPalEnabled;
    }

    /**
     * Gets whether the user has Google Fit automatic sharing enabled.
     * 
     * @return the isGoogleFitEnabled
     */
    public boolean isIsGoogleFitEnabled() {
        return this.isGoogleFitEnabled;
    }

    /**
     * Sets whether the user has Google Fit automatic sharing enabled.
     * 
     * @param googleFitEnabled
     *            the isGoogleFitEnabled to set
     */
    public void setIsGoogleFitEnabled(boolean googleFitEnabled) {
        this.isGoogleFitEnabled = googleFitEnabled;
    }

    /**
     * Gets the Twitter specific sharing preferences.
     * 
     * @return the twitterSharingPreferences
     */
    public SiteSpecificSharingPreferences getTwitterSharingPreferences() {
        return this.twitterSharingPreferences;
    }

    /**
     * Sets the Twitter specific sharing preferences.
     * 
     * @param twitterSharingPreferences
     *            the twitterSharingPreferences to set
     */
    public void setTwitterSharingPreferences(SiteSpecificSharingPreferences twitterSharingPreferences) {
        this.twitterSharingPreferences = twitterSharingPreferences;
    }

    /**
     * Gets the Facebook specific sharing preferences.
     * 
     * @return the facebookSharingPreferences
     */
    public SiteSpecificSharingPreferences getFacebookSharingPreferences() {
        return this.facebookSharingPreferences;
    }

    /**
     * Sets the Facebook specific sharing preferences.
     * 
     * @param facebookSharingPreferences
     *            the facebookSharingPreferences to set
     */
    public void setFacebookSharingPreferences(SiteSpecificSharingPreferences facebookSharingPreferences) {
        this.facebookSharingPreferences = facebookSharingPreferences;
    }

    /**
     * Gets the MyFitnessPal specific sharing preferences.
     * 
     * @return the myFitnessPalSharingPreferences
     */
    public SiteSpecificSharingPreferences getMyFitnessPalSharingPreferences() {
        return this.myFitnessPalSharingPreferences;
    }

    /**
     * Sets the MyFitnessPal specific sharing preferences.
     * 
     * @param myFitnessPalSharingPreferences
     *            the myFitnessPalSharingPreferences to set
     */
    public void setMyFitnessPalSharingPreferences(SiteSpecificSharingPreferences myFitnessPalSharingPreferences) {
        this.myFitnessPalSharingPreferences = myFitnessPalSharingPreferences;
    }

    /**
     * Gets the Strava specific sharing preferences.
     * 
     * @return the stravaSharingPreferences
     */
    public SiteSpecificSharingPreferences getStravaSharingPreferences() {
        return this.stravaSharingPreferences;
    }

    /**
     * Sets the Strava specific sharing preferences.
     * 
     * @param stravaSharingPreferences
     *            the stravaSharingPreferences to set
     */
    public void setStravaSharingPreferences(SiteSpecificSharingPreferences stravaSharingPreferences) {
        this.stravaSharingPreferences = stravaSharingPreferences;
    }

    /**
     * Gets the miCoach specific sharing preferences.
     * 
     * @return the miCoachSharingPreferences
     */
    public SiteSpecificSharingPreferences getMiCoachSharingPreferences() {
        return this.miCoachSharingPreferences;
    }

    /**
     * Sets the miCoach specific sharing preferences.
     * 
     * @param miCoachSharingPreferences
     *            the miCoachSharingPreferences to set
     */
    public void setMiCoachSharingPreferences(SiteSpecificSharingPreferences miCoachSharingPreferences) {
        this.miCoachSharingPreferences = miCoachSharingPreferences;
    }

    /**
     * Gets the Google Fit specific sharing preferences.
     * 
     * @return the googleFitSharingPreferences
     */
    public SiteSpecificSharingPreferences getGoogleFitSharingPreferences() {
        return this.googleFitSharingPreferences;
    }

    /**
     * Sets the Google Fit specific sharing preferences.
     * 
     * @param googleFitSharingPreferences
     *            the googleFitSharingPreferences to set
     */
    public void setGoogleFitSharingPreferences(SiteSpecificSharingPreferences googleFitSharingPreferences) {
        this.googleFitSharingPreferences = googleFitSharingPreferences;
    }

    /**
     * Gets the Garmin specific sharing preferences.
     * 
     * @return the garminSharingPreferences
     */
    public SiteSpecificSharingPreferences getGarminSharingPreferences() {
        return this.garminSharingPreferences;
    }

    /**
     * Sets the Garmin specific sharing preferences.
     * 
     * @param garminSharingPreferences
     *            the garminSharingPreferences to set
     */
    public void setGarminSharingPreferences(SiteSpecificSharingPreferences garminSharingPreferences) {
        this.garminSharingPreferences = garminSharingPreferences;
    }

    /**
     * @return the additionalProperties
     */
    public Map<String, Object> getAdditionalProperties() {
        // Returns the live map, not a copy. Puts or removals by the caller change this object's
        // state.
        return this.additionalProperties;
    }

    /**
     * @param name
     *            the property name
     * @param value
     *            the property value
     */
    public void setAdditionalProperty(String name, Object value) {
        // A repeated name replaces the earlier value, so only the last value for a name is kept.
        this.additionalProperties.put(name, value);
    }
}
