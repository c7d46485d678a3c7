/*
 * Shows the sensors stored in SensorDatabase in a swipeable expandable list, feeds their live
 * readings into the adapter, and lets the user remove, add, browse or sync them. There can be one
 * sensor each for BATELLI_SERVICE, HEART_RATE and STRIDE. onCreate subscribes to
 * ActivityTrackingHomeSyncManager, so sync loading state enables or disables the list and the add
 * button. onStart builds the list, registers the broadcast receiver and starts the non-Batelli
 * sensors, and onStop undoes this but keeps the Batelli sensor through retainSensor. Swiping a row
 * removes it from the adapter at once, but the database entry and workout settings are cleared
 * only when the undo popup is discarded. An empty list opens AddDeviceActivity on first start and
 * otherwise returns to HomeActivity.
 */
package com.lorvidex.micoach.sensor.paired;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.base.MiCoachBaseFragment;
import com.lorvidex.micoach.batelli.BatelliDataProvider;
import com.lorvidex.micoach.client.data.Action;
import com.lorvidex.micoach.client.data.Disposable;
import com.lorvidex.micoach.client.data.ObserverImpl;
import com.lorvidex.micoach.client.data.workout.history.WorkoutHistoryPagedData;
import com.lorvidex.micoach.client.service.accessory.DeviceAccessoryHelper;
import com.lorvidex.micoach.client.service.accessory.StrideSensorCalibrationHelper;
import com.lorvidex.micoach.client.service.data.CompletedWorkoutHistoryProviderService;
import com.lorvidex.micoach.client.store.domain.accessory.DeviceAccessory;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.ui.common.SwipeableExpandableListView;
import com.lorvidex.micoach.easysensor.SensorHelper;
import com.lorvidex.micoach.permissions.PermissionHelper;
import com.lorvidex.micoach.persistency.batelli.BatelliSharedPreferencesHelper;
import com.lorvidex.micoach.persistency.home.HomeSyncType;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.sensor.batelli.DeviceSettingsActivity;
import com.lorvidex.micoach.sensor.batelli.WorkoutsActivity;
import com.lorvidex.micoach.sensor.batelli.models.DeviceInfo;
import com.lorvidex.micoach.sensor.display.SensorDisplay;
import com.lorvidex.micoach.sensor.display.SensorType;
import com.lorvidex.micoach.sensor.search.AddDeviceActivity;
import com.lorvidex.micoach.sensor.search.batelli.PairDeviceBluetoothHelper;
import com.lorvidex.micoach.sensors.SensorService;
import com.lorvidex.micoach.sensors.btle.broadcast.SensorServiceBroadcastReceiver;
import com.lorvidex.micoach.sensors.btle.dto.BatteryData;
import com.lorvidex.micoach.sensors.btle.dto.DeviceInfoData;
import com.lorvidex.micoach.sensors.btle.dto.ErrorData;
import com.lorvidex.micoach.sensors.btle.dto.HeartRateData;
import com.lorvidex.micoach.sensors.btle.dto.StrideData;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.ui.SwipeRefreshListeningActivity;
import com.lorvidex.micoach.ui.components.views.AdidasRippleButton;
import com.lorvidex.micoach.ui.home.HomeActivity;
import com.lorvidex.micoach.ui.home.sensor.SensorsRunService;
import com.lorvidex.micoach.ui.home.settings.SensorSettingsType;
import com.lorvidex.micoach.ui.home.sync.ActivityTrackingHomeSyncManager;
import com.lorvidex.micoach.ui.home.sync.HomeScreenData;
import com.lorvidex.micoach.ui.home.sync.HomeSyncErrorType;
import com.lorvidex.micoach.ui.home.sync.HomeSyncStates;
import com.lorvidex.micoach.ui.inworkout.SensorsDuringWorkoutHelper;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

/**
 * Fragment with list of paired devices
 * 
 */
public class PairedDeviceFragment extends MiCoachBaseFragment implements AdapterInterface
{
    /**
     * Request code for the AddDeviceActivity that noSensorFound opens when nothing is paired; a
     * cancelled result clears isFirstStart, so the next empty list goes home instead.
     */
    public static final int REQUEST_CODE_NO_DEVICE_FOUND = 10;
    /**
     * Key used both in the fragment arguments and in saved state; onCreate reads it into
     * syncRequested and onSaveInstanceState writes it back.
     */
    public static final String SYNC_WITH_BATELLI = "SYNC_WITH_BATELLI";
    /**
     * Key for forceAddDevice; when saved state exists, its value overrides the one from the
     * arguments.
     */
    public static final String FORCE_ADD_DEVICE = "FORCE_ADD_DEVICE";

    /**
     * Passed to onRefresh in syncWithBatelli so the hosting activity knows this fragment asked for
     * the refresh.
     */
    public static final String TAG = "PairedDeviceFragment";

    private final static Logger LOGGER = LoggerFactory.getLogger( PairedDeviceFragment.class );    
    
    @InjectView ( R.id.paired_devices_expandable_listview )
    private SwipeableExpandableListView expandableListView;
    
    @InjectView ( R.id.paired_device_add_button )
    private AdidasRippleButton addDeviceButton;
    
    /**
     * Recreated on every onStart by initExpandableListView from a freshly loaded paired list, so
     * no adapter state survives a stop and start.
     */
    private ExpandableListViewAdapter expandableListViewAdapter;
    
