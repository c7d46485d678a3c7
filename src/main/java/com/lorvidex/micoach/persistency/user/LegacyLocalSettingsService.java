package com.lorvidex.micoach.persistency.user;

import com.lorvidex.micoach.client.store.domain.user.AssessmentQuestionData;
import com.lorvidex.micoach.client.store.domain.user.AutoUpdateMode;
import com.lorvidex.micoach.client.store.domain.user.CoachingMethod;
import com.lorvidex.micoach.client.store.domain.user.CoachingMode;
import com.lorvidex.micoach.client.store.domain.user.MediaStorageLocation;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.user.UpdateReports;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarkerUnits;
import com.lorvidex.micoach.client.store.legacy.UserInfoStore;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.persistency.enums.PendingUserProfileImageAction;
import com.lorvidex.utils.UtilsVector;
import com.google.inject.Inject;

import java.util.Calendar;
import java.util.List;

/**
 * Implements LocalSettingsService on top of a single UserInfoStore. Apart from the store, the only
 * state is the language provider and the auto-pause helper, and both are fixed at construction.
 */
public class LegacyLocalSettingsService implements LocalSettingsService
{
	/**
	 * Backing key–value store; every value this class reads or writes passes through it as a
	 * string.
	 */
	private UserInfoStore userInfoStore;
	/**
	 * Kept in step with the stored language code by setLanguageCode.
	 */
	private LanguageCodeProvider languageCodeProvider;
	/**
	 * Built once in the constructor with a reference back to this service, and returned unchanged
	 * by autoPause().
	 */
	private AutoPauseSettings autoPauseSettings;
	
	/**
	 * Returned by getAgeOfConsent when no age is stored.
	 */
	private static final int DEFAULT_AGE_OF_CONSENT = 21;
	private static final boolean DEFAULT_AUTO_LAP_ENABLED = true;
	/**
	 * Used by getAutoLapValue only for TIME when no time value is stored; every other unit falls
	 * back to DEFAULT_AUTO_LAP_VALUE_DISTANCE instead.
	 */
	private static final int DEFAULT_AUTO_LAP_VALUE_TIME = 60000;
	private static final int DEFAULT_AUTO_LAP_VALUE_DISTANCE = 1;
	private static final LapMarkerUnits DEFAULT_AUTO_LAP_UNITS = LapMarkerUnits.DISTANCE;
	/**
	 * Seconds returned by getInWorkoutSecondsCountDown when nothing is stored.
	 */
	private static final int DEFAULT_COUNTDOWN = 3;
	/**
	 * Serves both as the default for an unset selection and as the value
	 * resetSelectedTrainingWorkout writes, so a reset selection reads the same as one never made.
	 */
	private static final int DEFAULT_SELECTED_TRAINING_WORKOUT =-1;
	/**
	 * Returned by getSwitchToRunTabIndex when no index has been stored.
	 */
	private static final int NO_SWITCH_TAB_INDEX = -1;

    /**
     * Guice supplies the store and the language provider. The auto-pause helper is built here
     * instead of being injected, and it receives this service.
     */
    @Inject
    public LegacyLocalSettingsService( UserInfoStore userInfoStore, LanguageCodeProvider languageCodeProvider )
    {
        this.userInfoStore = userInfoStore;
        this.languageCodeProvider = languageCodeProvider;
        this.autoPauseSettings = new DefaultAutoPauseSettingsService( this );
    }

    /**
     * All settings in this class are kept in userInfoStore, so clearing the store discards them
     * together.
     */
    @Override
    public void resetDatabase()
	{
        userInfoStore.clearStore();
	}

    @Override
    public void setActivationCode( String activationCode )
	{
        userInfoStore.setUserInfoString( -4488867249125314185L, activationCode );
	}
	
    @Override
    public String getActivationCode()
	{
		return userInfoStore.getUserInfoString( -4488867249125314185L );
	}
	
    @Override
    public void setLanguageCode( String languageCode )
	{
        // Writes the store first and then pushes the code to languageCodeProvider, so code that
        // reads the provider sees the new language without reloading from the store.
        userInfoStore.setUserInfoString( 4599833665123816234L, languageCode );
        languageCodeProvider.setLangCode( languageCode );
	}
	
    @Override
    public String getLanguageCode()
	{
		return userInfoStore.getUserInfoString( 4599833665123816234L );
	}
	
    @Override
    public String getLanguageCode( String defaultLanguageCode )
	{
		 // Only an empty stored string is replaced by the default. A null from the store is
		 // returned as null, because "".equals(null) is false.
		 String retval = getLanguageCode();
		 if( "".equals( retval ) )
		 {
			 retval = defaultLanguageCode ;
		 }
		 return retval;
	}
	
    @Override
    public String getPasscode()
	{
        return userInfoStore.getUserInfoString( 2834643947102591117L );
	}
	
    @Override
    public void setPasscode( String code )
	{
        userInfoStore.setUserInfoString( 2834643947102591117L, code );
	}

    @Override
    public void setPasscodeLock( boolean checkPassCode )
	{
        // Locked is stored as "2" and unlocked as "1", the reverse of the 1-means-true convention
        // most other flags here use.
        userInfoStore.setUserInfoString( -5520405936794714384L, checkPassCode ? String.valueOf( 2 ) : String.valueOf( 1 ) );		
	}
	
    @Override
    public boolean isPasscodeLocked()
	{
        // Any stored value other than "2", including null and "1", reads as unlocked.
        return String.valueOf( 2 ).equals( userInfoStore.getUserInfoString( -5520405936794714384L ) );
	}
	
    @Override
	public void setRequestedNarration( int narrationId )
	{
        userInfoStore.setUserInfoString( 3016223444214886997L, String.valueOf( narrationId ) );
	}
	
    @Override
	public int getRequestedNarration()
	{
        // Integer.valueOf throws NumberFormatException when the key holds null or non-digit text,
        // so a narration id must be stored before this is called. The Integer result is unboxed to
        // int.
        return Integer.valueOf( userInfoStore.getUserInfoString( 3016223444214886997L ) );
	}
	
    @Override
	public int getActiveNarration()
	{
        // Follows the same parse rule as getRequestedNarration. Requested and active narration use
        // separate keys, so setting one never changes the other.
        return Integer.valueOf( userInfoStore.getUserInfoString( -2390874067191426065L ) );
	}
	
    @Override
	public void setActiveNarration( int narrationId )
	{
        userInfoStore.setUserInfoString( -2390874067191426065L, String.valueOf( narrationId ) );
	}
	
    @Override
	public UnitsOfMeasurement getDistanceUnitPreference()
	{
        // Distance uses 2 as its metric code, while height and weight use 1. Any stored code other
        // than the metric one reads as IMPERIAL.
        return getLegacyUnitOfMeasurement( 5450310857807316623L, 2 );
	}
	
    @Override
	public UnitsOfMeasurement getHeightUnitPreference()
	{
        return getLegacyUnitOfMeasurement( -4798752372567121071L, 1 );
	}
	
    @Override
	public UnitsOfMeasurement getWeightUnitPreference()
	{
        return getLegacyUnitOfMeasurement( -4243236307682720658L, 1 );
	}

    @Override
	public void setDistanceUnitPreference( UnitsOfMeasurement unit )
	{
        // Writes 2 for METRIC and 1 for anything else, matching getDistanceUnitPreference.
        setLegacyUnitOfMeasurement( 5450310857807316623L, unit,
                                    2, 1 );
	}
	
    @Override
	public void setHeightUnitPreference( UnitsOfMeasurement unit )
	{
        // Height and weight store 1 for METRIC and 2 for anything else.
        setLegacyUnitOfMeasurement( -4798752372567121071L, unit,
                                    1, 2 );
	}
	
    @Override
	public void setWeightUnitPreference( UnitsOfMeasurement unit )
	{
        setLegacyUnitOfMeasurement( -4243236307682720658L, unit,
                                    1, 2 );
	}

    @Override
	public boolean hasNonMetricUnit()
	{
		// Returns true if any of the three unit keys holds something other than its metric code.
		// For example, distance "2", weight "1" and height "2" give true, because only height
		// fails its check. Each parseInt throws if its key is unset, so all three preferences must
		// already be stored.
		boolean retval = false ;

        if( Integer.parseInt( userInfoStore.getUserInfoString( 5450310857807316623L ) ) != 2)
		{
			retval = true ;
		}
        if( Integer.parseInt( userInfoStore.getUserInfoString( -4243236307682720658L ) ) != 1)
		{
			retval = true ;
		}
        if( Integer.parseInt( userInfoStore.getUserInfoString( -4798752372567121071L ) ) != 1)
		{
			retval = true ;
		}
		return retval ;
	}

    @Override
	public UnitsOfMeasurement getSfWorkoutWeightUnitPreference()
	{
        // Kept under a separate key from the general weight preference, with the same 1-is-metric
        // encoding, so this weight unit is set and read on its own.
        return getLegacyUnitOfMeasurement( 137L, 1 );
	}
	
	 @Override
		public void setSfWorkoutWeightUnitPreference( UnitsOfMeasurement unit )
		{
	        setLegacyUnitOfMeasurement( 137L, unit,
	        							1, 2 );
		}
	
