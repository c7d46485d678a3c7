/*
 * Shows the strength-training exercises of one completed workout in an expandable list. onCreateEx
 * reads the workout timestamp from the intent, gets an observable for that workout and reads the
 * weight-unit preference, and loadData subscribes to that observable. Each non-null emission
 * stores the workout, and setupUI hands its training components to an SfWorkoutAdapterHelper. The
 * helper's task calls back onDataPrepared, which installs the list adapter and hides the spinner.
 * onDestroy releases the subscriptions and the helper task.
 */
package com.lorvidex.micoach.client.ui.track;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.data.Action;
import com.lorvidex.micoach.client.data.Disposable;
import com.lorvidex.micoach.client.data.ObserverImpl;
import com.lorvidex.micoach.client.data.completed_workout.CompletedWorkoutDetailsData;
import com.lorvidex.micoach.client.service.data.CompletedWorkoutDetailsObservable;
import com.lorvidex.micoach.client.service.data.CompletedWorkoutDetailsProviderService;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.ui.go.preworkout.SFExercisesAdapter;
import com.lorvidex.micoach.client.ui.go.preworkout.SfWorkoutAdapterHelper;
import com.lorvidex.micoach.client.ui.go.preworkout.SfWorkoutListData;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.lib.widget.AdidasProgressBar;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;
import com.google.inject.Inject;
import com.j256.ormlite.logger.Logger;
import com.j256.ormlite.logger.LoggerFactory;

import java.util.ArrayList;

import roboguice.inject.InjectView;

public class SFWorkoutExercisesScreen extends AdidasToolbarActivity implements SfWorkoutAdapterHelper.SfWorkoutListDataListener {

    private static final Logger LOGGER = LoggerFactory.getLogger( SFWorkoutExercisesScreen.class );

    @InjectView( R.id.exercises_list )
    private ExpandableListView exercisesList;

    @InjectView( R.id.exercises_loading )
    private AdidasProgressBar loading;

    @Inject
    private CompletedWorkoutDetailsProviderService dataProviderService;

    @Inject
    private LocalSettingsService localSettingsService;

    private SfWorkoutAdapterHelper sfWorkoutAdapterHelper;

    /**
     * Subscription to the workout data stream, held so that dispose can cancel it before a new
     * subscription is made or when the screen is destroyed.
     */
    private Disposable disposableObserver;

    /**
     * Subscription to the observable's activity stream. Its values are ignored, but it is held and
     * disposed together with disposableObserver.
     */
    private Disposable disposableActivityObserver;

    private CompletedWorkoutDetailsObservable completedWorkoutDetailsObservable;

    /**
     * Null until the first data emission and replaced by each later one. showLoading uses its null
     * state to decide whether the spinner may appear.
     */
    private CompletedWorkout completedWorkout;

    /**
     * True only when the stored weight preference is METRIC; it is passed unchanged to the adapter
     * helper.
     */
    private boolean useKgs;

    @Override
    protected int getLayoutResId() {
        return R.layout.workout_summary_sf_exercises;
    }

    @Override
    protected void onCreateEx( final Bundle savedInstanceState ) {
        setTitle( R.string.workout_sf_exercises );
        // A missing extra gives 0, which is passed on as the timestamp without any check.
        long workoutTs = this.getIntent().getLongExtra( "workout_ts", 0 );
        // The observable must exist before loadData runs, because loadData subscribes to it and to
        // its activity stream.
        this.completedWorkoutDetailsObservable = this.dataProviderService.getObservableForCompletedWorkout( workoutTs, -1 );

        final UnitsOfMeasurement weightUnitPreference = localSettingsService.getWeightUnitPreference();
        this.useKgs = weightUnitPreference == UnitsOfMeasurement.METRIC;

        // forceLoad is false here; it is passed straight through as the last argument of
        // subscribe.
        loadData( false );
    }

    @Override
    public boolean onOptionsItemSelected( final MenuItem item ) {
        boolean retVal = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                retVal = super.onOptionsItemSelected( item );
                break;
        }