    /**
     * While true, an empty device list opens AddDeviceActivity; after the user cancels an add flow
     * it becomes false and an empty list sends the user home. A discard that empties the list sets
     * it back to true.
     */
    private boolean isFirstStart = true;

    /**
     * Set when the sync button starts a sync, saved across recreation, and cleared in onStop and
     * after a successful add-device result.
     */
    private boolean syncRequested;

    /**
     * Cleared when noSensorFound launches AddDeviceActivity, and preserved across recreation
     * through onSaveInstanceState.
     */
    private boolean forceAddDevice;

    @Inject
    private CompletedWorkoutHistoryProviderService historyDataService;

    @Inject
    private IntentFactory intentFactory;
    
    /**
     * Group to expand the next time the list is built; taken from the "extra_sensor" argument or
     * set by expandSensor after an add. onPause clears it, so it applies to one build only.
     */
    private SensorType initSelectedSensor = null;

    /**
     * Starts true in onCreate and is flipped by startListening and stopSensorCommunication, so
     * unregistering the receiver and stopping sensors run once per started period.
     */
    private boolean stopped;
    
    @Inject
    private ActivityTrackingHomeSyncManager activityTrackingHomeSyncManager;

    /**
     * Holds the HomeScreenData subscription made in onCreate; released by
     * clearActivityTrackingDisposable.
     */
    private Disposable activityTrackerSyncDisposable;
    /**
     * Holds the loading-status subscription made in onCreate; released together with the one
     * above.
     */
    private Disposable activityTrackerSyncActivityDisposable;

    @Inject
    private SensorsRunService sensorsRunService;

    /**
     * Replaced on every getPairedDeviceList call with a new list ordered Batelli, heart rate,
     * stride, skipping services with no stored sensor.
     */
    private List<Sensor> pairedDeviceList;

    @Inject
    private SensorsDuringWorkoutHelper sensorsDuringWorkoutHelper;

    @Inject
    private SensorService sensorService;

    @Inject
    private BatelliDataProvider batelliDataProvider;

    @Inject
    private BatelliSharedPreferencesHelper batelliHelper;

    @Inject
    private SensorDatabase sensorDatabase;

    @Inject
    private UserProfileService userProfileService;

    /**
     * One-shot history subscription from showFeed; it disposes itself after its first item or on
     * error.
     */
    private Disposable historyDataServiceDisposable;

    @InjectResource ( R.color.grayhint )
    private int grayColor;

    @InjectResource ( R.color.red )
    private int redColor;

    @Inject
    private DeviceAccessoryHelper deviceAccessoryHelper;
    
    @Inject
    private StrideSensorCalibrationHelper strideSensorCalibrationHelper;

    
    /**
     * Given to the adapter so it can ask whether the list view is in the middle of a swipe.
     */
    private SwipeableExpandableListView.SwipeStateListener swipeStateListener = new SwipeableExpandableListView.SwipeStateListener()
    {
        @Override
        public boolean isSwiping ()
        {
            return PairedDeviceFragment.this.expandableListView.isSwiping();
        }
    };

    /**
     * Request code used when the add button opens AddDeviceActivity; its result may pick a group
     * to expand.
     */
    public static final int ADD_NEW_DEVICE = 6534;
    
    /**
     * Called when a row is swiped away. It hides the row immediately and returns an Undoable, so
     * that the real unpairing waits until discard.
     */
    private final SwipeableExpandableListView.OnDismissCallback dismissCallback = new SwipeableExpandableListView.OnDismissCallback()
    {
        @SuppressWarnings ( "boxing" )
        @Override
        public SwipeableExpandableListView.Undoable onDismiss ( SwipeableExpandableListView expandableListView, final int position)
        {
            // The swiped position is mapped to the single service that identifies that row's
            // sensor.
            final ProvidedService providedService = getProvidedServiceByPosition(position);
            
            // The sensor is reloaded from the database by service rather than taken from the
            // adapter. The same instance is used later by undo and discard.
            final Sensor sensor = sensorDatabase.getSensorForService( providedService );

            // If no sensor is stored for the service, nothing is removed, but an Undoable is still
            // returned.
            if (sensor != null)
            {    
                expandableListViewAdapter.removeSensorFromAdapter( sensor );                
            }
            
            // With no preselected sensor, a single remaining group is expanded; otherwise every
            // group is collapsed.
            configGroupBehave(null);
                       
            return new SwipeableExpandableListView.Undoable()
            {
                @Override
                public void undo ()
                {
                    // Undo only puts the sensor back at its old position. The database has not
                    // been touched yet, so nothing else needs restoring.
                    expandableListViewAdapter.insertSensor( sensor, position );
                    configGroupBehave(null);
                }

                @Override
                public String getTitle ()
                {
                    return getString( R.string.device_removed );
                }

                @Override
                public void discard ()
                {
                    // Discard commits the removal: the sensor is stopped first, and the stride
                    // accessory is read before any stored data is cleared.
                    SensorHelper.stopSensor( getActivity(), sensor );                    
                    DeviceAccessory deviceAccessory = deviceAccessoryHelper.getSdmDeviceAccessory();    
                    
                    // For a Batelli sensor, its calibration factor is reset and the preferences
                    // helper is marked clean before the database entry goes away.
                    if ( providedService == ProvidedService.BATELLI_SERVICE )
                    {
                        batelliDataProvider.resetCalibrationFactor();
                        batelliHelper.setClean();
                    }

                    // From here on the service has no stored sensor, so later getPairedDeviceList
                    // calls no longer include it.
                    sensorDatabase.clearSensorForService( providedService );

                    // getPairedDeviceList reloads from the database after the clear, so a size of
                    // 0 means the last sensor was just removed. isFirstStart is reset so that
                    // noSensorFound opens AddDeviceActivity instead of going home.
                    if (getPairedDeviceList().size() == 0)
                    {
                        PairedDeviceFragment.this.isFirstStart = true;
                        noSensorFound();
                    }
                    
                    // The matching in-workout setting is switched off for each service type.
                    // Removing a Batelli sensor also starts a sync through the hosting activity.
                    if (providedService == ProvidedService.BATELLI_SERVICE)
                    {
                        sensorsDuringWorkoutHelper.setSensorEnabledForWorkout( SensorSettingsType.FIT_SMART, false );
                        syncWithBatelli();
                    }
                    else if (providedService == ProvidedService.STRIDE)
                    {
                        sensorsDuringWorkoutHelper.setSensorEnabledForWorkout( SensorSettingsType.STRIDE_RATE, false );
                        
                        // The stride calibration reset needs the accessory's serial number, so it
                        // is skipped when no SDM accessory is stored.
                        if ( deviceAccessory != null )
                        {
                            strideSensorCalibrationHelper.resetCalibrationFactorForStride( deviceAccessory.getSerialNum() );
                        }
                    }
                    else if (providedService == ProvidedService.HEART_RATE)                    
                    {
                        sensorsDuringWorkoutHelper.setSensorEnabledForWorkout( SensorSettingsType.HEART_RATE, false );
                    }
                    
                }
            };
        }

		
    };
    
