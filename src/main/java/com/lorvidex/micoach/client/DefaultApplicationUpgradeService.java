package com.lorvidex.micoach.client;

import android.content.Context;

import com.lorvidex.common.util.TextUtils;
import com.lorvidex.micoach.client.service.ApplicationUpgradeService;
import com.lorvidex.micoach.client.service.data.GetUserProfileDataProvider;
import com.lorvidex.micoach.client.service.scheduler.app_rating.AppRatingHelper;
import com.lorvidex.micoach.client.store.domain.user.GlobalSettings;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.util.InfoUtils;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.GlobalSettingsService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Default implementation of the application upgrade service.
 * 
 */
@Singleton
public class DefaultApplicationUpgradeService implements ApplicationUpgradeService
{
	private static final Logger LOGGER = LoggerFactory.getLogger(DefaultApplicationUpgradeService.class);
	
	/**
	 * "4.7.2.30.42432e5" splits into major 4, minor 7, maintenance 2, build 30 and revision
	 * 42432e5.
	 */
	private static final int MINOR_VERSION_POSITION = 1;
	private static final int BUILD_NUMBER_POSITION = 3;
	private static final int MAJOR_RELEASE_POSITION = 0;
	private static final int REVISON_NUNMBER_POSITION = 4;
	private static final int EXPECTED_APPLICATION_SPLITS_SIZE = 5;
	private static final int MAINTENANCE_VERSION_POSITION = 2;
	/**
	 * The dot is escaped because split takes a regular expression. An unescaped "." would match
	 * every character and leave no parts.
	 */
	private static final String VERSION_DELIMITER = "\\.";
	
	private LocalSettingsService localSettingsService;
	private Context context;
	private AppRatingHelper appRatingHelper;
	private GlobalSettingsService globalSettingsService;


	@Inject
	public DefaultApplicationUpgradeService(final Context appContext,
			final LocalSettingsService localSettingsService, final AppRatingHelper appRatingHelper,
			final GlobalSettingsService globalSettingsService)
	{
		// Keeps the application context, so this singleton does not hold a shorter-lived context
		// passed in.
		this.context = appContext.getApplicationContext();
		this.localSettingsService = localSettingsService;
		this.appRatingHelper = appRatingHelper;
		this.globalSettingsService = globalSettingsService;
	}

	@Override
	public void checkAndRunUpgrade()
	{
		String currentApplicationVersion = InfoUtils.getApplicationVersionName();
		
		String[] currentVersionSplits = currentApplicationVersion.split(VERSION_DELIMITER);
		// A current version without exactly five parts makes every call throw.
		if (currentVersionSplits.length != EXPECTED_APPLICATION_SPLITS_SIZE)
		{
			throw new IllegalStateException("You broke the versioning system!");
		}
		
		String lastKnownVersion = localSettingsService.getUpgradeApplicationVersion();
		
		// Upgrades run only when the stored version differs, and the new version is saved after
		// them. If runUpgrades throws, nothing is saved and the upgrades run again on the next
		// call.
		if (!lastKnownVersion.equals(currentApplicationVersion))
		{
			LOGGER.debug("Running upgrade from {} to {}", TextUtils.isEmpty(lastKnownVersion) ? "UNKNOWN" : lastKnownVersion, currentApplicationVersion);
			String[] lastVersionSplits = lastKnownVersion.split(VERSION_DELIMITER);
			
			runUpgrades(currentVersionSplits, lastVersionSplits);
			
			localSettingsService.setUpgradeApplicationVersion(currentApplicationVersion);
		}
	}