	/**
	 * Any code other than valueForMetric maps to IMPERIAL, so an unknown code reads as imperial
	 * rather than being rejected. A null stored value makes parseInt throw NumberFormatException.
	 */
	private UnitsOfMeasurement getLegacyUnitOfMeasurement( long keyTorRetrieve, int valueForMetric )
	{
		String value = userInfoStore.getUserInfoString( keyTorRetrieve );
		return Integer.parseInt( value ) == valueForMetric ? UnitsOfMeasurement.METRIC : UnitsOfMeasurement.IMPERIAL;
	}
	
	private void setLegacyUnitOfMeasurement( long keyTorSet, UnitsOfMeasurement unit, int valueForMetric, int valueForImperial )
	{
		// Every unit other than METRIC, including null, writes valueForImperial.
		int i = unit == UnitsOfMeasurement.METRIC ? valueForMetric : valueForImperial;
        userInfoStore.setUserInfoString( keyTorSet, String.valueOf( i ) );
	}
	
    @Override    
	public boolean isUserCompletedInitialLinkSync()
	{
        // "1" reads as true and any other number as false. No default applies, so an unset key
        // throws NumberFormatException. The guest-sync and guest-startup flags below behave the
        // same way.
        return ( Integer.parseInt( userInfoStore.getUserInfoString( 4764350205563482813L ) ) == 1 );
	}
	
    @Override
	public void setUserCompletedInitialLinkSync( boolean completed )
	{
        // true is written as 1 and false as 2, the encoding the matching getter checks.
        userInfoStore.setUserInfoString( 4764350205563482813L, completed ? String.valueOf( 1 ) : String.valueOf( 2 ) );
	}
	
    @Override    
	public boolean isUserCompletedInitialGuestSync()
	{
        return ( Integer.parseInt( userInfoStore.getUserInfoString( -7231794743502856186L ) ) == 1 );
	}
	
    @Override
	public void setUserCompletedInitialGuestSync( boolean completed )
	{
        userInfoStore.setUserInfoString( -7231794743502856186L, completed ? String.valueOf( 1 ) : String.valueOf( 2 ) );
	}
	
    @Override	
	public void setUserCompletedInitialGuestStartup( boolean completed )
	{
        userInfoStore.setUserInfoString( -2160652862608147936L, completed ? String.valueOf( 1 ) : String.valueOf( 2 ) );
	}
	
    @Override	
	public boolean isUserCompletedInitialGuestStartup()
	{
        return ( Integer.parseInt( userInfoStore.getUserInfoString( -2160652862608147936L ) ) == 1 );
	}
	
    @Override
	public boolean isUserAlreadyWelcomed()
	{
        // The default of 2 means a user with no stored flag counts as not yet welcomed.
        int welcomedUser = getRawUserInfoInt( 136L, 2 );
        return welcomedUser == 1 ;
	}
	
    @Override
	public void setUserAlreadyWelcomed( boolean welcomed )
	{
        setRawUserInfoInt( 136L, welcomed ? 1 : 2 );
	}
	
    @Override
	public boolean isUserAlreadyRemindedToSync()
	{
        // Same 1/2 encoding as the welcome flag; an unset key reads as not reminded.
        int reminded = getRawUserInfoInt( -8134832546077137284L, 2 );
        return reminded == 1 ;
	}
	
    @Override
	public void setUserAlreadyRemindedToSync( boolean reminded )
	{
        setRawUserInfoInt( -8134832546077137284L, reminded ? 1 : 2 );
	}
	
    @Override
	public boolean isGuestModeSelected()
	{
        // Inverted encoding: 2 means guest, and the default of 1 makes an unset key read as not
        // guest.
        return getRawUserInfoInt( 3360166587865914834L, 1 ) == 2;
	}
	
    @Override
	public void setGuestModeSelected( boolean isGuest )
	{
        setRawUserInfoInt( 3360166587865914834L, isGuest ? 2 : 1 );
	}

    @Override
	public MediaStorageLocation getMediaStorageLocation()
	{
		MediaStorageLocation retval = MediaStorageLocation.UNSPECIFIED ;
        String legacyValue = userInfoStore.getUserInfoString( 135L ) ;
		// A null value leaves the result UNSPECIFIED. Otherwise the value is parsed: "2" gives
		// EXTERNAL and any other number gives INTERNAL.
		if( legacyValue != null && legacyValue.length() >= 0 )
		{        
			if( Integer.parseInt( legacyValue ) == 2 )
			{
				retval = MediaStorageLocation.EXTERNAL ;
			}
			else
			{
				retval = MediaStorageLocation.INTERNAL ;
			}
		}
        return retval ;
    }
	
    @Override
	public void setMediaStorageLocation( MediaStorageLocation mediaStorageLocation )
	{
        // Only EXTERNAL writes 2. INTERNAL, UNSPECIFIED and null all write 1, so UNSPECIFIED is
        // never stored and reads back as INTERNAL.
        int i = mediaStorageLocation == MediaStorageLocation.EXTERNAL ? 2 : 1;
        userInfoStore.setUserInfoString( 135L, String.valueOf( i ) );
	}

    @Override
	public boolean isMusicShuffle()
	{
        // "1" means shuffle is on; an unset key makes parseInt throw.
        return Integer.parseInt( userInfoStore.getUserInfoString( 3044670449593138852L ) ) == 1;
	}
	
    @Override
	public void setMusicShuffle( boolean shuffle )
	{
        int i = shuffle ? 1 : 2;
        userInfoStore.setUserInfoString( 3044670449593138852L, String.valueOf( i ) );
	}
	
    @Override
	public int getNarrationAndMusicBalance()
	{
        return Integer.parseInt( userInfoStore.getUserInfoString( -6077144914668817619L ) );
	}

    @Override
	public void setNarrationAndMusicBalance( int balance )
	{
		// The range check runs before the write, so a rejected value such as 41 or -1 leaves the
		// stored balance unchanged.
		if( balance < 0 || balance > 40 )
		{
			throw new IllegalArgumentException(); // 0..40 is the legal range
		}
        userInfoStore.setUserInfoString( -6077144914668817619L, String.valueOf( balance ) );
	}

    @Override	
	public CoachingMethod getCoachingMethod()
	{
        String legacyValue = userInfoStore.getUserInfoString( -5171608406775765016L );
        // The null check short-circuits, so an unset key gives PACE instead of throwing. "1" gives
        // HR, and any other number gives PACE.
        return legacyValue != null && 1 == Integer.parseInt( legacyValue ) ? CoachingMethod.HR : CoachingMethod.PACE;
	}
	
    @Override
	public void setCoachingMethod( CoachingMethod method )
	{
        userInfoStore.setUserInfoString( -5171608406775765016L, String.valueOf( method.getValue() ) );
	}

    @Override
	public void setCardioCoachingMode( CoachingMode mode )
	{
        userInfoStore.setUserInfoString( 3289248361667811837L, String.valueOf( mode.getValue() ) );
	}
	
    @Override
	public void setSfCoachingMode( CoachingMode mode )
	{
        // The strength-and-flexibility coaching mode has its own key, separate from the cardio
        // mode, so each is set and read independently.
        userInfoStore.setUserInfoString( 629072L, String.valueOf( mode.getValue() ) );
	}
	
    
    @Override
	public CoachingMode getCardioCoachingMode()
	{
        String legacyValue = userInfoStore.getUserInfoString( 3289248361667811837L );
        // There is no null guard, so an unset key throws before CoachingMode.fromValue is reached.
        return CoachingMode.fromValue( Integer.parseInt( legacyValue ) );
	}
	
    @Override
	public CoachingMode getSfCoachingMode()
	{
        String legacyValue = userInfoStore.getUserInfoString( 629072L );
        return CoachingMode.fromValue( Integer.parseInt( legacyValue ) );
	}
	
    @Override
	public void setGPSEnabledForWorkout( boolean enabled )
	{
        int i = enabled ? 1 : 2;
        userInfoStore.setUserInfoString( -5383886206071889217L, String.valueOf( i ) );
	}
	
    @Override
	public void setHRMEnabledForWorkout( boolean enabled )
	{
        int i = enabled ? 1 : 2;
        userInfoStore.setUserInfoString( -5384175356037717317L, String.valueOf( i ) );
	}
    
    @Override
    public boolean isSDMEnabledForWorkout()
    {
        // An unset key keeps setByUser at 2, which counts as off, instead of throwing the way the
        // GPS check does.
        String setByUserValue = userInfoStore.getUserInfoString( -5385582387307109862L );
        int setByUser = 2;
        if ( setByUserValue != null )
        {
            setByUser = Integer.parseInt( setByUserValue );
        }
        // All three conditions must hold: the stored user flag is 1, the last selected activity
        // type allows SDM, and strength-and-flexibility is not selected. If any one fails, the
        // result is false whatever the user flag says.
        boolean isEnabled = ( setByUser == 1 && isSDMEnabledForActivityType() && !isStrengthAndFlexSelected() );
        return isEnabled;
    }

