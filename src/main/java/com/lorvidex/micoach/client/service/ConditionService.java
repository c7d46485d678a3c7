package com.lorvidex.micoach.client.service;

import com.lorvidex.micoach.client.store.domain.narration.NarrationStoreData;
import com.lorvidex.micoach.client.store.domain.user.AccountStatus;
import com.lorvidex.micoach.client.store.domain.user.MediaStorageLocation;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.store.legacy.WorkoutStore;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.store.util.SDCardUtil;
import com.lorvidex.micoach.persistency.narration.NarrationService;
import com.lorvidex.micoach.persistency.narration.NarrationServiceProvider;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.google.inject.Inject;

/**
 * The Class ConditionService Service that checks system services status
 */
public class ConditionService
{

    /**
     * The local settings service.
     */
    @Inject
    private LocalSettingsService localSettingsService;

    /** The guest user service. */
    @Inject
    private GuestUserService guestUserService;

    /** The language code provider. */
    @Inject
    private LanguageCodeProvider languageCodeProvider;

    /** The narration service provider. */
    @Inject
    private NarrationServiceProvider narrationServiceProvider;

    /** The user profile service. */
    @Inject
    private UserProfileService userProfileService;

    /**
     * Return true if SD card is available. Returns true if not using SD card for backup.
     * 
     * @return true, if is storage ready
     */
    public boolean isStorageReady()
    {
        // False only when media storage is set to EXTERNAL and no SD card is present. Internal
        // storage needs no card.
        return SDCardUtil.hasSDCard() || !mediaStorageLocationIsSDCard();
    }

    /**
     * Media storage location is sdcard.
     * 
     * @return true, if successful
     */
    public boolean mediaStorageLocationIsSDCard()
    {
        return localSettingsService.getMediaStorageLocation() == MediaStorageLocation.EXTERNAL;
    }

    /**
     * Checks whether user has passcode set.
     * 
     * @return true, if successful
     */
    public boolean hasPasscode()
    {
        String passcodeStr = localSettingsService.getPasscode();
        return passcodeStr != null && passcodeStr.length() > 0;
    }

    /**
     * Checks whether user has activation code.
     * 
     * @return true, if successful
     */
    public boolean hasActivationCode()
    {
        String actCodeStr = localSettingsService.getActivationCode();
        return actCodeStr != null && actCodeStr.length() > 0;
    }

    /**
     * Check if we need to show storage location part of passcode selection screen.
     * 
     * @return true, if need to show storage location
     */
    public boolean needToShowStorageLocation()
    {
        // Raw user info entry 145 (default 2) is 1 when the upgrade screen has to be shown
        boolean showUpgradeScreen = localSettingsService.getRawUserInfoInt(145L, 2) == 1;
        // Even when the setting asks for the upgrade screen, the storage choice stays hidden if no
        // SD card is present.
        return showUpgradeScreen && SDCardUtil.hasSDCard();
    }

    /**
     * Checks if is narration file selected.
     * 
     * @return true, if is narration file selected
     */
    public boolean isNarrationFileSelected()
    {
        boolean result = false;

        NarrationService ns = narrationServiceProvider.get();

        if (ns != null)
        {
            NarrationStoreData narrationData = ns.getNarrationData();

            // && binds tighter than ||. The result is true when the stored data has a nonzero id
            // in the current language, or when the active narration setting is above zero,
            // whatever the data holds.
            if (narrationData != null && !(narrationData.getNarrationId() == 0)
                && narrationData.getLangCode().equals(languageCodeProvider.getLanguageCode())
                || localSettingsService.getActiveNarration() > 0)
            {
                result = true;
            }
        }
        else
        {
            // Without a narration service, only a positive active narration setting counts as
            // selected.
            if (localSettingsService.getActiveNarration() > 0)
            {
                result = true;
            }
        }

        return result;
    }

    /**
     * Checks if is user linked to account.
     * 
     * @return true, if is user linked to account
     */
    public boolean isUserLinkedToAccount()
    {
        AccountStatus accountStatus = getAccountStatus();

        // Needs a known account status and an email that the guest check does not flag. A Ghost
        // status can still pass here, while isUserGuest treats Ghost as a guest.
        return (accountStatus != AccountStatus.Unknown) && (!guestUserService.isGuestUser());
    }

