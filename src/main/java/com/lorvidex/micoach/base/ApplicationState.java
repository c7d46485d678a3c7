package com.lorvidex.micoach.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.lorvidex.micoach.OurApplication;
import com.lorvidex.micoach.base.listeners.ApplicationStateListener;
import com.lorvidex.micoach.base.listeners.NetworkStateListener;
import com.lorvidex.micoach.client.service.net.common.NetworkStatusService;
import com.lorvidex.micoach.sensor.batelli.sync.BatelliSyncNotification;
import com.lorvidex.micoach.ui.home.HomeActivity;
import com.lorvidex.micoach.ui.home.workouts.WorkoutsSyncNetworkReceiver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.RoboGuice;

/**
 * Tracks whether the application is in the foreground or the background by counting the visible Activities.
 * When the first Activity is resumed, the application is considered in foreground; when the number of visible
 * Activities drops to zero and {@link #onStop()} is called, it is considered in background.
 */
public class ApplicationState {

	public enum State{
		BACKGROUND,
		FOREGROUND
	}
	
	private static final String HOME_ACTIVITY_RUNNING = "ApplicationState.homeActivityRunning";

	private static final Logger LOGGER = LoggerFactory.getLogger( ApplicationState.class );
	
	private static ApplicationState instance;
	
	private WeakReference<Activity> currentVisibleActivity;
	
	private NetworkStatusService networkStatusService;
	