    @Override
    public boolean isSDMEnabledForActivityType()
    {
        // Reads the same key as getLastSelectedCardioActivityTypeId, defaulting to RUN's id, so
        // the answer follows the user's most recent cardio activity choice.
        int lastSelectedActTypeID = getRawUserInfoInt( 4142299750278606518L, ActivityTypeId.RUN.getId() );
        return isSDMEnabledForActivityType( lastSelectedActTypeID );
    }
    
    @Override
    public boolean isSDMEnabledForActivityType( int activityTypeId )
    {
        // The decision rests entirely on ActivityTypeId's walking-or-running test.
        return ActivityTypeId.isWalkingOrRunningActivityType( activityTypeId );
    }
    
    @Override
    public void setSDMEnabledForWorkout( boolean enabled )
    {
        int i = enabled ? 1 : 2;
        userInfoStore.setUserInfoString( -5385582387307109862L, String.valueOf( i ) );
    }
	
    @Override
	public boolean isGPSEnabledForWorkout()
	{
        // Unlike the SDM check, this parse has no null guard, so an unset GPS flag throws
        // NumberFormatException.
        int legacyValue = Integer.parseInt( userInfoStore.getUserInfoString( -5383886206071889217L ) );
        // All three conditions must hold: the stored flag is 1, GPS is allowed for the last
        // selected activity type, and strength-and-flexibility is not selected.
        boolean isEnabled = ( legacyValue == 1 && isGPSEnabledForActivityType() && !isStrengthAndFlexSelected() );
        return isEnabled;
    }

    @Override
    public boolean isGPSEnabledForActivityType()
    {
        // Uses the same last-selected-activity key and RUN default as the SDM check.
        int lastSelectedActTypeID = getRawUserInfoInt( 4142299750278606518L, ActivityTypeId.RUN.getId() );
        return isGPSEnabledForActivityType( lastSelectedActTypeID );
    }

    @Override
    public boolean isGPSEnabledForActivityType( int activityTypeId )
	{
		boolean ret ;
        // The listed indoor and stationary types return false. Any type not listed falls to the
        // default and allows GPS.
        switch( ActivityTypeId.fromInt( activityTypeId ) )
		{
			case STRENGTH_AND_FLEXIBILITY:
			case YOGA:
			case AEROBICS:
			case CIRCUIT_TRAINING:
			case STATIONARY_BIKE_CYCLING:
			case DANCING:
			case INDOOR_ROWING:
			case TREADMILL:
			case CROSS_TRAINER:
				ret = false ;
				break ;
			default:
				ret = true ;
		}
		return ret ;
	}
	
    @Override
	public boolean isHRMEnabledForWorkout()
	{
        int legacyValue = Integer.parseInt( userInfoStore.getUserInfoString( -5384175356037717317L ) );
        // Only "1" enables the heart-rate monitor. Unlike GPS and SDM, this ignores the activity
        // type and the strength selection.
        return ( legacyValue == 1 );
	}
	
    @Override
	public AutoUpdateMode getAutoUpdateMode()
	{
        // The mode code chooses between a custom value kept under its own key (19 for distance, 29
        // for time) and fixed presets. For example, setAutoUpdateMode with a distance mode of 1.5
        // writes "1.5" to the distance key and 19 to the mode key, and this method then returns
        // AutoUpdateMode.distance(1.5f).
        int key = Integer.parseInt( userInfoStore.getUserInfoString( -5915318092413629610L ) );
        AutoUpdateMode retval ;
        
        if( key == 19 )
        {
            float distance = Float.parseFloat( userInfoStore.getUserInfoString( 5951996041459608660L ) );
            retval = AutoUpdateMode.distance( distance );			
        }
        else if( key == 29 )
        {
            // Parsed as a long and narrowed to int, which matches the int minutes that
            // setAutoUpdateMode writes.
            int time = (int) Long.parseLong( userInfoStore.getUserInfoString( 3974507593051320444L ) );
            retval = AutoUpdateMode.time( time );
        }
        else switch( key )
		{
            case 10:
				retval = AutoUpdateMode.distanceHalf();
				break;
            case 11:
				retval = AutoUpdateMode.distance1();
				break;
            case 12:
				retval = AutoUpdateMode.distance2();
				break;
            case 20:
				retval = AutoUpdateMode.time10Mins();
				break;
            case 21:
				retval = AutoUpdateMode.time10Mins();
				break;
			// Any code not listed above falls here, including the 1 that setAutoUpdateMode writes
			// for a mode that is neither time- nor distance-based, so that mode reads back as
			// never().
			default:
				retval = AutoUpdateMode.never();
		}
		return retval ;
	}
	
    @Override
	public void setAutoUpdateMode( AutoUpdateMode autoUpdateMode )
	{
        int legacyValue ;
		// Time is checked before distance, so a mode that reported both would be stored as
		// time-based. The custom value is written before the mode code.
		if( autoUpdateMode.isTimeBased() )
		{
			int time = autoUpdateMode.getMinutes();
            legacyValue = 29;
            // Only the value key for the chosen kind is overwritten; the other kind's custom value
            // stays in the store untouched.
            userInfoStore.setUserInfoString( 3974507593051320444L, String.valueOf( time ) );
		}
		else if( autoUpdateMode.isDistanceBased() )
		{
			float distance = autoUpdateMode.getDistance();
            legacyValue = 19;
            userInfoStore.setUserInfoString( 5951996041459608660L, String.valueOf( distance ) );
		}
		else
		{
            legacyValue = 1;
		}
        userInfoStore.setUserInfoString( -5915318092413629610L, String.valueOf( legacyValue ) );
	}
	
    @Override
	public boolean getManualUpdateMode()
	{
        String legacyValue = userInfoStore.getUserInfoString( 134L );
        // "1" means manual mode; an unset key makes parseInt throw.
        return Integer.parseInt( legacyValue ) == 1;
	}	
	
    @Override
	public void setManualUpdateMode( boolean mode )
	{
        int i = mode ? 1 : 2;		 
        userInfoStore.setUserInfoString( 134L, String.valueOf( i ) );
	}
	
    @Override
	public UpdateReports getUpdateReports()
	{
		UpdateReports retval = new UpdateReports();
        // Each of the six report flags has its own key and reads true only for "1". Every key must
        // be set, or parseInt throws.
        int time 	 = Integer.parseInt( userInfoStore.getUserInfoString( 5934239872936320573L ) );
        int distance = Integer.parseInt( userInfoStore.getUserInfoString( 428003203716403922L ) );
        int calories = Integer.parseInt( userInfoStore.getUserInfoString( -4509630380484871278L ) );
        int pace 	 = Integer.parseInt( userInfoStore.getUserInfoString( 6025388939739894919L ) );
        int targetPace = Integer.parseInt( userInfoStore.getUserInfoString( -1346663394288309508L ) );
        int hrm = Integer.parseInt( userInfoStore.getUserInfoString( 13348709549L ) );
		
        retval.setReportTime( time == 1 );
        retval.setReportDistance( distance == 1 );
        retval.setReportCalories( calories == 1 );
        retval.setReportPace( pace == 1 );
        retval.setReportTargetPace( targetPace == 1 );
        retval.setReportHrm( hrm == 1 );		

        return retval ;
	}
	
    @Override
	public void setUpdateReports( UpdateReports updateReports )
	{
		
        // Each flag maps true to 1 and false to 2, the encoding getUpdateReports expects.
        int time = updateReports.isReportTime() ? 1 : 2;
        int distance = updateReports.isReportDistance() ? 1 : 2;
        int calories = updateReports.isReportCalories() ? 1 : 2;
        int pace = updateReports.isReportPace() ? 1 : 2;
        int targetPace = updateReports.isReportTargetPace() ? 1 : 2;
        int hrm = updateReports.isReportHrm() ? 1 : 2;

        // All six keys are written on every call, so the stored set always matches the whole
        // object passed in.
        userInfoStore.setUserInfoString( 5934239872936320573L, String.valueOf( time ) );
        userInfoStore.setUserInfoString( 428003203716403922L, String.valueOf( distance ) );
        userInfoStore.setUserInfoString( -4509630380484871278L, String.valueOf( calories ) );
        userInfoStore.setUserInfoString( 6025388939739894919L, String.valueOf( pace ) );
        userInfoStore.setUserInfoString( -1346663394288309508L, String.valueOf( targetPace ) );
        userInfoStore.setUserInfoString( 13348709549L, String.valueOf( hrm ) );

    }
    
    @Override
    public AssessmentQuestionData getAssessmentQuestionData()
    {
        // The question type is always AVERAGE_SPEED. Only the answer is persisted, and it defaults
        // to 0.
        AssessmentQuestionData.QuestionType questionType = AssessmentQuestionData.QuestionType.AVERAGE_SPEED;
        int answer = getRawUserInfoInt( 5814734744653402529L, 0 );
        return new AssessmentQuestionData( questionType, answer );
    }
    
    @Override
    public void setAssessmentQuestionData( AssessmentQuestionData data )
    {
        // Stores only the answer value; the question type in data is not saved.
        setRawUserInfoInt( 5814734744653402529L, data.getAnswerValue() );
	}

	/**
	 * Normally, don't use this method!
	 */
    @Override
    public void setRawUserInfoInt( long key, int value )
    {
        // Stores the decimal form, so getRawUserInfoLong can read an int written here, and
        // getRawUserInfoInt can read a long within int range.
        userInfoStore.setUserInfoString( key, String.valueOf( value ) );
    }