    /**
     * Swiping is refused while the adapter reports a sync in progress or while another swipe is
     * still running.
     */
    private final SwipeableExpandableListView.OnShouldSwipeCallback shouldSwipeCallback = new SwipeableExpandableListView.OnShouldSwipeCallback()
    {
        @Override
        public boolean onShouldSwipe ( SwipeableExpandableListView listView, int position )
        {
            return !expandableListViewAdapter.isSyncInProgress() && !expandableListView.isSwiping();
        }
    };
    
    /**
     * Request code for the system Bluetooth-enable dialog launched from syncButtonPressed.
     */
    private final static int BLUETOOTH_ENABLE_REQUEST_CODE = 1;

    /**
     * Permission request started by the sync button; on RESULT_OK, a sync runs only if
     * checkShouldFitsmartSync finds something to sync.
     */
    private static final int REQUEST_CODE_ENABLE_PERMISSION_FROM_BUTTON = 54542;

    /**
     * Permission request code whose RESULT_OK starts a sync unconditionally in onActivityResult.
     */
    private static final int REQUEST_CODE_ENABLE_PERMISSION_ON_SERVICE_CONNECTED = 23434;

    /**
     * Picks one service per sensor with priority Batelli, then heart rate, then stride. For
     * example, a sensor offering both HEART_RATE and STRIDE maps to HEART_RATE. An empty list
     * yields BATELLI_SERVICE, and a sensor with none of the three yields null. The position must
     * be below the list size, or get throws.
     */
    private ProvidedService getProvidedServiceByPosition(final int position) 
    {
		ProvidedService providedService = null;

		if (getPairedDeviceList().size() == 0)
		{
		    providedService = ProvidedService.BATELLI_SERVICE;
		}
		else
		{
		    Sensor sensor = getPairedDeviceList().get( position );
		    Set<ProvidedService> providedServices = sensor.getProvidedServices();
    
		    if (providedServices.contains(ProvidedService.BATELLI_SERVICE))
		    {
		        providedService = ProvidedService.BATELLI_SERVICE;
		    }
		    else if (providedServices.contains(ProvidedService.HEART_RATE))
		    {
		        providedService = ProvidedService.HEART_RATE;
		    }
		    else if (providedServices.contains(ProvidedService.STRIDE))
		    {
		        providedService = ProvidedService.STRIDE;
		    }
		}
		return providedService;
	}
    
    /**
     * Reset to true in onResume; the first heart-rate and stride reading after each resume
     * triggers one battery request per sensor kind.
     */
    boolean requestBatteryForStride = true;
    boolean requestBatteryForHrm = true;

