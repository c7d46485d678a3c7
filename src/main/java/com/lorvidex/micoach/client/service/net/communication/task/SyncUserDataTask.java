/*
 * Runs one user-data sync with the server: it builds a form-style request describing the local
 * profile, units, device, screen and freshness timestamps, and stores everything the server sends
 * back. createRequest and processResponse are the two hooks this task fills in for its base task;
 * getMessageIdForError, init and getTitleResourceId are its other overrides. doSaveResponse writes
 * the response in a fixed order: profile, plans, custom workouts, settings, completed workouts,
 * narration, marketing content, strength-training tables and equipment. Some steps log and report
 * their own failures and carry on, while others throw and stop the remaining steps. Local settings
 * form shared state between the two halves: the initial-link-sync flag set after saving also
 * controls whether guest assessment data is sent on the next request.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.ConditionService;
import com.lorvidex.micoach.client.service.configuration.NetConfig;
import com.lorvidex.micoach.client.service.net.SyncStoreProvider;
import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.statistics.WorkoutUploadStatisticsService;
import com.lorvidex.micoach.client.service.net.communication.task.dto.SyncUserDataResponse;
import com.lorvidex.micoach.client.service.net.communication.task.dto.VideoFormat;
import com.lorvidex.micoach.client.service.net.communication.task.streamreader.WorkoutReaderDao;
import com.lorvidex.micoach.client.service.net.communication.task.util.DisplayMetricsProvider;
import com.lorvidex.micoach.client.service.workout.WorkoutComparator;
import com.lorvidex.micoach.client.store.domain.accessory.SfEquipmentEntry;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.store.domain.plan.sf.SfPlan;
import com.lorvidex.micoach.client.store.domain.user.AssessmentQuestionData;
import com.lorvidex.micoach.client.store.domain.user.Gender;
import com.lorvidex.micoach.client.store.domain.user.GlobalSettings;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutStatus;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.lorvidex.micoach.client.store.domain.workout.sf.SfMediaUrlEntry;
import com.lorvidex.micoach.client.store.domain.workout.sf.SfMovementInfoEntry;
import com.lorvidex.micoach.client.store.service.DeviceCommonService;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.store.util.StoreUtil;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.marketing.AboutTipsService;
import com.lorvidex.micoach.persistency.marketing.MarketingMessageService;
import com.lorvidex.micoach.persistency.marketing.NewsMessageService;
import com.lorvidex.micoach.persistency.marketing.ShoeDescriptionService;
import com.lorvidex.micoach.persistency.narration.NarrationDescriptionService;
import com.lorvidex.micoach.persistency.narration.NarrationService;
import com.lorvidex.micoach.persistency.plan.PlanService;
import com.lorvidex.micoach.persistency.user.GlobalSettingsService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.SettingsCopyHelper;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.persistency.workout.CustomWorkoutListService;
import com.lorvidex.micoach.persistency.workout.WorkoutDataFactory;
import com.lorvidex.micoach.persistency.workout.cardio.data.WorkoutDataService;
import com.lorvidex.micoach.persistency.workout.sf.SfEquipmentEntryService;
import com.lorvidex.micoach.persistency.workout.sf.SfMediaUrlEntryService;
import com.lorvidex.micoach.persistency.workout.sf.SfMovementInfoService;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.lorvidex.utils.UtilsMath;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.microedition.rms.RecordStoreException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Parameterised with SyncUserDataResponse, which is the type handed to processResponse. Most
 * collaborators arrive by field injection; the store provider is the only one passed through the
 * constructor.
 */
public class SyncUserDataTask extends AbstractHttpServerCommunicationTask<SyncUserDataResponse>
{
    
    /** Message version */
    private static final int SYNC_USER_DATA_MESSAGE_VERSION = 18;
    