	/**
	 * Normally, don't use this method!
	 */
    @Override
    public void setRawUserInfoBoolean( long key, boolean value )
    {
        // Writes "true" or "false"; calling getRawUserInfoInt on such a key throws
        // NumberFormatException.
        userInfoStore.setUserInfoString( key, String.valueOf( value ) );
    }

	/**
	 * Normally, don't use this method!
	 */
    @Override
    public int getRawUserInfoInt( long key, int defaultValue )
	{
		int retval = defaultValue ;
        String legacyValue = userInfoStore.getUserInfoString( key );
		// Both null and empty strings fall back to the default. Any other text must parse as an
		// int, or Integer.parseInt throws NumberFormatException, for example on a key written with
		// setRawUserInfoBoolean.
		if( legacyValue != null && legacyValue.length() > 0 )
		{
			retval = Integer.parseInt( legacyValue ) ;
		}
		return retval ;
	}

	/**
	 * Normally, don't use this method!
	 */
    @Override
    public boolean getRawUserInfoBoolean( long key, boolean defaultValue )
	{
		boolean retval = defaultValue ;
        String legacyValue = userInfoStore.getUserInfoString( key );
		if( legacyValue != null && legacyValue.length() > 0 )
		{
			// Boolean.parseBoolean is true only for "true", ignoring case, so a legacy flag stored
			// as "1" reads as false rather than falling back to the default.
			retval = Boolean.parseBoolean( legacyValue ) ;
		}
		return retval ;
	}

	/**
	 * Normally, don't use this method!
	 */
    @Override
    public void setRawUserInfoLong( long key, long value )
    {
        userInfoStore.setUserInfoString( key, String.valueOf( value ) );
    }

	/**
	 * Normally, don't use this method!
	 */
    @Override
    public long getRawUserInfoLong( long key, long defaultValue )
	{
		long retval = defaultValue ;
        String legacyValue = userInfoStore.getUserInfoString( key );
		if( legacyValue != null && legacyValue.length() > 0 )
		{
			// Follows the same null-or-empty rule as the int reader. Values written through the
			// int writer parse fine as long.
			retval = Long.parseLong( legacyValue ) ;
		}
		return retval ;
	}


	/**
	 * Normally, don't use this method!
	 */
    @Override
    public float getRawUserInfoFloat( long key, float defaultValue )
	{
		float retval = defaultValue ;
        String legacyValue = userInfoStore.getUserInfoString( key );
		if( legacyValue != null && legacyValue.length() > 0 )
		{
			// Accepts the text Float.toString writes, such as "60000.0", as well as plain integer
			// text such as "1".
			retval = Float.parseFloat( legacyValue ) ;
		}
		return retval ;
	}

	/**
	 * Normally, don't use this method!
	 */
    @Override
	public void setRawUserInfoString(long key, String value )
	{
        userInfoStore.setUserInfoString( key, value );
	}

	/**
	 * Normally, don't use this method!
	 */
    @Override
	public String getRawUserInfoString( long key, String defaultValue )
	{
		String retval = defaultValue ;
        String legacyValue = userInfoStore.getUserInfoString( key );
		// Only null is replaced by the default. An empty stored string is returned as is, unlike
		// the numeric readers, which treat empty as missing.
		if( legacyValue != null )
		{
			retval = legacyValue ;
		}
		return retval ;
				
	}

	/**
	 * Get a list of activity type IDs. When present, this list indicates
	 * the order of activity types for the Speed Display.
	 * 
	 * @return A list, or null if the list has not been defined.
	 */
    @Override
    public List<Long> getActivityTypeSpeedDisplayPrefs()
    {
        List<Long> vect = null;
        // Entries are separated by ';'. The result stays null whenever the store returns null for
        // this key.
        String flattenedStr = userInfoStore.getUserInfoString( 3683679566046495782L );
        if ( flattenedStr != null )
		{
            vect = UtilsVector.stringToList( flattenedStr, ';' );
		}
		return vect;
	}
	
	/**
	 * Set the list of activity type IDs.
	 * 
	 * @param vect
	 *           The list of IDs in the order which the IDs should be displayed.
	 * @return <code>true</code> or <code>false</code> indicating success/failure.
	 */
    @Override
    public boolean setActivityTypeSpeedDisplayPrefs( List<Long> vect )
    {
        boolean success = false;
        // When vectorToString returns null, nothing is written and false is returned, so the
        // previously stored list remains.
        String flattenedStr = UtilsVector.vectorToString( vect, ';' );
        if ( flattenedStr != null )
		{
            userInfoStore.setUserInfoString( 3683679566046495782L, flattenedStr );
            success = true;
		}
		return success;
	}
	
     
	/**
	 * Gets the user's current auto lap marker units. If the preference is not
	 * set, the API will return {@link #DEFAULT_AUTO_LAP_UNITS}.  This
	 * is the {@link LapMarkerUnits} enum
	 * {@link LapMarkerUnits#DISTANCE} by default.
	 * 
	 * @return
	 */
 	@Override
	public LapMarkerUnits getAutoLapUnits()
	{
		LapMarkerUnits result = DEFAULT_AUTO_LAP_UNITS;

        // The units are stored as the text setAutoLapUnits writes and parsed back with valueOf,
        // which throws IllegalArgumentException for any text that is not a constant name.
        String userInfoString = userInfoStore.getUserInfoString( 1000L );
		if ( userInfoString != null )
		{
			result = LapMarkerUnits.valueOf( userInfoString );
		}

		return result;
	}
	
	 /**
	 * Gets the user's current auto lap marker value based on their
	 * currently selected units. This value can be interpreted with
	 * {@link #getAutoLapUnits()}. 
	 * 
	 * To get auto lap values for a specific type of units, use
	 * {@link #getAutoLapValue(LapMarkerUnits)}.
	 * 
	 * @return
	 */
 	@Override
	public float getAutoLapValue()
	{
		// The value follows the selected units, so switching units with setAutoLapUnits changes
		// what this returns without touching either stored value.
		return getAutoLapValue(getAutoLapUnits());
	}
	
 	/**
	 * Returns <code>true</code> if auto lap markers are enabled.
	 * 
	 * @return <code>true</code> if auto lap markers are enabled,
	 *         <code>false</code> otherwise.
	 */
 	@Override
	public boolean isAutoLapMarkerEnabled()
	{
		// Stored as "true"/"false", and it reads as enabled when unset.
		return getRawUserInfoBoolean( 1002L, DEFAULT_AUTO_LAP_ENABLED );
	}
 
 	/**
	 * Sets whether or not auto lap markers are enabled.
	 * 
	 * @param enabled
	 *            <code>true</code> to enable auto lap markers,
	 *            <code>false</code> otherwise.
	 */
 	@Override
	public void setAutoLapMarkerEnabled( boolean enabled )
	{
        userInfoStore.setUserInfoString( 1002L, String.valueOf( enabled ) );
	}
 
 	/**
	 * Sets the user's current auto lap marker units. A separate values can be
	 * set based on the {@link LapMarkerUnits}. To set these values, see
	 * {@link #setAutoLapValue(float, LapMarkerUnits)}
	 * 
	 * @see #getAutoLapUnits()
	 * @see #getAutoLapValue(LapMarkerUnits)
	 * 
	 * @param units
	 */
 	@Override
	public void setAutoLapUnits( LapMarkerUnits units )
	{
        // Round-trips through getAutoLapUnits only while toString yields the constant's name,
        // since the getter uses valueOf.
        userInfoStore.setUserInfoString( 1000L, units.toString() );
	}
 
 	/**
	 * Sets the auto lap mode setting for the given units. Distance and time
	 * values are stored separately.
	 * 
	 * @see #getAutoLapValue(LapMarkerUnits)
	 * @see #getAutoLapUnits()
	 * 
	 * @param value
	 *            The value for the given units.
	 * @param units
	 *            The units used for the value.
	 */
 	@Override
	public void setAutoLapValue( float value, LapMarkerUnits units )
	{
		long key;

		// Only DISTANCE goes to the distance key; every other unit writes the time key.
		if ( units == LapMarkerUnits.DISTANCE )
		{
            key = 1001L;            
		}
		else
		{
            key = 1003L;            
		}

        userInfoStore.setUserInfoString( key, Float.toString( value ) );
	}
	
 	/**
	 * Gets the auto lap mode value for the given units. Typically you
	 * would use this method to get the values for all units then set the units
	 * using {@link #setAutoLapUnits(LapMarkerUnits)} to indicate the user's
	 * preference.
	 * 
	 * @see #setAutoLapValue(float, LapMarkerUnits)
	 * @see #setAutoLapUnits(LapMarkerUnits)
	 * 
	 * @param units
	 *            The units to get the value for.
	 * @return
	 */
 	@Override
	public float getAutoLapValue( LapMarkerUnits units )
	{
		long key;
		int defaultValue;

		// Only TIME reads the time key; every other unit reads the distance key. The int default
		// widens to float, so an unset time value returns 60000.0 and an unset distance value
		// returns 1.0.
		if ( units == LapMarkerUnits.TIME )
		{
            key = 1003L;
            defaultValue = DEFAULT_AUTO_LAP_VALUE_TIME;
		}
		else
		{
            key = 1001L;
            defaultValue = DEFAULT_AUTO_LAP_VALUE_DISTANCE;
		}

		return getRawUserInfoFloat( key, defaultValue );
	}	
	
