/*
 * Holds the app-wide client that, once injected, prepares local storage and settings and keeps the
 * narration store and audio service in step. initialize() runs a fixed sequence: it clears the
 * communication error fields, picks a media storage location, creates the working folders and
 * purges the image cache. It then checks whether account credentials exist, passes the stored
 * language code to the language provider, seeds a default weight and height when credentials are
 * missing, reloads narration and starts audio. The static instance, set by the constructor, lets
 * code outside injection reach the same object and its accessors. The three public error fields
 * are shared mutable state read by getCommErrorStateString.
 */
package com.lorvidex.micoach.client;

import android.app.Application;
import android.content.Context;

import com.lorvidex.micoach.client.service.android.resources.FontLoaderService;
import com.lorvidex.micoach.client.service.display.DisplayMetricsService;
import com.lorvidex.micoach.client.service.media.AudioManagerService;
import com.lorvidex.micoach.client.service.net.SyncStoreProvider;
import com.lorvidex.micoach.client.service.net.communication.configuration.NetworkPreferences;
import com.lorvidex.micoach.client.store.domain.narration.NarrationStoreData;
import com.lorvidex.micoach.client.store.domain.user.GlobalSettings;
import com.lorvidex.micoach.client.store.domain.user.MediaStorageLocation;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.service.DeleteService;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.store.util.SDCardUtil;
import com.lorvidex.micoach.persistency.data.ImageCacheService;
import com.lorvidex.micoach.persistency.narration.NarrationDescriptionService;
import com.lorvidex.micoach.persistency.narration.NarrationService;
import com.lorvidex.micoach.persistency.narration.NarrationServiceProvider;
import com.lorvidex.micoach.persistency.user.GlobalSettingsService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.ui.home.me.voicepack.NarrationDownloadService;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base client class.
 *
 */
@Singleton
public class Client implements SyncStoreProvider
{
	public static boolean DISABLE_KILL_PRROCESS = false;
	
	/** Logger for this class. */
	private static final Logger LOGGER = LoggerFactory.getLogger(Client.class);
	
	/**
	 * Communication error code parts, where 0 means no error; a type of 0 makes
	 * getCommErrorStateString return an empty string whatever the other two hold.
	 */
	public int fCommError_Type = 0;
	public int fCommError_Action = 0;
	public int fCommError_Param = 0;
    
	
	/**
	 * Makes initialize run its sequence at most once per instance; it is set before any step runs,
	 * so a step that throws still leaves it true and a later call does nothing.
	 */
	private boolean initialized;
	
	/**
	 * The last constructed Client, assigned in both the constructor and initialize; getInstance
	 * returns null until a Client has been built.
	 */
	private static Client instance;
	
	/**
	 * Prefix removed from each folder path in makeNeededFolders so that java.io.File receives a
	 * plain filesystem path.
	 */
	private static final String FILE_AUTHORITY = "file:";
	
	@Inject
	private Application context;
	
	@Inject
	private LanguageCodeProvider languageCodeProvider;
	
	@Inject
	private NarrationServiceProvider narrationServiceProvider;
	
	@Inject
	private FilePathProvider filePathProvider;
	
	@Inject
	private DeleteService deleteService;
	
	@Inject
	private DisplayMetricsService displayMetricsService;
	
	@Inject
	private LocalSettingsService localSettingsService;
	
	@Inject
	private NetworkPreferences networkPreferences;
	
	@Inject
	private UserProfileService userProfileService;
	
	@Inject
	private ImageCacheService cacheService;
	
	@Inject
	private AudioManagerService audioManagerService;
	
	@Inject
	private NarrationDownloadService narrationDownloadService;
	
	@Inject
	private GlobalSettingsService globalSettingsService;
	
	@Inject
	private NarrationDescriptionService narrationDescriptionService;
	
	/**
	 * Not injected; getFontLoaderService creates it from the application context on first use.
	 */
	private FontLoaderService fontLoaderService;
	
	@Inject
	public Client()
	{
		instance = this;
	}

	/**
	 * @return an instance of this client
	 */
	public static Client getInstance()
	{
		return instance;
	}
	
	/**
	 * Initialize client after injection
	 * 
	 * @throws Exception
	 */
	public synchronized void initialize() throws Exception
	{
		if (!initialized)
		{
			initialized = true;
			instance = this;			
	    	resetCommErrorState();
			initMediaStoreLocation();
			makeNeededFolders();
			cacheService.purgeCache(0);   
			// True when the network preferences lack a user id or a token; the same flag triggers
			// the default weight and height below.
			boolean needSetDefaultWeight = initAccountDetails();
			// Runs after initAccountDetails, so the provider receives the language code as that
			// method left it.
			languageCodeProvider.setLangCode(localSettingsService.getLanguageCode());
			if (needSetDefaultWeight)
			{
				UserProfile userProfile = userProfileService.getUserProfile();
				// Fixed default values written to the stored profile, applied only when
				// credentials are missing.
				userProfile.setWeight(68039);
				userProfile.setHeight(172);
				userProfileService.update(userProfile);
			}
			// Any failure inside the narration refresh is logged and swallowed, so audio still
			// starts afterwards.
			refreshNarrationStore(); 
			audioManagerService.start();
		}
	}

