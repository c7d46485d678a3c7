/*
 * Keeps the device calendar in line with the user's planned workouts. syncCalendar inserts events
 * when calendar sync is enabled and removes them all when it is not, but only once write-calendar
 * permission is held. Without permission it asks through PermissionHelper with a request code, and
 * the local broadcast receiver registered in the constructor replays the operation for each stored
 * listener on a grant, or notifies them on a denial. An insert subscribes to local plans data,
 * deletes every existing event, then lets CalendarSyncHandler insert each planned plan while
 * counting completions down. The static INSERT_IN_PROGRESS flag and resyncRequested allow one
 * insert run at a time plus one queued follow-up sync.
 */
package com.lorvidex.micoach.client.service.calendar;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseArray;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.data.Action;
import com.lorvidex.micoach.client.data.Disposable;
import com.lorvidex.micoach.client.data.ObserverImpl;
import com.lorvidex.micoach.client.data.planchooser.PlansData;
import com.lorvidex.micoach.client.service.calendar.sync.CalendarPlanType;
import com.lorvidex.micoach.client.service.calendar.sync.CalendarSyncStorage;
import com.lorvidex.micoach.client.service.calendar.sync.MultiPlansCalendarRemove;
import com.lorvidex.micoach.client.service.calendar.sync.PlannedWorkoutCalendarSync;
import com.lorvidex.micoach.client.service.data.planchooser.PlansProvider;
import com.lorvidex.micoach.client.store.domain.plan.BasePlan;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.permissions.Permission;
import com.lorvidex.micoach.permissions.PermissionHelper;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.planchooser.PlansHelper;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class DefaultCalendarSyncService implements CalendarSyncService
{
	
	private static final Logger LOGGER = LoggerFactory.getLogger( DefaultCalendarSyncService.class );
	
	private static final int REQ_CODE_CALENDAR_SYNC = 223;
	
	private static final int REQ_CODE_REMOVE_ALL_CALENDAR_EVENTS = 224;
	
	/**
	 * Base code for removal by plan type: the type's value v is added, giving 235 + v, and the
	 * receiver subtracts 235 to get the type back.
	 */
	private static final int REQ_CODE_REMOVE_TYPE_CALENDAR_REQ_CODE = 235;

	private PlansProvider plansProvider;
	
	/**
	 * Keyed by hashCode, so listeners with equal hash codes replace each other; entries stay until
	 * removeCalendarFinishListener.
	 */
	private SparseArray<OnCalendarServiceFinishedListener> syncListeners;
	
	private LocalSettingsService localSettingsService;
	
	private Context applicationContext;
	
	/**
	 * Static, so it is shared by every instance; set when an insert run starts and cleared when it
	 * finishes or fails.
	 */
	private static boolean INSERT_IN_PROGRESS = false;
	
	private Disposable plansDataDisposable;
	
	/**
	 * Set when a sync is asked for while a run is in progress; that run syncs once more when it ends.
	 */
	private boolean resyncRequested;

	@Inject
	public DefaultCalendarSyncService(PlansProvider plansProvider, LocalSettingsService localSettingsService, Application application)
	{
		this.plansProvider = plansProvider;
		this.localSettingsService = localSettingsService;
		this.applicationContext = application;
		registerReceiver();
	}
	
	private void registerReceiver()
	{
		BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
		{

			@Override
			public void onReceive( Context context, Intent intent )
			{
				if ( intent != null )
				{
					// A broadcast without the result extra counts as a denial.
					boolean result = intent.getBooleanExtra( "RequestPermissionActivity.BroadCast.Result", false );
								
					// A missing request code gives 0, which matches no branch, so such broadcasts
					// are ignored.
					int reqCode = intent.getIntExtra( "RequestPermissionActivity.BroadCast.RequestCode", 0 );
					// On denial, calendar sync is switched off in settings, so later syncCalendar
					// calls neither insert nor ask for permission again.
					if ( reqCode == REQ_CODE_CALENDAR_SYNC ) 
					{
						if ( result )
						{
							if ( syncListeners != null )
							{
								for ( int i = 0; i < syncListeners.size(); i++ )
								{
									// Replays the sync once per stored listener; handing the
									// listener back makes setListener re-put it under its own key
									// rather than add an entry.
									syncCalendar( syncListeners.valueAt( i ) );
								}
							}
						}
						else
						{
							localSettingsService.setCalendarSyncEnabled( false );
							notifyListeners();
						}
					} 
					else if ( reqCode == REQ_CODE_REMOVE_ALL_CALENDAR_EVENTS )
					{
						if ( result )
						{
							if ( syncListeners != null )
							{
								for ( int i = 0; i < syncListeners.size(); i++ )
								{
									removeAllPannedWorkouts( syncListeners.valueAt( i ) );
								}
							}
						}
						else
						{
							notifyListeners();
						}
					}
					else if ( reqCode == REQ_CODE_REMOVE_TYPE_CALENDAR_REQ_CODE + CalendarPlanType.CARDIO_PLAN.getValue() 
						|| reqCode == REQ_CODE_REMOVE_TYPE_CALENDAR_REQ_CODE + CalendarPlanType.SF_PLAN.getValue())
					{
						if ( result )
						{
							// Recovers the plan type value that removePlannedWorkouts added to the
							// base code.
							int planType = reqCode - REQ_CODE_REMOVE_TYPE_CALENDAR_REQ_CODE;
							if ( syncListeners != null )
							{
								for ( int i = 0; i < syncListeners.size(); i++ )
								{
									removePlannedWorkouts( CalendarPlanType.fromValue( planType ), syncListeners.valueAt( i ) );
								}
							}
						}
						else
						{
							notifyListeners();	
						}
					}
				}
			}
		};

		IntentFilter intentFilter = new IntentFilter( "RequestPermissionActivity.Broadcast" );
		LocalBroadcastManager.getInstance( applicationContext ).registerReceiver( broadcastReceiver, intentFilter );
	}
	
	private OnCalendarServiceFinishedListener getListener( WeakReference<OnCalendarServiceFinishedListener> listenerRef )
	{	
		OnCalendarServiceFinishedListener listener = null;
		
		if ( listenerRef != null )
		{
			listener = listenerRef.get();
		}
			 
		return listener;
	}
	
	private void requestPermission( int reqCode, int firstButtonTextId, int explanationTitleId, int explanationTextId ) 
	{
		PermissionHelper.requestPermission( applicationContext, 
				Permission.CALENDAR, 
				reqCode, 
				firstButtonTextId, 
				explanationTitleId, 
				explanationTextId, 
				0, 0 );
	}
	
	private boolean hasPermission()
	{
		return PermissionHelper.hasWriteCalendarPermission( applicationContext );
	}
	
	/**
	 * Null listeners are skipped; adding the same listener again only overwrites its own entry.
	 */
	private void setListener( OnCalendarServiceFinishedListener listener )
	{
		if ( listener != null )
		{
			if ( syncListeners == null )
			{
				syncListeners = new SparseArray<OnCalendarServiceFinishedListener>();
			}
			
			syncListeners.put( listener.hashCode(), listener );
		}
	}
	
	/**
	 * Runs after each removal, finished or failed insert, and permission denial, so every stored
	 * listener hears about each of them.
	 */
	private void notifyListeners()
	{
		if ( syncListeners != null )
		{
			for ( int i = 0; i < syncListeners.size(); i++ )
			{
				OnCalendarServiceFinishedListener listener = syncListeners.valueAt( i );
				if ( listener != null )
				{
					listener.onCalendarServiceFinished();
				}
			}
		}
	}
	
	@Override
	public boolean areThereAnyWorkoutsToBeRemoved()
	{
		// True when stored event ids exist for either the cardio or the SF plan type.
		CalendarSyncStorage data = new CalendarSyncStorage( applicationContext );
		List<Long> cardioIds = data.get( CalendarPlanType.CARDIO_PLAN.getValue() );
		List<Long> sfIds = data.get( CalendarPlanType.SF_PLAN.getValue() );
		
		return !cardioIds.isEmpty() || !sfIds.isEmpty();
	}
	
	private void addAllPlannedWorkouts()
	{
		// A run in progress is neither restarted nor cancelled (a cancelled insert still writes its
		// events but drops their ids); it syncs once more when it ends.
		if ( INSERT_IN_PROGRESS )
		{
			resyncRequested = true;
			return;
		}
		// Drops any earlier subscription, so each sync starts from a fresh state.
		clearDisposable();
		// The disposable is kept so clearDisposable can drop this subscription when the run ends
		// or the next sync starts.
		plansDataDisposable = plansProvider.subscribeFromLocalIgnoringLoading( new ObserverImpl<PlansData>( new Action<PlansData>()
		{

			@Override
			public void onNext( final PlansData data )
			{
				// Checked again here because the subscription can emit more than once; a later
				// emission while inserting starts no second run.
				if ( data != null && !INSERT_IN_PROGRESS )
				{	
					INSERT_IN_PROGRESS = true;
					final CalendarSyncHandler handler = new CalendarSyncHandler( data, applicationContext );
					// All plan types' events are deleted first so inserting does not duplicate
					// earlier ones; insertion starts only after removal reports it is done.
					removeAllCalendarEvents( new MultiPlansCalendarRemove.MultiPlansCalendarRemoveListener()
					{
						
						@Override
						public void onCalendarRemoveFinished()
						{
							// now that all deleted, we can insert again
							handler.start();
						}
					} );		
				}
			}
			
		} ) );
	}
	
	private void removeCalendarEvents( List<CalendarPlanType> listOfIdsToRemove )
	{
		MultiPlansCalendarRemove multiPlansCalendarRemove = new MultiPlansCalendarRemove( applicationContext, listOfIdsToRemove, new MultiPlansCalendarRemove.MultiPlansCalendarRemoveListener()
		{
			
			@Override
			public void onCalendarRemoveFinished()
			{
				LOGGER.debug("calendar - finished removing");
				notifyListeners();
			}
		} );
		
		multiPlansCalendarRemove.start();
	}
	
	private void removeAllCalendarEvents(MultiPlansCalendarRemove.MultiPlansCalendarRemoveListener calendarRemoveListener)
	{
		// Covers every CalendarPlanType value.
		MultiPlansCalendarRemove multiPlansCalendarRemove = new MultiPlansCalendarRemove( applicationContext, Arrays.asList( CalendarPlanType.values() ), calendarRemoveListener);
		multiPlansCalendarRemove.start();
	}

	@Override
	public synchronized void syncCalendar()
	{
		syncCalendar(null);
	}
	
	@Override
	public void syncCalendar(OnCalendarServiceFinishedListener listener)
	{
		LOGGER.debug( "calendar doing sync" );

		// if not already
		setListener( listener );

		// With permission, enabled means insert and disabled means remove all; without permission,
		// enabled asks for it and disabled does nothing, leaving listeners un-notified.
		boolean jobEnabled = localSettingsService.isCalendarSyncEnabled();
		if ( hasPermission() )
		{
			if ( jobEnabled )
			{
				addAllPlannedWorkouts();
			}
			else
			{
				removeAllPlannedWorkouts();
			}
		}
		else if ( jobEnabled )
		{
			requestPermission( REQ_CODE_CALENDAR_SYNC, R.string.calendar_sync_does_not_work_without_permissions, 0, 0 );
		}
	}

	@Override
	public synchronized void removePlannedWorkouts( CalendarPlanType planType )
	{
		removePlannedWorkouts(planType, null);
	}
	
	@Override
	public synchronized void removePlannedWorkouts( CalendarPlanType planType, OnCalendarServiceFinishedListener listener )
	{
		LOGGER.debug( "removing planned workouts for {}", planType );
		
		// if not already
		setListener( listener );

		if ( hasPermission() )
		{
			List<CalendarPlanType> listOfTypes = Collections.singletonList( planType );
			removeCalendarEvents( listOfTypes );
		}	
		else
		{
			// The request code carries the plan type, so the receiver knows which type to remove
			// once permission is granted.
			requestPermission( REQ_CODE_REMOVE_TYPE_CALENDAR_REQ_CODE + planType.getValue(), 
					0, R.string.remove_calendar_items_title, R.string.remove_calendar_items_text );
		}
	}
	
	@Override
	public synchronized void removeAllPlannedWorkouts()
	{
		removeAllPannedWorkouts(null);
	}
	
	@Override
	public synchronized void removeAllPannedWorkouts(OnCalendarServiceFinishedListener listener)
	{
		LOGGER.debug( "removing all planned workouts" );
		
		// if not already
		setListener( listener );
		
		// With nothing stored to remove, listeners are told at once and permission is neither
		// checked nor requested.
		if ( areThereAnyWorkoutsToBeRemoved() )
		{
			if ( hasPermission() )
			{
				removeAllCalendarEvents(new MultiPlansCalendarRemove.MultiPlansCalendarRemoveListener() 
				{
					@Override
					public void onCalendarRemoveFinished() 
					{							
						LOGGER.debug("calendar - finished removing");
						notifyListeners();
					}
				});		
			}
			else
			{
				// sending request code to identify purpose of the request
				requestPermission( REQ_CODE_REMOVE_ALL_CALENDAR_EVENTS, 
						0, R.string.remove_calendar_items_title, R.string.remove_calendar_items_text );
			}
		}
		else
		{
			LOGGER.debug("nothing to remove");
			
			notifyListeners();
		}
		
	}
	
	@Override
	public void reset()
	{
		// Removes only when permission is already held, so reset never prompts the user.
		if ( hasPermission() && areThereAnyWorkoutsToBeRemoved() )
		{
			removeAllPlannedWorkouts();
		}
	}
	
	@Override
	public void removeCalendarFinishListener( OnCalendarServiceFinishedListener listener )
	{
		if ( syncListeners != null )
		{
			// Uses the same hashCode key as setListener; a null listener throws
			// NullPointerException here once the array exists.
			syncListeners.remove( listener.hashCode() );
		}
	}
	
	private void clearDisposable()
	{
		UIHelper.clearDisposable( plansDataDisposable );
	}
	
	private void resyncIfRequested()
	{
		// The flag is cleared before syncing, so a request arriving during the new run can queue
		// yet another one.
		if ( resyncRequested )
		{
			resyncRequested = false;
			syncCalendar( null );
		}
	}
	
	private class CalendarSyncHandler implements PlannedWorkoutCalendarSync.SyncListener
	{

		/**
		 * Number of plans whose update has not yet reported onFinished.
		 */
		private int pending = 0;

		private PlansData plansData;

		private PlannedWorkoutCalendarSync sync;

		CalendarSyncHandler( PlansData plansData, Context context )
		{
			this.plansData = plansData;
			sync = new PlannedWorkoutCalendarSync( context );
		}

		public void cancel()
		{
			sync.cancel();
		}

		public void start()
		{
			List<BasePlan<? extends BaseWorkout>> plans = PlansHelper.getPlannedPlans( plansData );
			LOGGER.debug("inserting {} plans", plans.size());
			if ( plans.isEmpty() )
			{
				// No plans: onFinished is called directly and takes pending from 0 to -1, which
				// still ends the run.
				pending = 0;
				onFinished();
			}
			else
			{
				// Set before the loop so an onFinished arriving during update cannot reach zero
				// early; with 3 plans it counts 3, 2, 1, 0 and ends on the last.
				pending = plans.size();
				for ( BasePlan<? extends BaseWorkout> p: plans )
				{
					sync.update( p, this );
				}
			}
		}

		@Override
		public void onFinished()
		{
			LOGGER.debug("onFinished");
			
			// also completes when there was nothing to insert
			if ( --pending <= 0 )
			{
				LOGGER.debug("calendar - finished inserting");
				
				// Cleared before resyncIfRequested, so the queued sync can start a new insert
				// instead of being queued again.
				INSERT_IN_PROGRESS = false;
				
				clearDisposable();
				notifyListeners();
				resyncIfRequested();
			}
		}

		@Override
		public void onFailed( Throwable throwable )
		{
			// One failed plan ends the whole run without waiting for the pending count: the flag
			// is cleared, listeners are notified and any queued sync runs.
			LOGGER.debug("calendar - Failed adding events");
			
			clearDisposable();
			
			INSERT_IN_PROGRESS = false;
			
			notifyListeners();
			resyncIfRequested();
		}

	}	
}