	/**
	 * The training zones get dirty every time a fittest is run.
	 * 
	 * @param isDirty
	 *            Indicates if the training zones are out of date with the most
	 *            recent fittest.
	 */
 	@Override
	public void setZonesDirty(boolean isDirty)
	{
        // Stored as "true"/"false"; setActiveFitTestWorkout also sets it to true.
        userInfoStore.setUserInfoString( 1200L, String.valueOf( isDirty ) );
	}
	
	/**
	 * Are the training zones out of date with the most recent fittest?
	 * @return <code>true</code> if the zones are out of date, <code>false</code> otherwise.
	 */
 	@Override
	public boolean isZonesDirty()
	{
		boolean result = false;
		
        String value = userInfoStore.getUserInfoString( 1200L );
		if (value != null)
		{
			// Boolean.valueOf is true only for "true", ignoring case, and an unset key leaves the
			// result false.
			result = Boolean.valueOf(value);
		}
		return result;		
	}
	
 	/**
 	 * Sets the timestamp for a completed workout to use in determining the user's coaching zones 
	 * @param completedWorkout
	 */
 	@Override
	public void setActiveFitTestWorkout(CompletedWorkout completedWorkout)
	{
		// Rejects null and non-fit-test workouts before anything is written, so a failed call
		// leaves both the timestamp and the dirty flag as they were.
		if (completedWorkout == null || completedWorkout.isFitTest() == false)
		{
			throw new IllegalArgumentException(completedWorkout + " is not a fit test.");
		}		
	
        // Stores only the workout's timestamp, not the workout itself; getActiveFitTestWorkoutTs
        // parses it back.
        userInfoStore.setUserInfoString( 1201L, String.valueOf( completedWorkout.getWorkoutTs() ) );	
			
		// Zones are now dirty, since the user has to use the new workout.
		setZonesDirty(true);
	}
	
	/**
	 * Gets the timestamp of the {@link CompletedWorkout} that represents
	 * the most recent fittest. This only represents a fittest. To get
	 * the correct zones, the user must recalculate them.
	 * 
	 * @see {@link #isZonesDirty()}.
	 * @return
	 */
 	@Override
	public long getActiveFitTestWorkoutTs()
	{
		// -1 signals that no fit-test timestamp is stored.
		long result = -1;
        String value = userInfoStore.getUserInfoString( 1201L );
        if ( value != null )
		{
            result = Long.valueOf( value );
		}
		return result;
	}

 	/**
 	 * Get the accessor to change settings for Auto Pause feature. 
 	 * @see AutoPauseSettings
 	 *
 	 * @return The Auto Pause Settings instance.
 	 */
 	@Override
	public AutoPauseSettings autoPause()
	{
		// Returns the same instance on every call, the one created in the constructor.
		return autoPauseSettings;
	}
	
	/**
	 * Sets whether tracking is enabled.
	 */
 	@Override
	public void setTrackingEnabled(boolean isEnabled)
	{
        userInfoStore.setUserInfoString( 1400L, String.valueOf( isEnabled ) );
	}

 	/**
	 * Is tracking enabled?
	 * @return
	 */
 	@Override
    public boolean isTrackingEnabled()
	{
        // Tracking counts as enabled until it is explicitly turned off.
        boolean isEnabled = getRawUserInfoBoolean( 1400L, true );
        return isEnabled;
	}

	/**
	 * Returns the userId.
	 * @return
	 */
 	@Override
	public long getUserId()
	{
        // Returns 0 when no user id is stored.
        long userId = getRawUserInfoLong( 1401L, 0l );
        return userId;
	}
 
 	/**
	 * Update the userId
	 * @param userId
	 */
 	@Override
	public void setUserId(long userId)
	{
        setRawUserInfoLong( 1401L, userId );
	}

 	/**
	 * Sets the timestamp for the last time when the microgoal progress notification was send to the user.
	 */
 	@Override
	public void setLastWeekMicrogoalProgressNotificationTS( long timestamp )
	{
        setRawUserInfoLong( 1601L, timestamp );
	}

	/**
	 * Returns the timestamp for the last time when the microgoal progress notification was send to the user.
	 * @return
	 */
 	@Override
	public long getLastWeekMicrogoalProgressNotificationTS()
	{
        // Returns -1 when no notification time has been recorded.
        long timestamp = getRawUserInfoLong( 1601L, -1 );
        return timestamp;
	}

	/**
	 * Get the Ts of when the boost started.
	 * @return the Ts of when the boost started, 0 if not set.
	 */
 	@Override
	public long getBoostStartTime()
	{
        // Returns 0 when no boost start time is stored.
        long boostStartTimems = getRawUserInfoLong( 1701L, 0 );
		return boostStartTimems;
	}
	
	/**
	 * Sets the Ts of when the boost started.
	 * @param boostStartTimems is the Ts of when the boost started.
	 */
 	@Override
	public void setBoostStartTime( long boostStartTimems )
	{
        setRawUserInfoLong( 1701L, boostStartTimems );
	}
	
	/**
	 * Set if the user has seen the welcome screens.
	 */
 	@Override
	public void setHasUserSeenWelcome(boolean hasSeen)
	{
        // Writes "true"/"false", the form isUserSeenWelcome reads with its boolean reader.
        userInfoStore.setUserInfoString(1500L, String.valueOf(hasSeen));
	}
	
	/**
	 * Determine if the user has seen the welcome screens.
	 * @return
	 */
 	@Override
    public boolean isUserSeenWelcome()
	{
        boolean hasSeen = getRawUserInfoBoolean( 1500L, false );
        return hasSeen;
	}

    /**
	 *
     * Return boolean flag if Batelli dual mode is enabled for Workout
     * @return
     */
    @Override
    public boolean isBatelliDualModeEnabledForWorkout()
    {
        // Uses the 1/2 int encoding, so an unset key reads as disabled. seFSTemporaryDisabled also
        // writes this flag.
        return getRawUserInfoInt( 1403L,
                2 ) == 1;
    }

    /**
	 *
     * Set boolean flag if Batelli dual mode is enabled for Workout
     * @param enabled
     */
    @Override
    public void setBatelliDualModeEnabledForWorkout( boolean enabled )
    {
        setRawUserInfoInt( 1403L,
                enabled ? 1 : 2 );
    }

    /**
	 *
     * Set name of the Microgoal
     * @param microgoalName
     */
    @Override
    public void setMicrogoalName( String microgoalName )
    {
        setRawUserInfoString( 1404L, microgoalName );
    }

    /**
	 *
     * Get a name of the Microgoal
     * @return
     */
    @Override
    public String getMicrogoalName()
    {
        // Returns null when no name is stored.
        return getRawUserInfoString( 1404L, null );
    }

    /**
	 *
     * Set the cardio plan name of the Microgoal
     * @param cardioPlanName
     */
    @Override
    public void setMicrogoalCardioPlanName( String cardioPlanName )
    {
        setRawUserInfoString( 1405L, cardioPlanName );
    }

    /**
	 *
     * Get the cardio plan name of the Microgoal
     * @return
     */
    @Override
    public String getMicrogoalCardioPlanName()
    {
        return getRawUserInfoString( 1405L, null );
    }

    /**
	 *
     * Set start time
     * @param time is start time of the microgoal
     */
    @Override
    public void setMicrogoalStartTs( long time )
    {
        setRawUserInfoLong( 1406L, time );
    }

    /**
	 *
     * Get start time of the Microgoal
     * @return
     */
    @Override
    public long getMicrogoalStartTs()
    {
        // Returns 0 when no start time is stored.
        return getRawUserInfoLong( 1406L, 0L );
    }

    /**
	 *
     * Set if sensors should be used as MockSensors
     * @param mockSensorsEnabled
     */
    @Override
    public void setMockSensorsEnabled( boolean mockSensorsEnabled )
    {
        setRawUserInfoBoolean( 1801L, mockSensorsEnabled );
    }

    /**
	 *
     * Determine if sensors should be used as MockSensors
     * @return
     */
    @Override
    public boolean getMockSensorsEnabled()
    {
        // Mock sensors stay off unless they have been explicitly enabled.
        return getRawUserInfoBoolean( 1801L, false );
    }

    /**
	 *
     * Set path of the Batelli mock session file
     * @param batelliMockSyncFileUri
     */
    @Override
    public void setBatelliMockSessionFilePath( String batelliMockSyncFileUri )
    {
        setRawUserInfoString( 1802L, batelliMockSyncFileUri );
    }

    /**
	 *
     * Get path of the Batelli mock session file
     * @return the path, or null if not set
     */
    @Override
    public String getBatelliMockSessionFilePath()
    {
        return getRawUserInfoString( 1802L, null );
    }

    /**
	 *
     * Use AWS or not
     * @return boolean
     */
    @Override
    public boolean getAWSEnabled()
    {
        return getRawUserInfoBoolean( 1803L, false );
    }