	/**
	 * Compares the two arrays of version splits at the given positions.
	 * 
	 * 
	 * @param currentVersionSplits
	 *            the current version
	 * @param previousVersionSplits
	 *            the previously known version
	 * @param positions
	 *            the numbers of the positions to compare
	 * @return true if both versions have the same length and are equal at all given positions
	 */
	private boolean compareVersionsAtPositions(String[] currentVersionSplits, String[] previousVersionSplits,
			Integer... positions)
	{
		boolean ret = true;
		// Versions with different numbers of parts count as different. Each given position must be
		// smaller than the array length.
		if (currentVersionSplits.length == previousVersionSplits.length)
		{
			for (Integer position : positions)
			{
				if (!currentVersionSplits[position].equals(previousVersionSplits[position]))
				{
					ret = false;
					break;
				}
			}
		}
		else
		{
			ret = false;
		}
		return ret;
	}
	
	/**
	 * Runs all upgrade parts.
	 * 
	 * @param currentVersionSplits
	 *            the version the user is in
	 * @param previousVersionSplits
	 *            the version the user has been in before
	 */
	private void runUpgrades(String[] currentVersionSplits, String[] previousVersionSplits)
	{
		runAppRatingUpgrade(currentVersionSplits, previousVersionSplits);
		checkPaceSpeedSettingUpgrade(previousVersionSplits);
		resetUserProfileProvider();
	}

	/**
	 * Reset user profile provider which causes a forced refresh of the user profile when next requested
	 */
	private void resetUserProfileProvider()
	{
		new GetUserProfileDataProvider(context, null, false).setLastModified(-1L);
	}

	/**
	 * Upgrade the app rating. Reset its timestamp when the major, minor or maintenance version has changed.
	 * 
	 * @param currentVersionSplits
	 *            the version the user is in.
	 * @param previousVersionSplits
	 *            the version the user has been in before.
	 */
	private void runAppRatingUpgrade(String[] currentVersionSplits, String[] previousVersionSplits)
	{
		if (!compareVersionsAtPositions(currentVersionSplits, previousVersionSplits, MAJOR_RELEASE_POSITION,
				MINOR_VERSION_POSITION, MAINTENANCE_VERSION_POSITION))
		{
			appRatingHelper.setTimestamp(0L);
		}
	}

	/**
	 * Performs a major app version check to ensure that the stored pace and speed globalsettings and other associated
	 * configurations are up to date with the current app version.
	 * 
	 * @param previousVersionSplits
	 *            the previous version numbers
	 */
	private void checkPaceSpeedSettingUpgrade(String[] previousVersionSplits)
	{
		// A stored version with no dot gives a single part and always gets the reset.
		if (previousVersionSplits.length == 1)
		{
			runPaceSpeedSettingUpgrade();
		}
		else
		{
			int previousMajorVersion = Integer.valueOf(previousVersionSplits[MAJOR_RELEASE_POSITION]);
			int previousMinorVersion = Integer.valueOf(previousVersionSplits[MINOR_VERSION_POSITION]);
			
			// 3.9 and 4.5.x reset the settings; 4.6 and later do not.
			if (previousMajorVersion < 4
				|| (previousMajorVersion == 4 && previousMinorVersion <= 5))
			{
				// up to 4.5.x of the application we need to reset all Pace and Speed values
				runPaceSpeedSettingUpgrade();
			}
		}
	}
	
	private void runPaceSpeedSettingUpgrade()
	{
		LOGGER.debug("resetting pace and speed settings to default");
		// Reset all GlobalSetting pace and speed values
		GlobalSettings globalSettings = globalSettingsService.getGlobalSettings();
		globalSettings.resetPaceSpeedSettingsToDefaults();
		
		// A failed update is only logged, and the swimming replacement below still runs.
		try
		{
			globalSettingsService.update(globalSettings);
		}
		catch (DataAccessException e)
		{
			LOGGER.error("Failed to reset speed and pace settings to defaults");
		}
		
		if (localSettingsService.getLastSelectedCardioActivityTypeId() == ActivityTypeId.SWIMMING.getId())
		{
			LOGGER.debug("Replacing swimming with other");
			localSettingsService.setLastSelectedCardioActivityTypeId(ActivityTypeId.OTHER.getId());
		}
	}
}