    /**
     * Registered for all events in startListening and unregistered in stopSensorCommunication;
     * each callback pushes data into the adapter keyed by sensor.
     */
    private final SensorServiceBroadcastReceiver sensorDataReceiver = new SensorServiceBroadcastReceiver()
    {
        @Override
        public void receivedHeartRate ( Sensor sensor, HeartRateData heartRateData )
        {
            LOGGER.info( "Received heart rate from " + sensor.getSerialNumber() + "= " + heartRateData.getHeartRate());
            
            // The flag is cleared after the first request, so later heart-rate readings do not ask
            // for the battery again until the next onResume.
            if (requestBatteryForHrm)
            {
                requestBattery(sensor);
                requestBatteryForHrm = false;
            }
            
            // Shows the latest heart rate on the sensor's row.
            expandableListViewAdapter.updateValue(sensor, heartRateData.getHeartRate());
        }

        @Override
        public void receivedStride ( Sensor sensor, StrideData strideData )
        {
            LOGGER.info( "Received current speed from " + sensor.getSerialNumber() + "= " + strideData.getCurrentSpeed());
            
            if (requestBatteryForStride)
            {
                requestBattery(sensor);
                requestBatteryForStride = false;
            }

            // For stride sensors the row shows current speed, not cadence.
            expandableListViewAdapter.updateValue(sensor, strideData.getCurrentSpeed());
        }

        @Override
        public void receivedBattery(Sensor sensor, BatteryData batteryData)
        {            
            int batteryLevel = batteryData.getBatteryLevel();            
            LOGGER.info( "Received battery level from {} - {} = {}", sensor.getName(), sensor.getAddress(), batteryLevel );        
            // The reported level replaces the -1 placeholder that requestBattery checks, which
            // stops further battery requests for this sensor.
            expandableListViewAdapter.updateBattery(sensor, batteryLevel);
        }

        @Override
        public void sensorError ( Sensor sensor, ErrorData errorData )
        {
            int errorCode = errorData.getErrorCode();
            // Errors are only logged, and the sensor may be null here, so an empty name is logged
            // in that case.
            LOGGER.debug( "Sensor error: {}: {} sensor {}", errorCode, errorData.getInternalMessage(), sensor != null? sensor.getName():"");
        }

        @Override
        public void onBluetoothOn ( int prevState )
        {
            super.onBluetoothOn( prevState );
        }
        
        @Override
        public void receivedDeviceInfo(Sensor sensor, DeviceInfoData deviceInfo)
        {
            // The serial number reported by the device is shown on its row.
            expandableListViewAdapter.updateSerial(sensor, deviceInfo.getSerialNumber());
        }
    };
   
    @Override
    public void onCreate ( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // Marked stopped so that the first startListening after creation flips the flag and logs.
        stopped = true;

        Bundle data = getArguments();
        // A fresh fragment reads the sync flag from its arguments, and a recreated one reads it
        // from saved state. The preselected sensor comes from the arguments in both cases.
        if ( savedInstanceState == null )
        {
            this.syncRequested = ( data != null ) && data.getBoolean( SYNC_WITH_BATELLI, false );
            this.initSelectedSensor = SensorType.getSensorType(getSensorFromBundle(data));
        }    
        else
        {
            this.syncRequested = savedInstanceState.getBoolean( SYNC_WITH_BATELLI, false );
            this.initSelectedSensor = SensorType.getSensorType(getSensorFromBundle(data));
        }     
        
        
        this.forceAddDevice = ( data != null ) && data.getBoolean( FORCE_ADD_DEVICE, false );
        if ( savedInstanceState != null )
        {
            this.forceAddDevice = savedInstanceState.getBoolean( FORCE_ADD_DEVICE );
        }

        // Any earlier subscriptions are released before new ones are made, so a repeated onCreate
        // never leaves two observers feeding the buttons.
        clearActivityTrackingDisposable();
        // Loading status from the sync manager disables the list and add button while loading and
        // re-enables them afterwards.
        this.activityTrackerSyncActivityDisposable = this.activityTrackingHomeSyncManager
                .getLoadingStatusObservable()
                .subscribe(new Action<Boolean>()
                {
                    @Override
                    public void onNext (Boolean loading)
                    {
                        handleButtons(loading);
                    }  
                    
                });
        
        // The four handlers work as follows: plain results update sync state and messages, results
        // tagged with their source may trigger the workout feed, the third slot is null, and an
        // error re-enables the buttons.
        activityTrackerSyncDisposable = activityTrackingHomeSyncManager.subscribe( new ObserverImpl<HomeScreenData>(new Action<HomeScreenData>()
        {
            @Override
            public void onNext ( HomeScreenData result )
            {
                setFitSmartSyncState(result, false);
            }
        },
        new Action<HomeScreenData>()
        {
            @Override
            public void onNext ( HomeScreenData result, boolean isDataFromServer )
            {
                // The error lookup is null-safe. A result whose error is FitSmartCannotConnect is
                // ignored, so no feed is shown for a failed connection.
                HomeSyncErrorType errorType = result != null ? result.getError( HomeSyncType.FitSmart ) : null;
                if ( errorType != HomeSyncErrorType.FitSmartCannotConnect )
                {
                    handleData(result, isDataFromServer);
                }
                
            }
        }, 
        null, 
        new Action<HomeScreenData>()
        {
            @Override
            public void onError ( int messageId, Throwable exception )
            {
                handleButtons( false );
            } 

        }) );


    }

    /**
     * Only server results that brought new sessions open the feed. The counter is then reset to 0,
     * so the same result object does not open it again.
     */
    private void handleData ( HomeScreenData result, boolean isDataFromServer )
    {
        if ( isDataFromServer && result != null && result.getNumOfDownloadedSessions() > 0 )
        {
            showFeed();
            result.setNumOfDownloadedSessions( 0 );
        }
    }

    /**
     * Drops any earlier history subscription, then waits for local workout history. The first item
     * moves the user to the screen chosen by showProperScreenAfterBatelliUpdate, and the
     * subscription is disposed after one item or an error.
     */
    private void showFeed ()
    {
        UIHelper.clearDisposable( this.historyDataServiceDisposable );

        this.historyDataServiceDisposable = historyDataService.subscribeFromLocalProvider( new ObserverImpl<WorkoutHistoryPagedData>(new Action<WorkoutHistoryPagedData>()
        {
            @Override
            public void onNext ( WorkoutHistoryPagedData nextItem )
            {
                UIHelper.showProperScreenAfterBatelliUpdate( getActivity(), intentFactory );
                UIHelper.clearDisposable( historyDataServiceDisposable );

            }
        },
        new Action<WorkoutHistoryPagedData>()
        {
            @Override
            public void onError ( int messageId, Throwable exception )
            {
                UIHelper.clearDisposable( historyDataServiceDisposable );
            }
        } ) );
    }
    
