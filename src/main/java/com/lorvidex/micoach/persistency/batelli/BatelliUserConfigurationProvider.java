/*
 * Assembles a BatelliUserConfiguration, the type BatelliUserConfigurationConverter reads, from the
 * stored user profile, local settings and saved Batelli preferences. get() first fills the
 * profile-derived data: user id, weight, height, age, units, coaching method, gender, heart-rate
 * and pace zones, activity tracking and the AWS flag. It then adds the preferences and the
 * auto-split settings. Along the way it converts units: profile weight is divided by 1000, birth
 * date becomes an age, zone speeds become paces, and auto-update minutes or kilometres or miles
 * become seconds or meters. The three injected services are the only state and are set once, at
 * construction.
 */
package com.lorvidex.micoach.persistency.batelli;

import com.lorvidex.micoach.client.store.domain.batelli.BatelliUserConfiguration;
import com.lorvidex.micoach.client.store.domain.batelli.BatelliZones;
import com.lorvidex.micoach.client.store.domain.batelli.preferences.CoachingMethodBatelli;
import com.lorvidex.micoach.client.store.domain.batelli.preferences.Units;
import com.lorvidex.micoach.client.store.domain.user.AutoUpdateMode;
import com.lorvidex.micoach.client.store.domain.user.CoachingMethod;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZone;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarkerUnits;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.utils.UtilsMath;
import com.google.inject.Inject;

import java.util.Date;

public class BatelliUserConfigurationProvider
{
    /**
     * Divisor applied to the profile weight before it is stored.
     */
    private static final int GRAMM_TO_KG = 1000;

    /**
     * Multiplier turning auto-update minutes into the seconds stored as a time-based split value.
     */
    private static final int MIN_TO_SEC = 60;

    /**
     * Multiplier turning kilometres into the meters stored as a distance-based split value.
     */
    private static final int KM_TO_METERS = 1000;

    private UserProfileService userProfileService;

    private BatelliPreferencesService batelliPreferencesService;

    private LocalSettingsService localSettingsService;

    /**
     * Guice supplies the three services. They are stored without null checks, so each must be
     * non-null before get() runs.
     */
    @Inject
    public BatelliUserConfigurationProvider(UserProfileService userProfileService,
        BatelliPreferencesService batelliPreferencesService,
        LocalSettingsService localSettingsService)
    {
        this.userProfileService = userProfileService;
        this.batelliPreferencesService = batelliPreferencesService;
        this.localSettingsService = localSettingsService;
    }

    /**
     * @return Batelli user configuration
     * @throws DataAccessException
     *             if data access fails
     */
    public BatelliUserConfiguration get() throws DataAccessException
    {
        // Only the profile step declares DataAccessException. If it throws, no configuration is
        // returned and preferences are never loaded.
        BatelliUserConfiguration configuration = new BatelliUserConfiguration();
        setupProfileData(configuration);
        setupBatelliPreferences(configuration);
        return configuration;
    }

    /**
     * Reads the profile once, while units, coaching method, user id and the AWS flag come from
     * local settings. Any unit preference other than METRIC becomes IMPERIAL, and any coaching
     * method other than HR becomes PACE.
     */
    private void setupProfileData(BatelliUserConfiguration configuration) throws DataAccessException
    {
        UserProfile profile = userProfileService.getEntity();
        configuration.setUserId(this.localSettingsService.getUserId());
        configuration.setWeight(profile.getWeight() / GRAMM_TO_KG);
        configuration.setHeight(profile.getHeight());
        // Age is computed against the current date on every call, so the same profile can give a
        // different age on a later call.
        configuration.setAge(UtilsMath.ageDifference(profile.getDateOfBirth(), new Date()));

        configuration
            .setUnits(this.localSettingsService.getDistanceUnitPreference() == UnitsOfMeasurement.METRIC
                ? Units.METRIC
                : Units.IMPERIAL);

        configuration.setCoachingMethod(this.localSettingsService.getCoachingMethod() == CoachingMethod.HR
            ? CoachingMethodBatelli.HR
            : CoachingMethodBatelli.PACE);

        configuration.setGender(profile.getGender());

        setupZones(configuration);

        setupActivityTracking(profile, configuration);

        configuration.setAwsEnabled(this.localSettingsService.getAWSEnabled());
    }