    /**
     * Used as the binding name for the injected maxHistoryWorkouts field, so the history limit
     * sent to the server comes from whatever value is bound under this key.
     */
    public static final String MAX_HISTORY_WORKOUTS_KEY =
        "com.lorvidex.micoach.client.service.net.communication.task.SyncUserDataTask.MAX_HISTORY_WORKOUTS";
    
    public static final int DEFAULT_MAX_HISTORY_WORKOUTS = 30;
    
    /** User profile store service */
    @Inject
    private UserProfileService userProfileService;
    
    /** Movement info store service */
    @Inject
    private SfMovementInfoService movementInfoService;
    
    /** Marketing service */
    @Inject
    private MarketingMessageService marketingMessageService;
    
    /** Resource id for string describing what communication is doing */
    @Inject
    @Named("sync_user_data_status")
    private int resIdCommStatusSyncStr;
    
    /** Resource id for message which indicates we are linking with the server */
    @Inject
    @Named("sync_user_data_sync_with_server")
    private int resIdSyncWithServer;
    
    /** Resource id for message which indicates the fail of sync operation */
    @Inject
    @Named("sync_user_data_error")
    private int resIdCantSyncUserData;
    
    /** WorkoutComparator instance */
    @Inject
    private WorkoutComparator workoutComparator;
    
    /** CompletedWorkoutService instance */
    @Inject
    private CompletedWorkoutService completedWorkoutService;
    
    /** logger */
    private Logger logger = LoggerFactory.getLogger(getClass());
    
    /** News Messages store service */
    @Inject
    private NewsMessageService newsMessageService;
    
    /** About tips store service */
    @Inject
    private AboutTipsService aboutTipsService;
    
    /** Cardio Plan Service instance */
    @Inject
    private PlanService planService;
    
    /** SyncStoreProvider instance */
    private SyncStoreProvider storeProvider;
    
    /** MiCoach users condition service */
    @Inject
    private ConditionService conditionService;
    
    /** Default video format */
    @Inject
    @Named("defaultVideoFormat")
    private VideoFormat videoFormat;
    
    /** Sf specific */
    
    @Inject
    private ShoeDescriptionService shoeDescriptionService;
    
    /**
     * Holds the strength-training media URL table, which createSFMediaUrlIndexTableStore empties
     * and refills on every sync.
     */
    @Inject
    private SfMediaUrlEntryService urlEntryService;
    
    /**
     * Equipment table store; doSaveResponse replaces the content of its list with the server's
     * equipment entries.
     */
    @Inject
    private SfEquipmentEntryService equipmentEntryService;
    
    /**
     * Supplies the screenwd and screenht request parameters.
     */
    @Inject
    private DisplayMetricsProvider displayMetricsProvider;
    
    /**
     * Supplies the activation code and assessment answers for the request, and holds the
     * initial-link-sync flag that gates both the units copy after saving and the guest parameters.
     */
    @Inject
    private LocalSettingsService localSettingsService;
    
    /**
     * Custom workout list service.
     */
    @Inject
    private CustomWorkoutListService customWorkoutListService;
    
    /** Listener notified when the cardio plan was updated by the sync */
    @Inject
    private SyncCompletionListener syncCompletionListener;
    
    /** Max number of history workouts to request */
    @Inject
    @Named(MAX_HISTORY_WORKOUTS_KEY)
    private int maxHistoryWorkouts;

    /** Language code provider for getting current device's language code. */
    @Inject
	private LanguageCodeProvider languageCodeProvider;

    /** DeviceCommonService instance */
	@Inject
	private DeviceCommonService deviceCommon;

	/**
	 * The workout upload statistics service responsible for keeping track of
	 * the successful sync and workouts uploads.
	 */
	@Inject(optional = true)
	private WorkoutUploadStatisticsService workoutUploadStatisticsService;

	/**
	 * Workout data factory.
	 */
	@Inject
	private WorkoutDataFactory workoutDataFactory;