    /**
     * When onResume is true, cached state is applied only while the Batelli sync is still loading,
     * so a finished sync does not reset the buttons. Messages go on the Batelli row in gray, or in
     * red when the state reports an error.
     */
    private void setFitSmartSyncState ( HomeScreenData result, boolean onResume )
    {
        HomeSyncStates state = result != null ? result.getHomeSyncStates() : null;
        
        if ( state != null && ( !onResume || state.isFitsmartLoading() ) )
        {
            handleButtons(state.isFitsmartLoading() );
            String message = state.getExtraMessage();
            
            if ( message != null )
            {
                Sensor batelliSensor = this.sensorDatabase.getSensorForService(ProvidedService.BATELLI_SERVICE);
                int color = this.grayColor;
                if (state.isFitsmartError())
                {
                    color = this.redColor;
                }
                this.expandableListViewAdapter.updateProgressMessage(batelliSensor, message, color);
            }
        }
    }
    
    /**
     * While loading, the list and the add button are disabled and the adapter shows Batelli sync
     * progress; otherwise the adapter is told the sync was cancelled.
     */
    private void handleButtons ( boolean isLoading )
    {
        this.expandableListView.setEnabled( !isLoading );
        this.addDeviceButton.setEnabled( !isLoading );
        if (!isLoading)
        {
            this.expandableListViewAdapter.cancelledSync();
        }
        else
        {
            this.expandableListViewAdapter.startBatelliSync();
        }
    }
    
    @Override
    public void onDestroy ()
    {
        super.onDestroy();
        clearActivityTrackingDisposable();
    }

    private void clearActivityTrackingDisposable ()
    {
        // Disposes both sync subscriptions and nulls the fields, so calling it twice is harmless.
        UIHelper.clearDisposable( this.activityTrackerSyncDisposable, this.activityTrackerSyncActivityDisposable );
        this.activityTrackerSyncDisposable = null;
        this.activityTrackerSyncActivityDisposable = null;
    }
    @Override
    public void onSaveInstanceState ( Bundle outState )
    {
        super.onSaveInstanceState( outState );
        // Both flags are stored under the same keys onCreate reads, so recreation restores them.
        outState.putBoolean( FORCE_ADD_DEVICE, this.forceAddDevice );
        outState.putBoolean( SYNC_WITH_BATELLI, this.syncRequested );    
   
    }

    @Override
    public View onCreateView ( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        View fragmentView = inflater.inflate( R.layout.fragment_paireddevices, container, false );
        return fragmentView;
    }

    @Override
    public void onPause() 
    {
        super.onPause();
        // The preselected group applies only to the build that follows onStart, so it is dropped
        // here.
        initSelectedSensor = null;
        // Settles any pending swipe undo before the fragment leaves the foreground.
        expandableListView.discardUndo();   
        expandableListViewAdapter.stopUpdateHandler();
    }    
    
    @Override
    public void onResume() 
    {
        super.onResume();
        // Battery levels are requested again on the first reading after each resume.
        requestBatteryForStride = requestBatteryForHrm = true;
        LOGGER.debug("onResume");
        expandableListViewAdapter.startUpdateHandler();   
        // Cached sync data is applied with onResume true, so only an ongoing load changes the
        // buttons.
        setFitSmartSyncState( this.activityTrackingHomeSyncManager.getCachedData(), true );
        
    }

    /**
     * Returns true if the sync manager reports the stored Batelli sensor as out of sync for the
     * current profile, or if the preferences helper holds any dirty, settings-changed or
     * workout-list-changed flag.
     */
    private boolean checkShouldFitsmartSync ()
    {
        Sensor sensor = this.sensorDatabase.getSensorForService(ProvidedService.BATELLI_SERVICE);
        return this.activityTrackingHomeSyncManager.isFitsmartOutOfSync( sensor, this.userProfileService.getUserProfile() ) || this.batelliHelper.isDirty() 
                || this.batelliHelper.isSettingsChanged() || this.batelliHelper.isWorkoutListChanged();
    }


    private void stopSyncWithBatelli() 
    {    
        this.activityTrackingHomeSyncManager.cancelFitSmartSync();
    }
    
    /**
     * The sync is requested through the hosting activity's onRefresh. If the activity is not a
     * SwipeRefreshListeningActivity, nothing happens.
     */
    private void syncWithBatelli()
    {
        if (getActivity() instanceof SwipeRefreshListeningActivity)
        {
            ((SwipeRefreshListeningActivity)getActivity()).onRefresh(PairedDeviceFragment.TAG);
        }
    }
    
    /**
     * With localBatelliInitial false, Batelli sensors are skipped here; with true, every sensor is
     * passed on, but startSensor itself never starts a Batelli sensor.
     */
    private void startEveryFoundSensor(final boolean localBatelliInitial)
    {
        if (pairedDeviceList != null)
        {
            for(Sensor sensor : pairedDeviceList)
            {
                if ( localBatelliInitial || !sensor.getProvidedServices().contains( ProvidedService.BATELLI_SERVICE ) ) 
                {
                    startSensor(sensor);
                }
            }
        }
    }