    /**
	 *
     * Set AWS flag
     * @param awsEnabled
     */
    @Override
    public void setAWSEnabled( boolean awsEnabled )
    {
        setRawUserInfoBoolean( 1803L, awsEnabled );
    }

    /**
	 *
     * Set Date when user data was updated last time
     * @param timeInMillis
     */
    @Override
    public void setUserDataUpdatedTimestamp( long timeInMillis )
    {
        setRawUserInfoLong( 1901L, timeInMillis );
    }

    /**
	 *
     * Get Date when user data was updated last time
     * @return long
     */
    @Override
    public long getUserDataUpdatedTimestamp()
    {
        // Returns 0 when no update time is stored.
        return getRawUserInfoLong( 1901L, 0l );
    }

    /**
	 *
     * Set the server locale
     * @param locale
     */
    @Override
    public void setServerLocale( String locale )
    {
        setRawUserInfoString( 2001L, locale );
    }

    /**
	 *
     * Get the server locale, "US" if not set
     * @return locale
     */
    @Override
    public String getServerLocale()
    {
        // Returns "US" only when nothing is stored; an empty stored string is returned as is.
        return getRawUserInfoString( 2001L, "US" );
	}

    @Override
    public void setCalendarSyncEnabled( boolean syncEnabled )
    {
        setRawUserInfoBoolean( 2154L, syncEnabled );
    }

    @Override
    public boolean isCalendarSyncEnabled()
    {
        return getRawUserInfoBoolean( 2154L, false );
    }

    @Override
    public boolean getCalendarSyncEnabled()
    {
        // Another name for isCalendarSyncEnabled that reads the same key.
        return isCalendarSyncEnabled();
    }

    @Override
    public void setSyncCalendarShown( boolean syncCalendarDialogShown )
    {
        setRawUserInfoBoolean( 2155L, syncCalendarDialogShown );
    }

    @Override
    public boolean getSyncCalendarShown()
    {
        return getRawUserInfoBoolean( 2155L, false );
    }

    @Override
    public boolean isTodayGoalAchieved()
	{
        boolean isTodayGoalAchieved = false;
        // An unset key gives 0, the epoch, which never falls on the current day, so the method
        // returns false.
        long timestamp = getRawUserInfoLong( 2101L, 0L );
        Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis( timestamp );
		Calendar today = Calendar.getInstance();
		// Year, month and day are all compared in the default time zone, so a timestamp from the
		// same date in an earlier year does not count.
		if ( cal.get( Calendar.YEAR ) == today.get( Calendar.YEAR )
				&& cal.get( Calendar.MONTH ) == today.get( Calendar.MONTH )
				&& cal.get( Calendar.DAY_OF_MONTH ) == today.get( Calendar.DAY_OF_MONTH ) )
		{
			isTodayGoalAchieved = true;
		}
		return isTodayGoalAchieved;
	}

    @Override
    public void setGoalAchievedLastTimestamp( long millis )
	{
        // The timestamp is replaced and the counter bumped on every call, even twice in one day.
        // For example, a count of 4 becomes 5.
        setRawUserInfoLong( 2101L, millis );
		// increment goal achieved counter
		int achievedCount = getGoalAchievedCount();
		achievedCount++;
        setRawUserInfoInt( 2102L, achievedCount );
	}
	
    @Override
    public Long getGoalAchievedLastTimestamp()
	{
        // The long from the raw reader is boxed to Long; an unset key gives 0, never null.
        return getRawUserInfoLong( 2101L, 0L );
	}
	
    @Override
    public int getGoalAchievedCount()
	{
        return getRawUserInfoInt( 2102L, 0 );
	}
	
    @Override
    public void resetGoalAchieved()
	{
        // Resetting both keys makes isTodayGoalAchieved read false and restarts the count from 0.
        setRawUserInfoInt( 2102L, 0 );
        setRawUserInfoLong( 2101L, 0l );
	}

    @Override
    public void setOnBoardingScreenShown()
	{
        // Only ever writes true; the interface offers no way to clear this flag.
        setRawUserInfoBoolean( 2202L, true );
	}
	
    @Override
    public boolean wasOnBoardingScreenShown()
	{
        return getRawUserInfoBoolean( 2202L, false );
    }

	/**
     * Set the date when user started passive calories calculation for current day
     */
    @Override
    public void setPassiveCaloriesCalculationStartTimestamp( long timeInMillis )
    {
        setRawUserInfoLong( 2301L, timeInMillis );
    }

    /**
     * Get the date when user started passive calories calculation for current day
     * @return long
     */
    @Override
    public long getPassiveCaloriesCalculationStartTimestamp()
    {
        // Returns 0 when no start time is stored.
        return getRawUserInfoLong( 2301L, 0l );
    }
    
    /**
     * Set the amount of passive calories
     */
    @Override
    public void setPassiveCalories( int calories )
    {
        setRawUserInfoInt( 2302L, calories );
    }

    /**
     * Obtain the amount of passive calories
     * @return int
     */
    @Override
    public int getPassiveCalories()
    {
        Calendar currDate = Calendar.getInstance();
        
        Calendar passiveData = Calendar.getInstance();
        // The stored start value is multiplied by 1000 before it is handed to Calendar.
        passiveData.setTimeInMillis( getPassiveCaloriesCalculationStartTimestamp() * 1000 );
        
        // only return the stored calories if they were calculated on the current day of the year
        if ( passiveData.get( Calendar.DAY_OF_YEAR ) == currDate.get( Calendar.DAY_OF_YEAR ) )
        {
            // The stored calories are returned only when the start time falls on the same day of
            // the year as now.
            return getRawUserInfoInt( 2302L, 0 );
        }
        
        // A start time on another day, including an unset one, gives 0 instead of the stored
        // count.
        return 0;        
    }
    
    /**
     * Set the timestamp of the latest workout received from batelli
     */
    @Override
    public void setLatestWorkoutTimestampFromBatelli( long workoutTs )
    {
        setRawUserInfoLong( 2303L, workoutTs );
	}

	/**
     * Get the timestamp of the latest workout received from batelli
     * @return
     */
    @Override
    public long getLatestWorkoutTimestampFromBatelli()
    {
        // Returns 0 when no workout timestamp is stored.
        return getRawUserInfoLong( 2303L, 0 );
    }
    
    /**
     * Set seconds count down value that we use during count the in workout countdown.
     */
    @Override
    public void setInWorkoutSecondsCountDown( int seconds )
    {
        setRawUserInfoInt( 2351L, seconds );
    }

    /***
     * Obtain the value of count down seconds we ever set
     * @return
     */
    @Override
    public int getInWorkoutSecondsCountDown()
    {
        // Returns DEFAULT_COUNTDOWN (3) when no countdown has been stored.
        return getRawUserInfoInt( 2351L, DEFAULT_COUNTDOWN );
    }

    /**
     * Identify if we should show in workout zone notifications.
     * @return
     */
    @Override
    public boolean showInWorkoutZones()
    {
        // Zone notifications are shown until they are turned off.
        return getRawUserInfoBoolean( 2352L, true );
    }

    /***
     * Set if we should show in workout zone notifications
     * @param showInWorkoutZones
     */
    @Override
    public void setShowInWorkoutZones( boolean showInWorkoutZones )
    {
        setRawUserInfoBoolean( 2352L, showInWorkoutZones );
    }
    
    /***
     * Set id of shoe which user used in last workout
     * @param shoeId
     */
    @Override
    public void setLastUsedShoesId( int shoeId )
    {
        setRawUserInfoInt( 2361L, shoeId );
    }
    
    /***
     * Get id of shoe which user used in last workout
     * @return
     */
    @Override
    public int getLastUsedShoesId()
    {
        // Returns 0 when no shoe id is stored.
        return getRawUserInfoInt( 2361L, 0 );
    }

    /***
     * Set last SF Workout Fragment Position
     */
    @Override
    public void setLastSFWorkoutFragmentPosition( int value )
    {
        setRawUserInfoInt( 2381L, value );
    }
    
    /***
     * Get last SF Workout Fragment Position
     * @return
     */
    @Override
    public int getLastSFWorkoutFragmentPosition()
    {
        return getRawUserInfoInt( 2381L, 0 );
    }

    @Override
    public void setSelectedMapService( int value )
    {
        setRawUserInfoInt( 2391L, value );
    }

    @Override
    public int getSelectedMapService()
    {
        // Returns -1 when no map service has been chosen.
        return getRawUserInfoInt( 2391L,
                -1 );
    }

    @Override
	public int getWhatsNewSeenVersion()
	{
        return getRawUserInfoInt( 3001L, 0 );
	}

    @Override
	public void setWhatsNewSeenVersion( int version )
	{
        setRawUserInfoInt( 3001L, version );
	}

	@Override
    public boolean hasUserFilledProfileInfo()
	{
		// user doesn't fill the profile info, by default.
        return getRawUserInfoBoolean( 3011L, false );
	}

	@Override
	public void setUserFilledProfileInfo(boolean value)
	{
        setRawUserInfoBoolean( 3011L, value );
	}