	/**
	 * Initializes media storage location detecting an external storage.
	 */
	private void initMediaStoreLocation() {
		// A location is chosen only while it is UNSPECIFIED, and any other stored value is left as
		// is. A non-empty activation code forces INTERNAL; otherwise EXTERNAL is used only when
		// SDCardUtil reports a card, else INTERNAL.
		if ( localSettingsService.getMediaStorageLocation() == MediaStorageLocation.UNSPECIFIED)
		{
			// Has not been set up yet.
            localSettingsService.setRawUserInfoInt(145L, 1);

    		String actCode = localSettingsService.getActivationCode();
			if ( (actCode != null) && ( actCode.length() > 0 ) )
			{
				localSettingsService.setMediaStorageLocation(MediaStorageLocation.INTERNAL);
			}
			else
			{
				// Default to external, but only if an external media storage
				// device is actually available.
				if (SDCardUtil.hasSDCard())
				{
					localSettingsService.setMediaStorageLocation(MediaStorageLocation.EXTERNAL);
				}
				else
				{
					localSettingsService.setMediaStorageLocation(MediaStorageLocation.INTERNAL);
				}
			}
		}
	}
	
	/**
	 * takes care of the user account details. checks if current account doesn't contain
	 * an existing user and retains some user information.
	 * 
	 * @return true if account info has to be inited, false othervise 
	 */
	private boolean initAccountDetails() 
	{
		// An account counts as existing only when both a user id and a token are present; if
		// either is missing the method returns true.
		if (!(networkPreferences.hasUserId() && networkPreferences.hasToken()))
		{
			// retain some user information
	        String savedLangCode = localSettingsService.getLanguageCode();
	        String savePasscode = localSettingsService.getPasscode();
	                
	        if (savedLangCode != null && savedLangCode.length() > 0) 
	        {
	        	localSettingsService.setLanguageCode( savedLangCode );	                                
	        }

	        if (savePasscode != null && savePasscode.length() > 0)
	        {
	        	localSettingsService.setPasscode(savePasscode);
	        }
	        
	        return true;
		}
		return false;
	}
	
	private void makeNeededFolders() throws Exception
	{
		String[] paths =
				{
					filePathProvider.getWorkoutsFolderPath(),
					filePathProvider.getImageCacheFolderPath(),
					filePathProvider.getTempSoundsFolderPath(),
					filePathProvider.getMediaFolderPath()
				};
		
		for (String path : paths)
		{
			// Strip the "file:" from the path before putting it into a File object
			String validPath = path.replace(FILE_AUTHORITY, "");
			
			File directory = new File(validPath);
			// A plain file sitting at a folder path is deleted so a directory can replace it; if
			// the delete fails an IOException aborts the loop and later folders are not created.
			if (directory.exists() && directory.isFile() && !directory.delete())
			{
				throw new IOException("The file has to be a directory, but can not be deleted. path: " + path);
			}
			// Try and create the directory if it does not exist.			
			if (!directory.exists() && !directory.mkdirs())
			{
				// mkdirs also creates missing parent folders; a false result while the path is
				// still absent aborts with IOException.
				throw new IOException("Can not create directory. path: " + path);
			}
		}	
	}

	
	@Override
	public void refreshNarrationStore()
	{
		try
		{
			deleteService.flushTempNarrationFiles();
			// The narration service is fetched from the provider on each refresh, and audio is
			// refreshed before the narration data is reloaded.
			NarrationService narrationService = narrationServiceProvider.get();
			audioManagerService.refresh();
			narrationService.reload();
			NarrationStoreData narrationData = narrationService.getNarrationData();
			// A store counts as loaded when it is non-null and its language code is not the empty
			// string (a null code also passes); only then is its id saved as active and the
			// download service notified.
			if((narrationData != null) && (!"".equals(narrationData.getLangCode())))
			{
				// Set the active narration in the local preferences.
				localSettingsService.setActiveNarration(narrationData.getNarrationId());
				narrationDownloadService.notifyVoicePackChanged();
			}
			
		}
		catch (Throwable e)
		{
			// A missing data file here is OK
			LOGGER.debug("Can not load narration file.", e);
		}
	}
	
	public DisplayMetricsService getDisplayMetricsService()
	{
		return this.displayMetricsService;
	}
	
	/**
	 * @return the fonts of the application context, loaded on first use
	 */
	public synchronized FontLoaderService getFontLoaderService()
	{
		// Because the method is synchronized, concurrent first calls share a single loader
		// instance.
		if (fontLoaderService == null) {
			fontLoaderService = new FontLoaderService(context);
		}
		return fontLoaderService;
	}
	
	public GlobalSettings getGlobalSettings() {
		return this.globalSettingsService.getGlobalSettings();
	}
	
	public Context getContext()
	{
		return context;
	}

	
	@Override
	public NarrationService getNarrationService()
	{		
		// Delegates to the provider on each call, so callers get whatever the provider returns at
		// that moment.
		return narrationServiceProvider.get();
	}
	
	@Override
	public NarrationDescriptionService getNarrationDescriptionService()
	{
		return narrationDescriptionService;
	}

	public void resetCommErrorState()
	{
    	fCommError_Type = 0;
    	fCommError_Action = 0;
    	fCommError_Param = 0;
	}
	public String getCommErrorStateString()
	{
		String errInfoStr = "";
		if (fCommError_Type != 0)
		{
			if(fCommError_Param != 0)
			{
				// With type 3, action 2 and param 5 this yields " (3,2,5)"; with param 0 the else
				// branch yields " (3,2)". The leading space is part of the result.
				errInfoStr = " (" + Integer.toString(fCommError_Type) + "," + Integer.toString(fCommError_Action) + "," + Integer.toString(fCommError_Param) + ")";
			}
			else
			{
				errInfoStr = " (" + Integer.toString(fCommError_Type) + "," + Integer.toString(fCommError_Action) + ")";
			}
		}
		return errInfoStr;
	}
}
