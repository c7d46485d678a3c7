/*
 * Converts a user profile between its stored form and the server's profile payload, in both
 * directions, and uses the local settings service as a second source and target along the way.
 * createDto copies names, weight, height, gender and date of birth from the profile, and takes the
 * unit names and the server locale from local settings. It also writes one unit preference back
 * into local settings. createDao builds a fresh profile from the server payload and writes the
 * user id, the locale and the weight and height units into local settings. It takes
 * activity-tracker data, height and weight from the profile already saved on the device, so
 * savedProfile must not be null.
 */
package com.lorvidex.micoach.client.service.net.communication.task.v3.mapper;

import com.lorvidex.micoach.client.service.net.communication.task.dto.UnitOfDistance;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.GetUserProfileResponse;
import com.lorvidex.micoach.client.store.domain.user.AccountStatus;
import com.lorvidex.micoach.client.store.domain.user.Gender;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.util.DateUtils;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;

/**
 * User profile mapper, used to create dto from DAO and vice versa
 */
public class UserProfileMapper
{

    /**
     * Creates dto from DAO
     * 
     * @param userProfile
     *            profile object to be mapped in dto
     * 
     * @param localSettingsService
     *            The local settings service for reading configured user
     *            preferences
     * 
     * @param shouldUpgrade
     *            indicates that user should upgrade on profile creation
     * @return the created DTO
     */
    public static GetUserProfileResponse createDto(UserProfile userProfile, LocalSettingsService localSettingsService,
            boolean shouldUpgrade)
    {
        GetUserProfileResponse req = new GetUserProfileResponse();
        req.setFirstName(userProfile.getFirstName());
        req.setLastName(userProfile.getLastName());
        req.setUnitOfWeight(localSettingsService.getWeightUnitPreference().getName());
        req.setUnitOfHeight(localSettingsService.getHeightUnitPreference().getHeightName());
        // Distance is narrowed to two choices: METRIC gives KM, and any other preference gives
        // MILES.
        req.setUnitOfDistance(localSettingsService.getDistanceUnitPreference() == UnitsOfMeasurement.METRIC
                ? UnitOfDistance.KM.toString() : UnitOfDistance.MILES.toString());
        req.setWeightInGrammes(userProfile.getWeight());
        req.setHeightInCentimeters(userProfile.getHeight());
        // This is a side effect inside an otherwise read-only mapping: it stores the profile's
        // weight-and-height unit preference in local settings as the workout weight unit, so
        // removing it changes local state, not the dto.
        localSettingsService.setSfWorkoutWeightUnitPreference(userProfile.getWeightAndHeightUnitPreference());
        // getGender() is dereferenced without a check, so a profile with no gender fails here with
        // a NullPointerException.
        req.setGender(userProfile.getGender().getTextValue());

        // Date of birth is optional; when it is null the dto field is simply left unset.
        if (userProfile.getDateOfBirth() != null)
        {
            req.setDateOfBirth(DateUtils.formatDateToString(userProfile.getDateOfBirth()));
        }

        req.setLocale(localSettingsService.getServerLocale());
        req.setIsDefaultProfile(userProfile.isDefaultProfile());
        req.setShouldUpgrade(shouldUpgrade);
        return req;
    }

    /**
     * Creates DAO from dto
     * 
     * @param dto
     *            the dto representing profile object
     * 
     * @param localSettingsService
     *            service for reading and storing local user preferences
     * @param savedProfile
     *            profile object stored on the device
     * @return the newly created DAO
     * 
     */
    public static UserProfile createDao(GetUserProfileResponse dto, LocalSettingsService localSettingsService,
            UserProfile savedProfile)
    {
        UserProfile userProfile = new UserProfile();

        // A missing user id becomes 0, for example null gives 0 and 1234 gives 1234.
        userProfile.setId(dto.getUserId() == null ? 0 : dto.getUserId().intValue());
        // An id of 0 means no id, so the stored user id is only overwritten when the server
        // actually sent one.
        if (userProfile.getId() != 0)
        {
            localSettingsService.setUserId(userProfile.getId());
        }

        userProfile.setIsDefaultProfile(dto.isDefaultProfile());
        userProfile.setFirstName(dto.getFirstName());
        userProfile.setLastName(dto.getLastName());
        userProfile.setGender(Gender.fromValue(dto.getGender()));
        userProfile.setAccountStatus(AccountStatus.fromValue(dto.getAccountStatus()));
        userProfile.setEmailAddress(dto.getEmail());

        if (dto.getDateOfBirth() != null)
        {
            userProfile.setDateOfBirth(DateUtils.formatStringToDate(dto.getDateOfBirth()));
        }

        userProfile.setCountry(dto.getCountry());
        // The locale is written to local settings as received, without a null check, unlike the
        // date of birth above.
        localSettingsService.setServerLocale(dto.getLocale());

        // these values are taken over from the profile stored on the device
        userProfile.setActivityTrackerGoal(savedProfile.getActivityTrackerGoal());
        userProfile.setActivityTrackerResetTime(savedProfile.getActivityTrackerResetTime());
        userProfile.setActivityTrackerTargetType(savedProfile.getActivityTrackerTargetType());
        userProfile.setEnableActivityTracking(savedProfile.isEnableActivityTracking());

        // Height and weight are not taken from the server payload; the device's saved values win.
        userProfile.setHeight(savedProfile.getHeight());
        userProfile.setWeight(savedProfile.getWeight());

        // Without display preferences the distance unit falls back to METRIC; otherwise the server
        // string is converted with fromValue.
        if (dto.getDisplayPreferences() == null)
        {
            userProfile.setDistanceUnitPreference(UnitsOfMeasurement.METRIC);
        }
        else
        {
            userProfile.setDistanceUnitPreference(
                    UnitsOfMeasurement.fromValue(dto.getDisplayPreferences().getUnitOfDistance()));
        }

        // The same null check is repeated because weight and height units go to local settings
        // rather than into the profile, and both default to METRIC.
        if (dto.getDisplayPreferences() == null)
        {
            localSettingsService.setWeightUnitPreference(UnitsOfMeasurement.METRIC);
            localSettingsService.setHeightUnitPreference(UnitsOfMeasurement.METRIC);
        }
        else
        {
            localSettingsService
                    .setWeightUnitPreference(UnitsOfMeasurement.fromValue(dto.getDisplayPreferences().getUnitOfWeight()));
            localSettingsService
                    .setHeightUnitPreference(UnitsOfMeasurement.fromValue(dto.getDisplayPreferences().getUnitOfHeight()));
        }

        // Only null falls back to the default repository name; an empty string from the server is
        // kept as is.
        String repoName = dto.getRepoName();
        if (repoName == null)
        {
            repoName = "micoach-public";
        }

        userProfile.setFirmwareRepositoryId(repoName);
        userProfile.setScreenName(dto.getScreenName());

        // The profile's migration status is filled from the payload's transaction status field.
        userProfile.setMigrationStatus(dto.getTransactionStatus());

        return userProfile;
    }

}