	/**
	 * Global settings service.
	 */
	@Inject
	private GlobalSettingsService globalSettingsService;

	/**
     * Constructor. 
     * 
     * @param context ..
     * @param storeProvider Store provider instance 
     * @param statusHandler ..
     * @param data ..
     */
    protected SyncUserDataTask(Context context, SyncStoreProvider storeProvider, ServerCommStatusHandler statusHandler,
        Bundle data)
    {
        // Passing the response class lets the base task know which type to hand to
        // processResponse.
        super(context, statusHandler, data, SyncUserDataResponse.class);
        // Kept so that narration data and the narration description store can be reached when the
        // request is built and when the response is saved.
        this.storeProvider = storeProvider;
        
        setServerURL(deviceCommon.getServerUrl());
    }
    
    /**
     * Saving is the only work done with the response. Record store and data access failures are
     * logged with their cause and then rethrown as a new ServerCommunicationException that carries
     * no cause, so the caller sees a generic communication failure.
     */
    @Override
    protected void processResponse(SyncUserDataResponse response) throws IOException
    {
    	try
		{
			// A ServerCommunicationException raised inside, such as a failed profile save, is not
			// caught by either block below and propagates unchanged.
			doSaveResponse(response);
		} catch (RecordStoreException e)
		{
			logger.error("Can not save sync response", e);
			throw new ServerCommunicationException();
		} catch (DataAccessException e)
		{
			logger.error("Can not save sync response", e);
			throw new ServerCommunicationException();
		}
    }
    
    /**
     * Saves the response received from backend.
     * 
     * @param response Response from the backend
     * @throws ServerCommunicationException If something went wrong during the sync
     * @throws RecordStoreException If the usage of record store failed
     * @throws DataAccessException If storing the data failed
     */
    private void doSaveResponse(SyncUserDataResponse response) throws ServerCommunicationException,
        RecordStoreException, DataAccessException
    {
        // Runs first; if the profile cannot be stored, the exception stops every later step, so no
        // plan or workout is written for a sync whose profile failed.
        saveUserProfile(response);
        
    	// plan
    	savePlan(response);
        
        // custom workouts
        saveCustomWorkouts(response);
        
        //global settings
        GlobalSettings globalSettings = response.getGlobalSettings();
        // Each step from here on writes as it goes, and the code shows no rollback: a failure in a
        // later step leaves the earlier writes in place.
        globalSettingsService.update(globalSettings);
        // Runs only after the server's global settings are stored, so whatever this helper writes
        // into the global settings service is not overwritten by the update above.
        SettingsCopyHelper.localSpeedPrefToGlobal(localSettingsService, globalSettingsService);

        // workouts
        updateCompletedWorkouts(response);
        
        // Narration descriptions
        updateNarrationDescriptions(response);
        
        // Shoe descriptions
        shoeDescriptionService.update(response.getShoeDescriptions());
        
        // News messages
        newsMessageService.updateList(response.getNewsMessages());
        
        // Marketing messages
        marketingMessageService.updateList(response.getMarketingMessages());
        
        // About theory tips
        aboutTipsService.updateList(response.getAboutTipsContents());
        
        // Followed by the movement info and equipment tables; together these three calls refresh
        // the strength-training reference data.
        createSFMediaUrlIndexTableStore(response);
        
        createSFMovementInfoTable(response);
        
        // The stored list is emptied and refilled with the server's equipment table before it is
        // handed back, so updateList receives exactly the server's entries and none of the old
        // ones.
        List<SfEquipmentEntry> currentEntries = equipmentEntryService.listEntities();
        currentEntries.clear();
        currentEntries.addAll(response.getEquipmentInfoTable());
        equipmentEntryService.updateList(currentEntries);
        
        // Copies the profile's units into local settings only once per account link. Setting the
        // flag afterwards makes later syncs skip this block and also stops addGuestParameters from
        // sending assessment data.
        if ((conditionService.isUserLinkedToAccount()) && !localSettingsService.isUserCompletedInitialLinkSync())
        {
            SettingsCopyHelper.profileUnitsToLocal(userProfileService.getUserProfile(), localSettingsService);
            localSettingsService.setUserCompletedInitialLinkSync(true);
        }
        
        // Injected as optional, so it may be null. It is reached only if every earlier step
        // finished without throwing, which makes it a record of a fully saved sync.
        if (workoutUploadStatisticsService != null)
		{
			workoutUploadStatisticsService.onSuccessfulSyncUserData();
		}
    }
    