    private void setupActivityTracking(UserProfile profile, BatelliUserConfiguration configuration)
    {
        configuration.setActivityTracking(profile.getActivityTracking());
    }

    /**
     * The zones object is attached before it is filled, so when colour id 4 has no zone the
     * configuration still carries an empty BatelliZones rather than null. Only id 4 is
     * null-checked; ids 3, 2 and 1 are then read directly and must exist whenever 4 does.
     */
    private void setupZones(BatelliUserConfiguration configuration)
    {
        BatelliZones zones = new BatelliZones();
        configuration.setZones(zones);

        // Colour ids 4, 3, 2 and 1 are the red, yellow, green and blue zones
        MiCoachZone zone = userProfileService.getZoneForColorId(4);
        if (zone != null)
        {
            zones.setRedTopBpm(zone.getUpperBpmBoundary());
            zones.setRedTopPace(speedToPace(zone.getFastSpeedBoundary()));

            zone = userProfileService.getZoneForColorId(3);
            zones.setYellowTopBpm(zone.getUpperBpmBoundary());
            zones.setYellowTopPace(speedToPace(zone.getFastSpeedBoundary()));

            zone = userProfileService.getZoneForColorId(2);
            zones.setGreenTopBpm(zone.getUpperBpmBoundary());
            zones.setGreenTopPace(speedToPace(zone.getFastSpeedBoundary()));

            zone = userProfileService.getZoneForColorId(1);
            zones.setBlueTopBpm(zone.getUpperBpmBoundary());
            zones.setBlueTopPace(speedToPace(zone.getFastSpeedBoundary()));
            // Blue is the only zone whose lower bounds are also stored: lower bpm as the minimum
            // heart rate, and the slow speed boundary as the minimum pace.
            zones.setBlueMinBpm(zone.getLowerBpmBoundary());
            zones.setBlueMinPace(speedToPace(zone.getSlowSpeedBoundary()));
        }
    }

    /**
     * Converts the zone speed with thousandthMetersPerSecToKph, then turns km/h into a pace with
     * UtilsMath.speedToPace. The int cast drops any fractional part of that pace.
     */
    private int speedToPace(int speed)
    {
        final float speedKph = UtilsMath.thousandthMetersPerSecToKph(speed);
        final float pace = UtilsMath.speedToPace(speedKph);
        return (int) pace;
    }

    /**
     * Auto-update mode must be non-null. A time-based mode stores seconds (5 minutes gives 300), a
     * distance-based mode stores meters, and any other mode stores a null split mode with value 0,
     * which the converter turns into NO_SPLIT.
     */
    private void setupBatelliPreferences(BatelliUserConfiguration configuration)
    {
        configuration.setPreferences(this.batelliPreferencesService.loadPreferences());
        final AutoUpdateMode autoUpdateMode = this.localSettingsService.getAutoUpdateMode();
        if (autoUpdateMode.isTimeBased())
        {
            configuration.setAutoSplitMode(LapMarkerUnits.TIME);
            configuration.setAutoSplitValue(autoUpdateMode.getMinutes() * MIN_TO_SEC);
        }
        else if (autoUpdateMode.isDistanceBased())
        {
            configuration.setAutoSplitMode(LapMarkerUnits.DISTANCE);
            float distance = autoUpdateMode.getDistance();
            // Under the imperial preference the distance is converted with milesToKm first, so the
            // stored value is in meters in both unit systems.
            if (this.localSettingsService.getDistanceUnitPreference() == UnitsOfMeasurement.IMPERIAL)
            {
                distance = UtilsMath.milesToKm(distance);
            }
            // The cast truncates fractional meters, e.g. 1.2345 km gives 1234.
            configuration.setAutoSplitValue((int) (KM_TO_METERS * distance));
        }
        else
        {
            configuration.setAutoSplitMode(null);
            configuration.setAutoSplitValue(0);
        }
    }

    /**
     * @return the localSettingsService
     */
    public LocalSettingsService getLocalSettingsService()
    {
        return localSettingsService;
    }

}