	@Override
	public boolean didUserChooseNotToSeeTheCompleteProfilePopUp()
	{
		// the user doesn't choose to not to see the pop up, by default
        return getRawUserInfoBoolean( 3012L, false );
	}

	@Override
	public void setUserChooseNotToSeeTheCompleteProfilePopUp(boolean value)
	{
        setRawUserInfoBoolean( 3012L, value );
	}

	@Override
	public int getAgeOfConsent() 
	{
        // Returns DEFAULT_AGE_OF_CONSENT (21) until a value is stored.
        return getRawUserInfoInt( 3021L, DEFAULT_AGE_OF_CONSENT );
	}

	@Override
	public void setAgeOfConsent(int minAge) 
	{
        setRawUserInfoInt( 3021L, minAge );
	}
    @Override
    public void setDeviceLanguageCode(String countryCode)
	{
        setRawUserInfoString( 3023L, countryCode );
	}

    @Override
    public String getDeviceLanguageCode()
	{
        // Returns "en" when no device language code is stored.
        return getRawUserInfoString( 3023L, "en" );
	}

    @Override
    public void setDeviceCountryCode(String country) 
	{
        setRawUserInfoString( 3022L, country );
	}
    
    @Override
    public String getDeviceCountryCode()
	{
        // Returns "GB" when no device country code is stored.
        return getRawUserInfoString( 3022L, "GB" );
    }

    @Override
    public void setIsNewUser(boolean isNew)
    {
        setRawUserInfoBoolean( 3031L, isNew );
    }

    @Override
    public boolean isNewUser( )
    {
        // Reads as not new when unset.
        return getRawUserInfoBoolean( 3031L, false );
    }

    @Override
	public int getNumOfUploadedWorkoutsForRating()
	{
        // Returns 0 when no count is stored.
        return getRawUserInfoInt( 3041L, 0 );
	}

    @Override
	public void setNumOfUploadedWorkoutForRating( int numOfUploadedWorkoutsForRating )
	{
        setRawUserInfoInt( 3041L, numOfUploadedWorkoutsForRating );
	}

    @Override
	public void setLastAppRatingTimestamp( long lastAppRatingNotificationTimestamp )
	{
        setRawUserInfoLong( 3042L, lastAppRatingNotificationTimestamp );
    }

    @Override
	public long getLastAppRatingTimestamp()
	{
        return getRawUserInfoLong( 3042L, 0 );
	}

    @Override
	public long getRatingItemTimestamp()
	{
        return getRawUserInfoLong( 3043L, 0 );
	}

    @Override
	public void setRatingItemTimestamp( long timestamp )
	{
        setRawUserInfoLong( 3043L, timestamp );
	}

    @Override
	public void setUserPositiveRatedVersion( int versionCode )
	{
        setRawUserInfoInt( 3044L, versionCode );
	}

    @Override
	public int getUserPositiveRatedVersion()
	{
        // Returns 0 when no rated version is stored.
        return getRawUserInfoInt( 3044L, 0 );
	}

    @Override
	public void setUserEverRateThisVersion( int versionCode )
	{
        setRawUserInfoInt( 3045L, versionCode );
	}

    @Override
	public int getUserEverRateThisVersion()
	{
        return getRawUserInfoInt( 3045L, 0 );
	}

    @Override
	public long getNewsletterItemTimestamp()
	{
        return getRawUserInfoLong( 3056L, 0 );
	}

    @Override
	public void setNewsletterItemTimestamp( long timestamp )
	{
        setRawUserInfoLong( 3056L, timestamp );
	}

    @Override
	public long getLastNewsLetterNotificationTimestamp()
	{
        return getRawUserInfoLong( 3052L, 0 );
    }

    @Override
    public void setLastNewsLetterNotificationTimestamp( long timestamp )
    {
        setRawUserInfoLong( 3052L, timestamp );
    }

    @Override
    public int getNumOfUploadedWorkoutsForNewsLetter()
	{
        return getRawUserInfoInt( 3051L, 0 );
	}

    @Override
	public void setNumOfUploadedWorkoutForNewsLetter( int numOfUploadedWorkouts )
	{
        setRawUserInfoInt( 3051L, numOfUploadedWorkouts );
	}

    @Override
	public void setUserSubscribedToNewsletters( boolean subscribe )
	{
        setRawUserInfoBoolean( 3053L, subscribe );
	}

    @Override
	public boolean isUserSubscribedToNewsletters()
	{
        return getRawUserInfoBoolean( 3053L, false );
	}

    @Override
	public boolean isNewsletterEnabled()
	{
        return getRawUserInfoBoolean( 3081L, false );
	}

    @Override
	public void setIsNewsletterEnabled(boolean enabled)
	{
        setRawUserInfoBoolean( 3081L, enabled );
	}

    @Override
	public void blogItemClicked( int blogItemClickCount )
	{
        // Stores the count that is passed in; counting the clicks is left to the caller.
        setRawUserInfoInt( 3054L, blogItemClickCount );
	}

	@Override
	public int getBlogItemClickCount()
	{
        return getRawUserInfoInt( 3054L, 0 );
	}

	@Override
	public boolean isNewsletterDontShowAgain()
	{
        return getRawUserInfoBoolean( 3057L, false );
	}

	@Override
	public void setIsNewsletterDontShowAgain( boolean value )
	{
        setRawUserInfoBoolean( 3057L, value );
	}

	@Override
	public void setNewslettersDomainName( String newslettersDomainName )
	{
        this.setRawUserInfoString( 3058L, newslettersDomainName );
	}

	@Override
	public String getNewslettersDomainName()
	{
        // An unset key returns an empty string rather than null, unlike getMicrogoalName.
        return this.getRawUserInfoString( 3058L, "" );
	}

	@Override
	public void setNewslettersLanguageCode( String newslettersLanguageCode )
	{
        this.setRawUserInfoString( 3059L, newslettersLanguageCode );
	}

	@Override
	public String getNewslettersLanguageCode()
	{
        return this.getRawUserInfoString( 3059L, "" );
	}

	@Override
	public void setNewsletterItemShownAndPostponed( boolean postponed )
	{
        setRawUserInfoBoolean( 3050L, postponed );
	}

	@Override
	public boolean isNewsletterItemShownAndPostponed()
	{
        return getRawUserInfoBoolean( 3050L, false );
	}

	@Override
	public void setFeedFilterType( int feedFilterType )
	{
        setRawUserInfoInt( 3070L, feedFilterType );
	}

	@Override
	public int getFeedFilterType()
	{
        // Returns 0 when no filter type is stored.
        return getRawUserInfoInt( 3070L, 0 );
    }

    @Override
    public void setMeChartType( int meChartType )
    {
        setRawUserInfoInt( 3071L, meChartType );
	}

	@Override
	public int getMeChartType()
	{
        return getRawUserInfoInt( 3071L, 0 );
    }

    @Override
    public void setLastKnownLocation( String lastKnownLocation )
    {
        setRawUserInfoString( 3061L, lastKnownLocation );
    }

    @Override
    public String getLastKnownLocation()
    {
        return getRawUserInfoString( 3061L, "" );
	}

	@Override
	public void setRefreshMeStatisticsOverview( boolean refresh )
	{
        setRawUserInfoBoolean( 3072L, refresh );
	}

	@Override
	public boolean getRefreshMeStatisticsOverview()
	{
        return getRawUserInfoBoolean( 3072L, false );
    }

    @Override
    @PendingUserProfileImageAction
    public int getPendingUserProfileImageAction()
	{
        // The stored value is exposed under the PendingUserProfileImageAction annotation and
        // defaults to 0.
        return getRawUserInfoInt( 3073L, 0 );
	}

    @Override
    public void setPendingUserProfileImageAction( @PendingUserProfileImageAction
                                                  int pendingUserProfileImageAction )
	{
        setRawUserInfoInt( 3073L, pendingUserProfileImageAction );
	}

	@Override
	public long getLatestAssessmentTimestampUTC()
	{
        // Returns -1 when no assessment time is stored.
        return getRawUserInfoLong( 3090L, -1 );
	}

	@Override
	public void setLatestAssessmentTimestampUTC( long timestampUTC )
	{
        setRawUserInfoLong( 3090L, timestampUTC );
	}

	@Override
	public void setSwitchToRunTabIndex( int runTabIndex )
	{
        // Written with the long writer but read with the int reader. Both use plain decimal text,
        // so values within int range round-trip.
        setRawUserInfoLong( 3100L, runTabIndex );
	}

	@Override
	public int getSwitchToRunTabIndex()
	{
        // Returns NO_SWITCH_TAB_INDEX (-1) when no index is stored.
        return getRawUserInfoInt( 3100L, NO_SWITCH_TAB_INDEX );
	}

	@Override
	public void setGpsSearchingEventSent( boolean gpsSearchSent )
	{
        setRawUserInfoBoolean( 3110L, gpsSearchSent );
	}

	@Override
	public boolean isGpsSearchingEventSent()
	{
	    return getRawUserInfoBoolean( 3110L, false );
	}

	@Override
	public void setGpsSearchingEventStartTime( long gpsStartSearchTime )
	{
        this.setRawUserInfoLong( 3111L, gpsStartSearchTime );
	}