        return retVal;
    }

    @Override
    protected void onDestroy() {
        // The subscriptions are disposed before the activity is torn down. After that, the
        // helper's running task is cleared and the reference is dropped.
        this.dispose();
        super.onDestroy();
        if (this.sfWorkoutAdapterHelper != null) {
            this.sfWorkoutAdapterHelper.clearTask();
            this.sfWorkoutAdapterHelper = null;
        }
    }

    private void dispose() {
        if (this.disposableObserver != null) {
            this.disposableObserver.dispose();
            this.disposableObserver = null;
        }

        if (this.disposableActivityObserver != null) {
            this.disposableActivityObserver.dispose();
            this.disposableActivityObserver = null;
        }
    }

    private void setupUI() {
        // Passing this as the listener routes the helper's prepared list data to onDataPrepared.
        // It needs completedWorkout, which setData sets just before this call.
        this.sfWorkoutAdapterHelper = new SfWorkoutAdapterHelper( this, this.useKgs, this.completedWorkout.getSfTrainingComponents(), this, true );
        this.sfWorkoutAdapterHelper.startTask();
    }

    private void loadData( final boolean forceLoad ) {
        this.showLoading( true );
        // Earlier subscriptions are disposed first, so repeated calls do not leave two observers
        // delivering data to setData.
        this.dispose();
        this.disposableActivityObserver = this.completedWorkoutDetailsObservable.getActivity().subscribe(
                new ObserverImpl<>( new Action<Boolean>() {

                    @Override
                    public void onNext( final Boolean o ) {
                        // activity updates are ignored here
                    }
                } )
        );

        this.disposableObserver = this.completedWorkoutDetailsObservable.subscribe( new ObserverImpl<CompletedWorkoutDetailsData>( new Action<CompletedWorkoutDetailsData>() {
            @Override
            public void onNext( final CompletedWorkoutDetailsData data ) {
                // A null emission is only logged: the spinner stays in its current state and no
                // list is built.
                if (data == null) {
                    LOGGER.error( "Error getting the workout." );
                } else {
                    setData( data );
                }
            }
        }, new Action<CompletedWorkoutDetailsData>() {
            @Override
            public void onCompleted() {
                // When the stream completes, the screen closes as if the user had pressed back.
                onBackPressed();
            }
        }, new Action<CompletedWorkoutDetailsData>() {
            @Override
            public void onError( final int npcCode, final Throwable throwable ) {
                LOGGER.error( "Error getting the workout.", throwable );
                // On error the spinner is hidden and the list stays as it was, empty if no data
                // ever arrived.
                showLoading( false );
            }
        } ),
                forceLoad
        );
    }

    private void setData( final CompletedWorkoutDetailsData data ) {
        this.completedWorkout = data.getCompletedWorkout();

        this.setupUI();
    }

    private void showLoading( final Boolean eventInfo ) {
        // Example: on a reload after the workout has arrived, showLoading(true) still hides the
        // spinner, because completedWorkout is no longer null.
        if (eventInfo && this.completedWorkout == null) {
            this.loading.show();
        } else {
            this.loading.hide();
        }

    }

    @Override
    public void onDataPrepared( final SfWorkoutListData sfWorkoutListData ) {
        // The components are copied into a new ArrayList for the adapter. The same list was given
        // to the helper in setupUI.
        this.exercisesList.setAdapter( new SFExercisesAdapter( this, new ArrayList<>( this.completedWorkout.getSfTrainingComponents() ), sfWorkoutListData, true ) );

        this.exercisesList.setOnGroupClickListener( new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick( final ExpandableListView parent, final View v, final int groupPosition, final long id ) {
                LOGGER.debug( "---group expand at position {} ", groupPosition );

                // A group expanded here consumes the click; an already expanded one is left to the
                // list's own group handling, which collapses it.
                return parent.expandGroup( groupPosition );
            }

        } );

        // The spinner is hidden only here, once the helper has delivered the prepared list data.
        this.showLoading( false );
    }
}