    /**
     * @param response - response of user data synchronization with server
     * @throws DataAccessException exception
     */
    private void savePlan(SyncUserDataResponse response) throws DataAccessException
    {
        // A plan is written only when the server says it changed. A changed plan with no content
        // is stored as an empty CardioPlan, which replaces the local plan rather than leaving it
        // untouched.
        if (!response.isPlanDidntChange())
        {
            CardioPlan newCardioPlan;
            if (response.getNewPlan() == null)
            {
                newCardioPlan = new CardioPlan();
            }
            else
            {
                newCardioPlan = response.getNewPlan();
                // The listener hears only about a real new plan, not about a plan being emptied.
                syncCompletionListener.planUpdated();
            }
            planService.updateCardioPlan(newCardioPlan, true);
        }
        
        // Same rule as the cardio plan: a change with no plan stores an empty SfPlan. No listener
        // is notified for strength-training plans.
        if (!response.isSfPlanDidntChange())
        {
            SfPlan newSfPlan;
            if (response.getNewSFPlan() == null)
            {
                newSfPlan = new SfPlan();
            }
            else
            {
                newSfPlan = response.getNewSFPlan();
            }
            planService.updateSfPlan(newSfPlan, true);
        }
    }
    
    /**
     * Stores custom workouts. If any exception occurs then it is logged and swallowed as it is not a big deal that
     * custom
     * workouts are not stored. Safety has to be assured in the app layer, but not in the persistence.
     * 
     * @param response
     *            server response
     */
    private void saveCustomWorkouts(SyncUserDataResponse response)
    {
        // Clearing and saving are guarded separately, so a failed clear still lets the new list be
        // saved. Neither failure is rethrown, and the rest of the sync continues.
        try
        {
            customWorkoutListService.clearAll();
        }
        catch (DataAccessException e)
        {
            String message = "Unable to clear custom workout list.";
            logger.error(message, e);
            ReportUtil.logHandledException(message, e);
        }
        
        try
        {
            customWorkoutListService.updateList(response.getCustomWorkouts());
        }
        catch (DataAccessException e)
        {
            String message = "Unable to save custom workout list.";
            logger.error(message, e);
            ReportUtil.logHandledException(message, e);
        }
    }
    
    /**
     * Stores narration descriptions.
     * 
     * @param response
     *            server response.
     * @throws DataAccessException
     *             when storing fails.
     */
    private void updateNarrationDescriptions(SyncUserDataResponse response) throws DataAccessException
    {
        // Numbers the descriptions by their position in the server list, starting at 1: the first
        // entry gets order 1 and the fourth gets 4. The getter is called on every pass, so the
        // orders only reach the list stored below if it returns the same list object each time.
        for (int i = 0; i < response.getNarrationDescriptions().size(); i++)
        {
            response.getNarrationDescriptions().get(i).setDisplayOrder(i + 1);
        }
        
        // The narration description store comes from the constructor-supplied provider, not from
        // injection.
        NarrationDescriptionService narrationDescrtiptionService = storeProvider.getNarrationDescriptionService();
        narrationDescrtiptionService.updateList(response.getNarrationDescriptions());
    }
    