	/**
	 * Registered on CONNECTIVITY_ACTION only while the app is in the foreground, and unregistered
	 * in onStop().
	 */
	private final BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive( Context context, Intent intent ) {
			handleNetworkStatusBroadcast();
			
		}
	};
	
	/**
	 * Indicates if the Home Activity is running.
	 */
	private boolean homeActivityRunning;

	/**
	 * Last reported state.
	 */
	private State lastReportedState;
	
	/**
	 * Listeners notified of state changes.
	 */
	private final List<ApplicationStateListener> listeners = new ArrayList<ApplicationStateListener>();
	
	
	/**
	 * Weak references let listeners be collected without removing themselves. Cleared entries are
	 * pruned whenever the list is walked.
	 */
	private final List<WeakReference<NetworkStateListener>> networkStateListeners = 
			new ArrayList<WeakReference<NetworkStateListener>>();
	
	
	private final WorkoutsSyncNetworkReceiver workoutsSyncNetworkReceiver = new WorkoutsSyncNetworkReceiver();
	/**
	 * Number of visible Activities. When zero, the app is moved to the background. When other number, it is said to be
	 * in foreground.
	 */
	private int activityCounter = 0;
	/**
	 * This is set in onPause() from isChangingConfigurations() and consumed by the next
	 * onResume(), so a recreated activity is not counted twice. For example, with the counter at 1
	 * a rotation leaves it at 1 in onPause(), and onResume() keeps it at 1 and clears the flag.
	 */
	private boolean changingOrientation = false;

	/**
	 * Protect the constructor.
	 */
	private ApplicationState() {
		// The workouts sync receiver is always listening for network availability from the moment
		// the singleton exists.
		addNetworkStateListener(workoutsSyncNetworkReceiver);
	}

	/**
	 * The instance is created lazily on the first call and kept for the life of the process.
	 */
	public static ApplicationState getInstance() {
		if (instance == null) {
			instance = new ApplicationState();
		}

		return instance;
	}

	private boolean isHomeActivity(Activity activity) {
		return activity instanceof HomeActivity;
	}

	/**
	 * A snapshot is used so a listener may add or remove listeners while being notified without
	 * disturbing the loop.
	 */
	private List<ApplicationStateListener> getListeners() {
		List<ApplicationStateListener> ret = new ArrayList<ApplicationStateListener>();
		ret.addAll( listeners );

		return ret;
	}

	public void saveInstance( Bundle outState ) {
		// This persists the home flag. On restore a missing key reads as false.
		outState.putBoolean( HOME_ACTIVITY_RUNNING, homeActivityRunning );
	}

	public void restoreInstance( Bundle savedInstance ) {
		homeActivityRunning = savedInstance.getBoolean( HOME_ACTIVITY_RUNNING );
	}

	/**
	 * Add the listener without ignoring the current state.
	 * Note: If directly requesting the current value, keep in mind it is best to have called {@link #onResume(Activity)}
	 *
	 * @param listener listener.
	 */
	public void addListener( ApplicationStateListener listener ) {
		addListener( listener, false );
	}

	/**
	 * When the last reported state is null, the listener is not notified. When something is reported (not null), the
	 * listener is notified of the last known state. If the state should be ignored to be informed, call the second
	 * version of this method with the flag <code>ignoreCurrentState</code> set to true.
	 * 
	 * @param listener
	 *            listener.
	 * @param ignoreCurrentState
	 *            whether to ignore the current state known by the listener.
	 */
	public void addListener( ApplicationStateListener listener, boolean ignoreCurrentState ) {
		listeners.add( listener );
		// A null lastReportedState means nothing has been reported yet, so a new listener gets no
		// immediate callback.
		if ( !ignoreCurrentState && lastReportedState != null ) {
			if (lastReportedState == State.FOREGROUND){
				listener.onApplicationInForeground();
			}
			else{
				listener.onApplicationInBackground();
			}
			
		}
	}

	public void removeListener( ApplicationStateListener listener ) {
		listeners.remove( listener );
	}

	public void onResume( Activity activity ) {

		//notify listeners of the visible activity
		currentVisibleActivity = new WeakReference<Activity>( activity );
		List<ApplicationStateListener> applicationStateListeners = getListeners();
		for( ApplicationStateListener listener : applicationStateListeners )
			listener.onCurrentVisibleActivity( activity );

		// Home start is reported once and not again until the home activity pauses while
		// finishing, which clears the flag.
		if ( isHomeActivity( activity ) == true && homeActivityRunning == false ) {

			homeActivityRunning = true; // set flag if activity is created
			List<ApplicationStateListener> tmp = getListeners();
			for (ApplicationStateListener applicationStateListener : tmp) {
				applicationStateListener.onHomeActivityStarted(); // notify state change
			}
		}
		int prevCounter = activityCounter;
		if( !changingOrientation ) // if not changing configuration increase counter
		{
			activityCounter++;
		}
		else
		{
			changingOrientation = false;
		}

		// Only the 0 to 1 transition can report foreground. When switching activities, A pauses
		// (counter 0) and then B resumes (counter 1). The lastReportedState check keeps that from
		// repeating the foreground callback.
		if ( prevCounter == 0 && activityCounter > 0 ) { // first visible activity
			if ( lastReportedState == null || lastReportedState != State.FOREGROUND) { // moved to foreground
				lastReportedState = State.FOREGROUND;
				// The network receiver is registered here and unregistered in onStop(), tying
				// network callbacks to foreground time.
				registerNetworkStateListener( true );
				LOGGER.debug( "Application in foreground" );
				List<ApplicationStateListener> tmp = getListeners();
				for (ApplicationStateListener listener : tmp) {
					listener.onApplicationInForeground();
				}
			}
		}
	}
	
	private void registerNetworkStateListener(boolean register){
		if (register){
		OurApplication
			.getInstance()
			.registerReceiver(
				networkStateReceiver, 
				new IntentFilter( 
					ConnectivityManager.CONNECTIVITY_ACTION ) );
		}
		else{
			OurApplication
			.getInstance()
			.unregisterReceiver(
				networkStateReceiver);
		}
	}
	
	public void onPause( Activity activity ) {
		if ( activity.isFinishing() && isHomeActivity( activity ) ) {
			homeActivityRunning = false;
		}
		// A configuration change leaves the counter as it is. The following onResume() skips the
		// increment to match.
		changingOrientation = activity.isChangingConfigurations();
		if ( !changingOrientation ) {
			// if not changing configuration, decrease counter
			activityCounter--;
		}
	}
	
	public void onStop() {
	
		// Background is decided in onStop() rather than onPause(). In the sequence pause A, resume
		// B, stop A, the counter is back to 1 by the time A stops, so no background is reported.
		if ( activityCounter == 0 ) { // all activities are stopped
			if ( lastReportedState != null && lastReportedState == State.BACKGROUND ) { // already in background
				// This return also skips clearing currentVisibleActivity.
				return;
			}
			lastReportedState = State.BACKGROUND;

			// remove onNetworkAvailable listener
			registerNetworkStateListener( false );

			LOGGER.debug( "ApplicationState :: app in background" );

			List<ApplicationStateListener> tmp = getListeners();
			for (ApplicationStateListener applicationStateListener : tmp) {
				applicationStateListener.onApplicationInBackground();
			}
		}

		if ( activityCounter == 0 ) {
			currentVisibleActivity = null;
		}
		
	}

	/**
	 * Must be called when an activity gets destroyed. When no activities are visible, the
	 * {@link BatelliSyncNotification} is dismissed.
	 */
	public void onDestroy( Context context ) {
		// The sync notification is dismissed only when no activity is counted as visible.
		if ( activityCounter == 0 ) {
			BatelliSyncNotification syncNotification = RoboGuice.getInjector( context ).getInstance( BatelliSyncNotification.class );

			if ( syncNotification != null ) {
				syncNotification.dismissNotification();
			}
		}
	}

	public Activity getCurrentVisibleActivity()
	{
		// The activity is held weakly, so this can return null once it has been collected.
		return (currentVisibleActivity != null) ? currentVisibleActivity.get() : null;
	}

	public boolean isHomeActivityRunning() {
		return homeActivityRunning;
	}

	public State getLastReportedState()
	{
		return lastReportedState;
	}

	private void handleNetworkStatusBroadcast(){
		if (networkStatusService == null){
			networkStatusService = new NetworkStatusService( OurApplication.getInstance() );
		}
		if (networkStatusService.isConnected()){
			notifyNetworkStatusListeners();
		}
	}

	private void notifyNetworkStatusListeners(){
		NetworkStateListener ref = null;
		WeakReference<NetworkStateListener> networkStateListenerWeakReference;
		// The list is walked backwards so removing by index does not skip the next entry.
		for (int i = networkStateListeners.size() - 1; i >= 0; i--){
			networkStateListenerWeakReference = networkStateListeners.get( i );
			if (networkStateListenerWeakReference == null){
				networkStateListeners.remove( i );
				continue;
			}
			ref = networkStateListenerWeakReference.get();
			if (ref == null){
				networkStateListeners.remove( i );
			}
			else{
				ref.onNetworkAvailable();
			}
		}

	}
	public void addNetworkStateListener(NetworkStateListener networkStateListener){
		// Removing first keeps each listener in the list at most once, judged by equals().
		removeNetworkStateListener(networkStateListener);
		networkStateListeners.add( new WeakReference<NetworkStateListener>( networkStateListener ) );
	}

	public void removeNetworkStateListener(NetworkStateListener networkStateListener){
		NetworkStateListener ref = null;
		WeakReference<NetworkStateListener> networkStateListenerWeakReference;
		for (int i = networkStateListeners.size() - 1; i >= 0; i--){
			networkStateListenerWeakReference = networkStateListeners.get( i );
			if (networkStateListenerWeakReference == null){
				networkStateListeners.remove( i );
				continue;
			}
			ref = networkStateListenerWeakReference.get();
			if (ref == null){
				networkStateListeners.remove( i );
			}
			else{
				if (ref.equals(networkStateListener)){
					networkStateListeners.remove( i );
				}
			}
		}
	}




}