	@Override
	public long getGpsSearchingEventStartTime()
	{
	    return this.getRawUserInfoLong( 3111L, 0 );
	}

	@Override
	public void setGpsSearchingStopEvent( long gpsStopSearchingTime )
	{
        this.setRawUserInfoLong( 3112L, gpsStopSearchingTime );
	}

	@Override
	public long getGpsStopSearchingEventRecorded()
	{
        // Reads the key that setGpsSearchingStopEvent writes, and returns 0 when it is unset.
        return this.getRawUserInfoLong( 3112L, 0 );
	}

    @Override
	public void setIsNeedToShowWorkoutChartLandscapeNotification( boolean showNotification )
	{
        setRawUserInfoBoolean( 3210L, showNotification );
	}

	@Override
	public boolean isNeedToShowWorkoutChartLandscapeNotification()
	{
        // The landscape hint counts as pending until it is cleared.
        return getRawUserInfoBoolean( 3210L, true );
	}

	@Override
	public void setIsNeedToShowWorkoutChartSlideFingerNotification( boolean showNotification )
	{
        setRawUserInfoBoolean( 3211L, showNotification );
	}

	@Override
	public boolean isNeedToShowWorkoutChartSlideFingerNotification()
	{
        return getRawUserInfoBoolean( 3211L, true );
    }

    @Override
    public Long getLastStartedCustomWorkoutId()
    {
        // -12345 marks a missing key and maps to null, so a stored id equal to -12345 also reads
        // as null.
        int invalidId = -12345;
        long id = getRawUserInfoLong( 3220L, invalidId );
        return ( ( id != invalidId ) ? id : null );
    }

    @Override
    public void setLastStartedCustomWorkoutId( long id )
    {
        setRawUserInfoLong( 3220L, id );
    }

    @Override
    public boolean isShareWorkoutsOnSave()
    {
        // Sharing on save is on until it is turned off.
        return getRawUserInfoBoolean( 3230L, true );
    }

    @Override
    public void setShareWorkoutsOnSave( boolean value )
    {
        setRawUserInfoBoolean( 3230L, value );
    }

    @Override
    public void setFacebookEmail( String email )
    {
        setRawUserInfoString( 3240L, email );
    }

    @Override
    public String getFacebookEmail()
    {
        // Returns null when no email is stored.
        return getRawUserInfoString( 3240L, null );
	}

	@Override
	public void setShowGoogleServicesPermission(boolean show)
	{
        setRawUserInfoBoolean( 3260L, show );
	}

	@Override
	public boolean getShowGoogleServicePermission()
	{
        return getRawUserInfoBoolean( 3260L, false );
	}

	@Override
	public void setSelectedTrainingWorkout( long plannedWorkoutId )
	{
        setRawUserInfoLong( 3270L, plannedWorkoutId );
	}

	@Override
	public long getSelectedTrainingWorkout()
	{
        // Returns DEFAULT_SELECTED_TRAINING_WORKOUT (-1) when no selection is stored.
        return getRawUserInfoLong( 3270L, DEFAULT_SELECTED_TRAINING_WORKOUT );
	}

	@Override
	public void resetSelectedTrainingWorkout()
	{
		// Writes the default instead of removing the key, so later reads return -1 either way.
		setSelectedTrainingWorkout( DEFAULT_SELECTED_TRAINING_WORKOUT );
	}

	@Override
	public String getUpgradeApplicationVersion()
	{
        // Returns an empty string when no version is stored.
        return getRawUserInfoString( 3030L, "" );
	}

	@Override
	public void setUpgradeApplicationVersion(String version)
	{
        setRawUserInfoString( 3030L, version );
	}
	
	@Override
	public void setShowNotificationPermissionOnAppStart( boolean showNotificationPermissionOnAppStart )
	{
        setRawUserInfoBoolean( 3120L, showNotificationPermissionOnAppStart );
	}
	
	@Override
	public boolean getShowNotificationPermissionOnAppStart()
	{
        // The permission prompt on app start is on until it is turned off.
        return getRawUserInfoBoolean( 3120L, true );
	}
	
	@Override
	public void setNeverShowNotificationPermission( boolean neverShow )
	{
        setRawUserInfoBoolean( 3121L, neverShow );
	}
	
	@Override
	public boolean getNeverShowNotificationPermission()
	{
        return getRawUserInfoBoolean( 3121L, false );
	}

    @Override
    public boolean isFSTemporaryDisabled()
    {
        return getRawUserInfoBoolean( 3250L, false );
    }

    @Override
    public void seFSTemporaryDisabled( boolean fsTemporaryDisabled )
    {
        // Disabling FS also switches dual mode off, and re-enabling switches it back on.
        setRawUserInfoBoolean( 3250L, fsTemporaryDisabled );
        // Passes the inverse of the FS flag, so after this call the two stored flags always
        // disagree.
        setBatelliDualModeEnabledForWorkout( !fsTemporaryDisabled );
    }

    @Override
    public void reEnableTemporaryDisabledSensors()
	{
        // Each flag is reset only if it is currently set, so a flag that is already off is not
        // rewritten. Re-enabling FS also turns dual mode on through seFSTemporaryDisabled.
        if ( isFSTemporaryDisabled() )
		{
            seFSTemporaryDisabled( false );
        }
        if ( areSensorsTemporaryDisabled() )
		{
            setSensorsTemporaryDisabled( false );
        }
    }

    @Override
    public void setSensorsTemporaryDisabled( boolean sensorsTemporaryDisabled )
	{
        setRawUserInfoBoolean( 3280L, sensorsTemporaryDisabled );
	}

	@Override
	public boolean areSensorsTemporaryDisabled()
	{
		// Sensors count as available until they are marked temporarily disabled.
		return getRawUserInfoBoolean( 3280L, false );
	}

	@Override
	public boolean isRequestPermission() {
        return getRawUserInfoBoolean( 3290L, false );
	}

	@Override
	public void setRequestPermission(boolean requestPermission) {
        setRawUserInfoBoolean( 3290L, requestPermission );
	}

	@Override
	public int getLastSelectedCardioActivityTypeId() {
        // The SDM and GPS activity-type checks read this same key, so changing it changes their
        // results.
        return getRawUserInfoInt( 4142299750278606518L, ActivityTypeId.RUN.getId() );
	}

	@Override
	public void setLastSelectedCardioActivityTypeId(int activityTypeId) {
        setRawUserInfoInt( 4142299750278606518L, activityTypeId );
	}
	
	@Override
	public int getTempSelectedCardioActivityTypeId() {
        // Returns -1 when no temporary activity type is stored.
        return getRawUserInfoInt( 3300L, -1 );
	}

	@Override
	public void setTempSelectedCardioActivityTypeId(int activityTypeId) {
        setRawUserInfoInt( 3300L, activityTypeId );
	}

	@Override
	public boolean isStrengthAndFlexSelected() {
        // Feeds isGPSEnabledForWorkout and isSDMEnabledForWorkout; while this is true, both return
        // false.
        return getRawUserInfoBoolean( 3310L, false );
	}

	@Override
	public void setStrengthAndFlexSelected(boolean isStrengthAndFlexSelected) {
        setRawUserInfoBoolean( 3310L, isStrengthAndFlexSelected );
	}

	@Override
	public void setNewsLetterPopupShown(boolean newsLetterPopupShown) {
        setRawUserInfoBoolean( 3060L, newsLetterPopupShown );
	}

	@Override
	public boolean wasNewsLetterPopupShown() {
        return getRawUserInfoBoolean( 3060L, false );
	}
	
	@Override
	public void setTotalActivityTrackerRecords(int totalActivityTrackerRecords) {
        setRawUserInfoInt( 3320L, totalActivityTrackerRecords );
	}

	@Override
	public String getSubscribedTopic()
	{
        // Returns an empty string when no topic is stored.
        String topic = getRawUserInfoString( 3340L, "" );
        return topic;
	}

	@Override
	public void setSubscribedTopic(String topic)
	{
        setRawUserInfoString( 3340L, topic );
	}
	
	@Override
	public int getTotalActivityTrackerRecords() {		
        // Reads the count setTotalActivityTrackerRecords writes, defaulting to 0.
        return getRawUserInfoInt( 3320L, 0 );
	}

	@Override
	public void setSayStrideRateInWorkout(boolean sayStrideRateInWorkout)
	{
        setRawUserInfoBoolean( 3330L, sayStrideRateInWorkout );
	}

	@Override
	public boolean isSayStrideRateInWorkout()
	{
        // Stride-rate announcements are on until they are turned off.
        return getRawUserInfoBoolean( 3330L, true );
	}

	@Override
	public int getLastUsedHomeFragment()
	{
        // Returns 0 when no home fragment is stored.
        return getRawUserInfoInt( 3350L, 0 );
	}

	@Override
	public void setLastUsedHomeFragment(int homeFragmentType)
	{
        setRawUserInfoInt( 3350L, homeFragmentType );
	}

	@Override
	public void setLastKnownNumberOfHomeScreenFragments(int numberOfFragments)
	{
        setRawUserInfoInt( 3360L, numberOfFragments );
	}

	@Override
	public void setLastKnownFragmentPosition(int position)
	{
        setRawUserInfoInt( 3370L, position );
	}
}