    /**
     * Updates completed workouts with the workouts returned by the server and cleans up the data
     * of workouts that are not preserved.
     * 
     * @param response Server response 
     */
    private void updateCompletedWorkouts(SyncUserDataResponse response)
    {

        // Must run before the saves below: it compares the server workouts against the local
        // copies still in the store, and the saves would overwrite those copies.
        deleteInvalidatedWorkoutData(response);

        // Remove the old completed uploaded workouts.
        deleteOldWorkouts();

        // Collects the timestamps whose workout data must survive cleanup. A set means a timestamp
        // found both locally and in the response is counted once.
        Set<Long> preservedWorkoutTsList = new HashSet<Long>();
		// Workouts with status DOWNLOADED_FROM_BATELLI are kept whatever the server sends.
		List<CompletedWorkout> localBatelliWorkouts = completedWorkoutService
				.listByWorkoutStatus(WorkoutStatus.DOWNLOADED_FROM_BATELLI);

		for (CompletedWorkout workout : localBatelliWorkouts) {
			preservedWorkoutTsList.add(workout.getWorkoutTs());
		}

		// Each server workout is converted and saved on its own. A failure is logged and reported,
		// and the loop goes on with the next one.
		for (WorkoutReaderDao workoutReaderDao : response
				.getWorkoutReaderDaos()) {
			try {
				CompletedWorkout target = createTarget(workoutReaderDao);
				completedWorkoutService.save(target);

				// Reached only after a successful save, so a workout that failed to store does not
				// protect its data from cleanup.
				preservedWorkoutTsList.add(target.getWorkoutTs());
			} catch (DataAccessException e) {
				String message = "Error creating workout store target.";
				logger.error(message, e);
				ReportUtil.logHandledException(message, e);
			}
		}

		// Receives the local DOWNLOADED_FROM_BATELLI timestamps plus those of the server workouts
		// that saved successfully.
		workoutDataFactory.cleanUpData(preservedWorkoutTsList);
	}

	/**
	 * Deletes invalidated reader and graph data for workouts that have been
	 * updated on the server.
	 * 
	 * @param response
	 *            the server response containing the workouts.
	 */
	private void deleteInvalidatedWorkoutData(SyncUserDataResponse response) {
		// createTarget is run a second time for each server workout in updateCompletedWorkouts.
		// This first pass only reads the local store and resets data; it saves nothing.
		WorkoutDataService service;
		for (WorkoutReaderDao workoutReaderDao : response
				.getWorkoutReaderDaos()) {
			try {
				CompletedWorkout target = createTarget(workoutReaderDao);
				CompletedWorkout byTimestamp = completedWorkoutService
						.findWorkoutByTimestamp(target.getWorkoutTs());
				// Data is reset only when a local workout with the same timestamp exists and the
				// comparator ranks the server copy above it. A workout that is new locally, or
				// ranks equal or lower, is left alone.
				if ((byTimestamp != null)
						&& (workoutComparator.compare(target, byTimestamp) > 0)) {
					service = workoutDataFactory
							.createDataService(byTimestamp);
					service.resetDatabase();
				}
			} catch (DataAccessException e) {
				// Per-workout failures are logged and reported, and the remaining workouts are
				// still checked.
				String message = "Error comparing workouts.";
				logger.error(message, e);
				ReportUtil.logHandledException(message, e);
			}
		}
	}
	
	/**
	 * Writes the server profile only when the profile service says an update is needed. A storage
	 * failure becomes a ServerCommunicationException with no cause and is not logged here, and it
	 * aborts doSaveResponse.
	 */
	private void saveUserProfile(SyncUserDataResponse response) throws ServerCommunicationException
	{
		UserProfile newProfile = response.getUserProfile();
		try
		{
			if (userProfileService.isUpdateNeeded(newProfile))
			{
				userProfileService.update(newProfile);
			}
		} catch (DataAccessException e)
		{
			throw new ServerCommunicationException();
		}
	}