    /**
     * Returns the cached account status.
     * 
     * @return the AccountStatus
     */
    private AccountStatus getAccountStatus()
    {

        // Unknown is the fallback when no profile is stored, so callers never get null.
        AccountStatus accountStatus = AccountStatus.Unknown;
        UserProfile userProfile = userProfileService.getUserProfile();
        if (userProfile != null)
        {
            accountStatus = userProfile.getAccountStatus();
        }

        return accountStatus;
    }

    /**
     * Checks if the user is guest.
     * 
     * @return true, if the user is a guest
     */
    public boolean isUserGuest()
    {
        AccountStatus accountStatus = getAccountStatus();

        // A missing profile maps to Unknown, so a user without a profile counts as a guest.
        return (accountStatus == AccountStatus.Unknown) || (accountStatus == AccountStatus.Ghost);
    }

    /**
     * Checks if is download narration file required.
     * 
     * @param requiredNarrationId
     *            the required narration id
     * @return true, if is download narration file required
     */
    public boolean isDownloadNarrationFileRequired(int requiredNarrationId)
    {
        NarrationService ns = narrationServiceProvider.get();
        // Stays false when the provider returns no narration service.
        boolean result = false;

        if (ns != null)
        {
            NarrationStoreData narrationData = ns.getNarrationData();
            // Missing narration data counts as id 0, which always makes a download required.
            int narrationId = (narrationData != null) ? narrationData.getNarrationId() : 0;

            // Reads as (required != 0 && required != current) || current == 0. With required 7 and
            // current 3 the result is true, with 5 and 5 it is false, with 0 and 3 it is false,
            // and with 0 and 0 it is true.
            result = ((requiredNarrationId != 0) && (requiredNarrationId != narrationId) || narrationId == 0);
        }

        return result;
    }

    /**
     * Returns whether this workout store is a SF workout. This method only makes that judgment taking into account the
     * workout type. It doesn't matter if there are trace entries or not in this case.
     * 
     * @param ws
     *            the ws
     * @return true, if is workout sf
     */
    public boolean isWorkoutSF(WorkoutStore ws)
    {
        boolean isSfWorkout = false;
        // A null store gives false instead of failing.
        if (ws != null)
        {
            CompletedWorkout entity = ws.getEntity();
            isSfWorkout = isWorkoutSf(entity);
        }

        return isSfWorkout;
    }

    /**
     * Checks if is workout sf.
     * 
     * @param entity
     *            the entity
     * @return true, if is workout sf
     */
    public boolean isWorkoutSf(CompletedWorkout entity)
    {
        // The entity must be non-null. STRENGTH_AND_FLEX always qualifies. CUSTOM qualifies only
        // with the strength-and-flexibility activity id, and no other type qualifies.
        return (WorkoutType.STRENGTH_AND_FLEX.equals(entity.getWorkoutType()) || (WorkoutType.CUSTOM.equals(entity
            .getWorkoutType()) && entity.getActivityTypeId() == ActivityTypeId.STRENGTH_AND_FLEXIBILITY.getId()));
    }

    /**
     * Return proper chart type for the summary screen.
     * 
     * @return the chart type
     */
    public int getChartTypeGivenScreenShape()
    {
        // Returns the same value on every call and reads no screen data.
        return 5;
    }

    /**
     * Use metric distance units.
     * 
     * @return true, if successful
     */
    public boolean useMetricDistanceUnits()
    {
        return localSettingsService.getDistanceUnitPreference() == UnitsOfMeasurement.METRIC;
    }

    /**
     * Checks if is workout planned.
     * 
     * @param completedWorkout
     *            the completed workout
     * @return true, if is workout planned
     */
    public boolean isWorkoutPlanned(final CompletedWorkout completedWorkout)
    {
        final WorkoutType type = completedWorkout.getWorkoutType();
        // Only these two types count. A CUSTOM workout with the strength-and-flexibility activity
        // does not count here, unlike in isWorkoutSf. The workout must be non-null.
        return (type == WorkoutType.PLAN || type == WorkoutType.STRENGTH_AND_FLEX);
    }
}