    /**
     * Returns true when at least one paired sensor is not a Batelli device. A Batelli-only or
     * empty list needs no Bluetooth request from this fragment.
     */
    private boolean shouldRequestBluetooth()
    {
        boolean shouldRequest = false;       
        
        if(this.pairedDeviceList == null)
        {
            // Called for its side effect: it fills pairedDeviceList, which the loop below reads.
            getPairedDeviceList();
        }
        
        for(Sensor sensor : pairedDeviceList)
        {
            if(!sensor.getProvidedServices().contains(ProvidedService.BATELLI_SERVICE))
            {
                shouldRequest = true;
            }
        }
        
        return shouldRequest;
    }
    
    @Override
    public void onStop ()
    {
        // Sensors are stopped and the receiver unregistered before super.onStop. A pending sync
        // request is not carried into the next start.
        stopSensorCommunication();
        syncRequested = false;        
        super.onStop();
    }
    
    /**
     * Stops sensorsRunService at once, then registers this fragment's receiver. Sensors are
     * started only if Bluetooth is already enabled.
     */
    private void startListening()
    {
        if(stopped)
        {
            stopped = false;
            LOGGER.debug("onStart");
        }
        
        sensorsRunService.stopWithoutDelay( true, false );
        sensorDataReceiver.registerForAllEvent( getActivity() );
        
        if(PairDeviceBluetoothHelper.checkBluetoothEnabled( getApplicationContext() ))
        {
            startEveryFoundSensor(true);
        }    
           
    }
    
    private void stopSensorCommunication() 
    {
        if(!stopped) 
        {
            stopped = true;
            LOGGER.debug("onStop"); 
            sensorDataReceiver.unregister();
            // Runs only once per started period, thanks to the stopped flag.
            stopAllSensorsExceptBatelli();    
            
        }  
        
    }  
    
    /**
     * Does nothing when no sensors are paired. With a Batelli sensor stored, retainSensor is
     * called with it instead of stopAll.
     */
    private void stopAllSensorsExceptBatelli() 
    {
        if(pairedDeviceList != null && ! pairedDeviceList.isEmpty())
        {
            Sensor batelli = this.sensorDatabase.getSensorForService(ProvidedService.BATELLI_SERVICE);
            
            if ( batelli == null )
            {
                SensorHelper.stopAll(getApplicationContext());
            }
            else
            {
                SensorHelper.retainSensor( getApplicationContext(), batelli );
            }          
        }
    }

    @Override
    public void onStart ()
    {
        super.onStart();
        // The views are rebuilt before listening starts, because the receiver callbacks write into
        // the new adapter.
        initViews();
        startListening();
    }

    private void initViews ()
    {
        initExpandableListView();
        initAddLayout();
    }