	/**
	 * The entries go straight to updateList with no reset first, unlike the media URL table.
	 */
	private void createSFMovementInfoTable(SyncUserDataResponse response)
		throws DataAccessException
	{

		List<SfMovementInfoEntry> entries = response.getSfMovementInfoEntries();
        movementInfoService.updateList(entries);
			
	}
    
    /**
     * The store is reset before the new list is written. If updateList then throws, the table
     * stays empty and the exception stops the rest of the save.
     */
    private void createSFMediaUrlIndexTableStore(SyncUserDataResponse response)
    	throws DataAccessException
    {
        List<SfMediaUrlEntry> entries = response.getSfMediaUrlEntries();
        urlEntryService.resetDatabase();
        urlEntryService.updateList(entries);
    }
    
    /**
     * Reports the status message before any data is read. A LinkedHashMap keeps the parameters in
     * the order they are put.
     */
    @Override
    protected Map<String, Object> createRequest()
    {
        statusChanged(resIdSyncWithServer);
        Map<String, Object> postParameters = new LinkedHashMap<String, Object>();
        
        NarrationService narrationService = storeProvider.getNarrationService();
        // A profile read failure is turned into an unchecked IllegalStateException without its
        // cause, because this method declares no checked exceptions.
        UserProfile profile = null;
        try
        {
            profile = userProfileService.getEntity();
        }
        catch (DataAccessException e)
        {
            throw new IllegalStateException("Error accessing user profile.");
        }
        
        // Any preference other than METRIC is treated as imperial. The same test for gender sends
        // "2" for every value except MALE.
        boolean useKmDistUnit = profile.getDistanceUnitPreference() == UnitsOfMeasurement.METRIC;
        boolean useKgWeightUnit = profile.getWeightAndHeightUnitPreference() == UnitsOfMeasurement.METRIC;
        boolean isMale = profile.getGender() == Gender.MALE;
        
        addBaseParameters(postParameters);
        
        postParameters.put("gender", isMale ? "1" : "2");
        postParameters.put("weight", Integer.toString(profile.getWeight()));
        postParameters.put("height", Integer.toString(profile.getHeight()));
        // Calendar.DATE gives the day of the month.
        postParameters.put("dob_day", Integer.toString(profile.getBirthDateComponent(Calendar.DATE)));
        // The month component is zero-based, the server expects it one-based.
        postParameters.put("dob_month", Integer.toString(profile.getBirthDateComponent(Calendar.MONTH) + 1));
        postParameters.put("dob_year", Integer.toString(profile.getBirthDateComponent(Calendar.YEAR)));
        // Both unit preferences are encoded as "1" for metric and "2" otherwise.
        postParameters.put("dist_unit_pref", useKmDistUnit ? "1" : "2");
        postParameters.put("weight_unit_pref", useKgWeightUnit ? "1" : "2");
        
        // The profile, tips and plan timestamps describe how fresh the local copies are; the plan
        // timestamp falls back to 0 when the plan cannot be read.
        postParameters.put("prof_last_mod", Long.toString(profile.getLastModified()));
        postParameters.put("appvers", NetConfig.APP_VERSION);
        postParameters.put("osvers", "100");
        postParameters.put("tips_last_updated", Long.toString(profile.getGenericCoachTipsLastUpdated()));
        postParameters
            .put("cardio_plan_last_updated", Long.toString(getPlanLastUpdated()));
            // Sends 0 when no narration data is loaded.
            postParameters.put("narr_id",
            		String.valueOf(narrationService.getNarrationData() == null ?
            				0 : narrationService.getNarrationData().getNarrationId()));
        // News and marketing limits are fixed at 10 each, while the history limit comes from the
        // injected binding.
        postParameters.put("maxnews", Integer.toString(10));
        postParameters.put("maxhistory", Integer.toString(maxHistoryWorkouts));
        postParameters.put("maxmrktng", Integer.toString(10));
        // Thumbnail size is fixed at 50 by 50, independent of the screen size sent below.
        postParameters.put("thumbwd", Integer.toString(50));
        postParameters.put("thumbht", Integer.toString(50));
        // Uses the opposite encoding to dist_unit_pref: a metric user sends dist_unit_pref=1 and
        // units=2.
        postParameters.put("units", useKmDistUnit ? "2" : "1");
        postParameters.put("accdevices", StoreUtil.deviceAccessoriesToString(profile.getDeviceAccessories()));
        postParameters.put("screenwd", Integer.toString(displayMetricsProvider.getScreenWidth()));
        postParameters.put("screenht", Integer.toString(displayMetricsProvider.getScreenHeight()));
        postParameters.put("videoFormat", videoFormat.getFormatString());
        
        // Adds the assessment answers only for a guest who has not yet completed the initial link
        // sync.
        addGuestParameters(postParameters);

        // Stored as an Integer, not a String; the map holds Object values, so mixed value types
        // are allowed.
        postParameters.put("stats", 0);
        
        return postParameters;
    }
    
    
    /**
     * Adds common post parameters.
     * 
     * @param postParameters
     *            map to add parameters to.
     */
    private void addBaseParameters(Map<String, Object> postParameters)
    {
        // Message id and message version come first in every request built here; the target is
        // sent empty.
        postParameters.put("msg", "9");
        postParameters.put("vers", String.valueOf(SYNC_USER_DATA_MESSAGE_VERSION));
        postParameters.put("tgt", "");
        postParameters.put("actcode", localSettingsService.getActivationCode());
        postParameters.put("lang", languageCodeProvider.getLanguageCode());
        postParameters.put("devid", NetConfig.getClientDeviceId());
    }
    
    /**
     * Adds data related to guest user.
     * 
     * @param postParameters
     *            parameters to add guest related parameters.
     */
    private void addGuestParameters(Map<String, Object> postParameters)
    {
        // Once the linked-account branch of doSaveResponse sets the initial-link-sync flag, these
        // parameters stop being sent. The assessment data is read without a null check, so it must
        // exist for a guest at this point.
        if (conditionService.isUserGuest() && !localSettingsService.isUserCompletedInitialLinkSync())
        {
            AssessmentQuestionData aQuestion = localSettingsService.getAssessmentQuestionData();
            postParameters.put("aqtype", aQuestion.getQuestionType().getValue());
            postParameters.put("aqvalue", aQuestion.getAnswerValue());
        }
    }
    
    /**
     * Returns 0 when the stored plan cannot be read; the failure is logged and reported rather
     * than thrown, so the request is still built.
     */
    private long getPlanLastUpdated()
    {
        long lastUpdated = 0;
        try
        {
            lastUpdated = planService.getCardioPlan().getLastUpdated();
        }
        catch (DataAccessException e)
        {
            String message = "Can not get plan last updated field.";
            logger.error(message, e);
            ReportUtil.logHandledException(message, e);
        }
        return lastUpdated;
    }
    
    /**
     * Create target used to store the completed workout.
     * 
     * @param reader
     *            source of the data
     * @return workout read from the stream
     * @throws DataAccessException
     *             to indicate problems with local data access storage
     */
    private CompletedWorkout createTarget(WorkoutReaderDao reader) throws DataAccessException
    {
        // interval definition
        IntervalDefinition intervalDefinition = new IntervalDefinition();
        // The server's colour bar intervals become the workout's interval definition, set on the
        // target further down.
        intervalDefinition.setIntervals(reader.getColorBarIntervals());
        
        // statistics, durations are received in seconds
        WorkoutStatistics statistics = new WorkoutStatistics();
        // Durations arrive in seconds and are stored in milliseconds: 1800 seconds becomes
        // 1,800,000. The same value is used for both the GPS and the total duration.
        statistics.setTotalGPSDuration(reader.getWorkoutDuration() * 1000);
        statistics.setTotalWorkoutDuration(reader.getWorkoutDuration() * 1000);
        // The server distance goes through metersToFeet and then feetToMiles before it is stored.
        statistics.setTotalDistance(UtilsMath.feetToMiles(UtilsMath.metersToFeet(reader.getTotalDistance())));
        statistics.setTotalCalories(reader.getTotalCalories());
        statistics.setMinStrideRate(reader.getMinStrideRate());
        statistics.setMaxStrideRate(reader.getMaxStrideRate());
        statistics.setMinHeartRate(reader.getMinHeartRate());
        statistics.setMaxHeartRate(reader.getMaxHeartRate());
        
        CompletedWorkout target = new CompletedWorkout();
        // The type is looked up through WorkoutType.valueOf with the numeric id from the server.
        target.setWorkoutType(WorkoutType.valueOf(reader.getWorkoutTypeID()));
        // Every workout built here is marked SYNCRONIZED, unlike the DOWNLOADED_FROM_BATELLI
        // workouts that updateCompletedWorkouts keeps from the local store.
        target.setWorkoutStatus(WorkoutStatus.SYNCRONIZED);
        target.setCompletedWorkoutId(reader.getCompletedWorkoutID());
        target.setMiCoachWorkoutId(0);
        target.setActivityTypeId(reader.getActTypeID());
        // The server sends these flags as integers: only 1 means true, and any other value gives
        // false. The same rule applies to the GPS, heart rate monitor, SS and route flags.
        target.setAssessmentWorkout(reader.getIsAssessment() == 1);
        target.setWorkoutUsedGps(reader.getGpsActive() == 1);
        target.setWorkoutName(reader.getWorkoutName());
        // The workout timestamp set here is the key that findWorkoutByTimestamp and the preserved
        // timestamp set match on.
        target.setWorkoutTsInSec(reader.getLocalStartTime());
        target.setStatistics(statistics);
        target.setUserRating(reader.getUserRating());
        target.setUserNote(reader.getUserNote());
        target.setShoeId(reader.getShoeID());
        target.setCoachFeedback(reader.getCoachFeedback());
        target.setWorkoutOrderNumber(reader.getWorkoutOrderNumber());
        target.setIntervalWorkout(intervalDefinition);
        target.setWorkoutLTSessionId("");
        target.setWorkoutUsedHrm(reader.getHasHRMData() == 1);
        target.setWorkoutUsedSs(reader.getHasSSData() == 1);
        target.setAvgStrideRate(reader.getAvgStrideRate());
        target.setAvgHeartRate(reader.getAvgHeartRate());
        target.setHasAssociatedRoute(reader.getHasAssociatedRoute() == 1);
        target.setDeviceId(reader.getDeviceID());
        target.setDeviceAccessories(reader.getDeviceAccessories());
        // A server workout type of 1 maps to plan type 1 and any other value to 2; for example 3
        // gives 2.
        target.setPlanType(reader.getWorkoutType() != 1 ? 2 : 1);
        target.setSfTrainingComponents(reader.getTrainingComponents());
        target.setRunScore(reader.getRunScore());
        return target;
    }
    
    /**
     * Every failure maps to the same sync error message, whatever the throwable.
     */
    @Override
    protected int getMessageIdForError(Throwable e)
    {
        return resIdCantSyncUserData;
    }
    
    /**
     * Reads nothing from the bundle; everything this task needs is injected or passed to the
     * constructor.
     */
    @Override
    protected void init(Bundle bundle)
    {
    }
    
    @Override
    public int getTitleResourceId()
    {
        return resIdCommStatusSyncStr;
    }   
    
    /**
     * Deletes all completed and uploaded workouts.
     */
    private void deleteOldWorkouts() {
    	// Called before the server workouts are saved, so the fresh copies are not removed by this
    	// call.
    	completedWorkoutService.removeAllCompletedUploadedWorkouts();

	}
}