    /**
     * A click opens AddDeviceActivity only when the adapter has rows and no sync is running.
     */
    private void initAddLayout ()
    {
        addDeviceButton.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick ( View v )
            {
                if (!expandableListViewAdapter.isEmpty() && !expandableListViewAdapter.isSyncInProgress())
                {
                    startActivityForResult( new Intent( getActivity(), AddDeviceActivity.class ), ADD_NEW_DEVICE );
                }
            }
        } );
    }

    /**
     * Builds a new adapter from the current database contents. Listeners and the adapter are
     * attached only when sensors exist; otherwise noSensorFound navigates away. Swiping and group
     * expansion are configured in both cases.
     */
    private void initExpandableListView ()
    {
        List<Sensor> listSensors = getPairedDeviceList();
        expandableListViewAdapter = new ExpandableListViewAdapter( getActivity(), listSensors, batelliHelper, this, swipeStateListener );

        if (listSensors.size() > 0)
        {
            expandableListView.setGroupIndicator( null );
            expandableListView.setOnChildClickListener( new ExpandableListView.OnChildClickListener()
            {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
                {
                    PairedDeviceFragment.this.onChildClicked( groupPosition, childPosition );
                    return true;
                }
            } );

            expandableListView.setOnGroupClickListener( new ExpandableListView.OnGroupClickListener()
            {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
                {
                    // Group clicks scroll to the group and toggle it by hand. Returning true stops
                    // the default expand handling from toggling it a second time.
                    parent.smoothScrollToPosition( groupPosition );
                    if ( parent.isGroupExpanded( groupPosition ) )
                    {
                        parent.collapseGroup( groupPosition );
                    }
                    else
                    {
                        parent.expandGroup( groupPosition );
                    }
                    return true;
                }
            } );

            this.expandableListView.setAdapter( this.expandableListViewAdapter );
            
        }
        else
        {
            noSensorFound();
        }
        initSwipeFunction();
        configGroupBehave(initSelectedSensor);
    }

    
    /**
     * With a preselected type, every group is collapsed and then that type's group is expanded if
     * the adapter finds it (a position of -1 means it was not found). Without one, a single group
     * is expanded, and two or more are all collapsed.
     */
    private void configGroupBehave(SensorType defaultSelectedSensor)
    {
        if(defaultSelectedSensor != null)
        {
            for (int i = 0; i < expandableListViewAdapter.getGroupCount(); i++)
            {
                expandableListView.collapseGroup( i );
            }            
            
            int position = expandableListViewAdapter.getSensorPosition(defaultSelectedSensor);
            if(position != -1)
            {
                expandableListView.expandGroup( position );
            }
        }
        else if (expandableListViewAdapter.getGroupCount() == 1)
        {
            expandableListView.expandGroup( 0 );
        }
        else
        {
            for (int i = 0; i < expandableListViewAdapter.getGroupCount(); i++)
            {
                expandableListView.collapseGroup( i );
            }
        }
    }
    
    /**
     * Rows are swiped toward the start edge and show the undo layout. A dismiss does not need a
     * prior touch, and shouldSwipeCallback blocks swipes during a sync.
     */
    private void initSwipeFunction ()
    {   
        expandableListView.setDismissCallback( dismissCallback );
        expandableListView.enableSwipeToDismiss();
        expandableListView.setSwipeDirection( SwipeableExpandableListView.SwipeDirection.START );
        expandableListView.setSwipingLayout( R.layout.elv_undo_popup );
        expandableListView.setShouldSwipeCallback( shouldSwipeCallback );
        expandableListView.setRequireTouchBeforeDismiss( false );
    }
    
    /**
     * Only Batelli rows react to child clicks: child 0 opens WorkoutsActivity and child 1 opens
     * DeviceSettingsActivity. The DeviceInfo comes from a freshly loaded list at the same group
     * position, and the size check keeps get from going out of range.
     */
    private void onChildClicked ( int groupPosition, int childPosition )
    {
        Sensor sensor = expandableListViewAdapter.getChild( groupPosition, childPosition );
        List<Sensor> sensorList = getPairedDeviceList();

        if ( sensor != null && sensor.getProvidedServices().contains( ProvidedService.BATELLI_SERVICE ) ) 
        {
            if( sensorList.size() > groupPosition)
            {                
                DeviceInfo device = getDeviceInfo(sensorList.get( groupPosition ));
                if ( childPosition == 0 ) 
                {
                    Intent intent = new Intent( getActivity(), WorkoutsActivity.class );
                    intent.putExtra( "device_intent_name", device );
                    startActivity( intent );
                } 
                else if ( childPosition == 1  ) 
                {
                    Intent intent = new Intent( getActivity(), DeviceSettingsActivity.class );
                    intent.putExtra( "device_intent_name", device );
                    startActivity( intent );
                }
            }
        }
    }

    /**
     * Copies the sensor's connection and identity fields into a DeviceInfo for the intent extra. A
     * null sensor yields null.
     */
    private DeviceInfo getDeviceInfo ( Sensor sensor )
    {
        DeviceInfo deviceInfo = null;
        if (sensor != null)
        {
            deviceInfo = new DeviceInfo( sensor.getAddress(), sensor.getConnectionType(), sensor.getServiceId(), sensor.getName(), sensor.getSerialNumber(), sensor.getFirmwareVersion());            
        }
        return deviceInfo;
    }

    /**
     * Allocates a new list on each call and stores it in pairedDeviceList. Callers holding an
     * older list keep their own copy.
     */
    private List<Sensor> getPairedDeviceList()
    {
        pairedDeviceList = new ArrayList<Sensor>();

        searchSensorAndAddIfExists(ProvidedService.BATELLI_SERVICE);
        searchSensorAndAddIfExists(ProvidedService.HEART_RATE);
        searchSensorAndAddIfExists(ProvidedService.STRIDE);

        return pairedDeviceList;
    }

    /**
     * Opens AddDeviceActivity only on first start while the fragment is attached and visible.
     * Otherwise the user is sent to HomeActivity.
     */
    private void noSensorFound()
    {
        if ( this.isFirstStart && isAdded() && !isHidden() )
        {
            Intent intent = new Intent( getActivity(), AddDeviceActivity.class );
            startActivityForResult( intent, REQUEST_CODE_NO_DEVICE_FOUND );
            this.forceAddDevice = false;

        }
        else
        {
            swapToHomeFragment();
        }
    }

    @Override
    public void onActivityResult ( int requestCode, int resultCode, Intent data )
    {
        // The add-device results from both request codes update isFirstStart, so a later empty
        // list knows whether the user already cancelled an add flow.
        switch ( requestCode )
        {
            case REQUEST_CODE_NO_DEVICE_FOUND:
                if ( resultCode == Activity.RESULT_CANCELED )
                {
                    this.isFirstStart = false;
                }
                else if ( resultCode == Activity.RESULT_OK )
                {
                    this.syncRequested = false;
                }
                break;
            case ADD_NEW_DEVICE:
                if ( resultCode != Activity.RESULT_CANCELED )
                {
                    // Any result other than cancelled is passed on. The helper only expands the
                    // new sensor's group if that sensor is not a Batelli device.
                    showBatelliPairedSuccessIfNewBatteliIsPaired( data );
                }
                else
                {
                    this.isFirstStart = false;
                }
                break;
            case REQUEST_CODE_ENABLE_PERMISSION_ON_SERVICE_CONNECTED:
                if ( resultCode == Activity.RESULT_OK )
                {
                    syncWithBatelli();
                }
                break;
            case REQUEST_CODE_ENABLE_PERMISSION_FROM_BUTTON:
                if ( resultCode == Activity.RESULT_OK && checkShouldFitsmartSync() )
                {
                    syncWithBatelli();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reads the added sensor from the "extra_sensor" extra. A non-Batelli sensor becomes the group
     * to expand on the next list build.
     */
    private void showBatelliPairedSuccessIfNewBatteliIsPaired ( Intent data )
    {
        Sensor sensor = getSensorFromIntent( data );
        if ( sensor != null
                && !sensor.getProvidedServices().contains( ProvidedService.BATELLI_SERVICE ) )
        {
            expandSensor(sensor);
        }
    }

    private void expandSensor(Sensor sensor)
    {
        // Only records the type. The expansion itself happens in configGroupBehave during the next
        // initExpandableListView.
        this.initSelectedSensor = SensorType.getSensorType( sensor );
    }

    private Sensor getSensorFromIntent ( Intent data )
    {
        // Returns null when no result intent was delivered.
        return data != null ? data.getParcelableExtra( "extra_sensor" ) : null;
    }

    private Sensor getSensorFromBundle ( Bundle data )
    {
        // Returns null when the fragment has no arguments; getSensorType then receives null.
        return data != null ? data.getParcelable( "extra_sensor" ) : null;
    }

	/**
	 * Starts HomeActivity with "OPENING_FRAGMENT_TAG" set to "RunTabFragment", so the home screen
	 * opens on that tab.
	 */
	private void swapToHomeFragment()
    {      
        Intent intent = new Intent();
        intent.setClass(this.getActivity().getApplicationContext(), HomeActivity.class);
        intent.putExtra("OPENING_FRAGMENT_TAG", "RunTabFragment");
        startActivity(intent);
    }

    /**
     * Appends the stored sensor for the service, or nothing if none is stored; the call order in
     * getPairedDeviceList sets the row order.
     */
    private void searchSensorAndAddIfExists(ProvidedService providedService)
    {
        Sensor ret = sensorDatabase.getSensorForService( providedService );
        if (ret != null)
        {
            pairedDeviceList.add( ret );
        }
    }

    
    /**
     * Batelli sensors are never started here. For others, heart rate wins over stride, so a sensor
     * offering both is started as a heart-rate sensor, and one offering neither is not started.
     */
    private void startSensor(Sensor sensor)
    {    
       
        ProvidedService service = null;
        
        if ( !sensor.getProvidedServices().contains( ProvidedService.BATELLI_SERVICE ))
        {
	        if (sensor.getProvidedServices().contains(ProvidedService.HEART_RATE))
	        {
	            service = ProvidedService.HEART_RATE;
	        }
	        else if (sensor.getProvidedServices().contains(ProvidedService.STRIDE))
	        {
	            service = ProvidedService.STRIDE;
	        }
	        
        }
        
        if (service != null)
        {   
            SensorHelper.startSensor( getActivity(), sensor, service );
        }
    }

    private void requestPermissions ( int requestCode )
    {
        // The permission result comes back through onActivityResult with the given request code.
        PermissionHelper.requestBluetoothPermissionForResult(this, requestCode, R.string.batelli_sync_permission);
    }
    
    /**
     * Without Bluetooth scan permission, only a permission request is made. With it, Batelli data
     * is marked dirty and settings changed, and then one of three things happens: the enable
     * dialog opens if Bluetooth is off, a running sync is cancelled, or a new sync starts. The
     * buttons are updated at once rather than waiting for the loading observable.
     */
    @Override
    public void syncButtonPressed ()
    {
        if ( PermissionHelper.hasBluetoothScanPermission( getApplicationContext() ) )
        {
            this.syncRequested = true;
            this.batelliHelper.setDirtyAndUpload();
            this.batelliHelper.setSettingsChanged();
            if ( !PairDeviceBluetoothHelper.checkBluetoothEnabled( getApplicationContext() ) )
            {
                startActivityForResult( PairDeviceBluetoothHelper.createBluetoothEnableDialogIntent(), BLUETOOTH_ENABLE_REQUEST_CODE );
            }
            else if ( this.expandableListViewAdapter.isSyncInProgress() )
            {
                stopSyncWithBatelli();
                handleButtons( false );
            }
            else
            {
                syncWithBatelli();
                handleButtons( true );
            }
        }
        else
        {
            requestPermissions( REQUEST_CODE_ENABLE_PERMISSION_FROM_BUTTON );
        }
    }

    
    /**
     * The base fragment asks whether Bluetooth is needed; it is needed when a non-Batelli sensor
     * is paired.
     */
    @Override
    protected boolean checkForBluetooth ()
    {
        return shouldRequestBluetooth();
    }

    @Override
    protected String getScreenFlurryId ()
    {
        return "Paired Devices Screen";
    }
    
    /**
     * Delegates to the database; any paired sensor counts, whatever its type.
     */
    protected boolean isAnyBTSensorEnabled ()
    {
        return this.sensorDatabase.hasPairedSensors();
    }
    
        
    /**
     * Asks the sensor for its battery level only when the adapter has a display for its address
     * and no level has arrived yet.
     */
    private void requestBattery(Sensor sensor)
    {
        
        SensorDisplay sensorDisplay = expandableListViewAdapter.getSensorDisplay(sensor.getAddress());
        // -1 means the battery level has not been received yet
        if(sensorDisplay != null && sensorDisplay.getBatteryLevel() == -1)
        { 
            SensorHelper.sendData(getApplicationContext(), sensor, ProvidedService.BATTERY, null);
        }   
    }

}
