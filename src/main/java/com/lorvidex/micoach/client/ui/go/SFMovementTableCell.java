/*
 * A layout cell that fills an SFExerciseInfoTable child with value/unit entries built from a
 * collection of movement sets. At construction it sizes exercise images from the screen width
 * minus the side padding, using a fixed aspect ratio. setMovement walks the sets in order: for
 * each one it chooses the duration, reps and load, formats a positive load in kilograms or pounds,
 * and adds one or two table entries. The first set seen is passed to setMovementInfo only once per
 * cell instance. Child views are looked up by id each time they are used, so the inflated layout
 * must contain those ids.
 */
package com.lorvidex.micoach.client.ui.go;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.workout.sf.MovementSet;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.util.IteratorUtil;
import com.lorvidex.utils.UtilsMath;
import com.lorvidex.utils.UtilsString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.RoboGuice;

@Deprecated
public class SFMovementTableCell extends LinearLayout
{

    private Logger logger = LoggerFactory.getLogger( getClass() );

    private static final int LOADING_RESOURCE = R.color.workout_sf_exercise_image_background_color;

    private static final float ASSET_IMAGE_SCALE_FACTOR = 1.77f;

    private final int imageWidth;

    private final int imageHeight;

    private Resources resources;

    /**
     * Set once the first set has gone to setMovementInfo and never cleared, so later setMovement
     * calls on the same cell skip that step.
     */
    private boolean reachedFirstSet;

    public SFMovementTableCell( Context context, AttributeSet attrs )
    {
        super( context, attrs );
        // perform an injection on this object
        RoboGuice.getInjector( context ).injectMembers( this );

        // Image size is derived from the screen width
        imageWidth = getResources().getDisplayMetrics().widthPixels
                - (getResources().getDimensionPixelOffset( R.dimen.workout_sf_exercises_left_right_padding ) * 2);
        // Height is width / 1.77; e.g. a 1080 px screen with 32 px side padding gives a width of
        // 1016 and a height of (int) 574.01 = 574.
        imageHeight = (int) (imageWidth / ASSET_IMAGE_SCALE_FACTOR);
        resources = getResources();
    }

    private TextView exerciseName()
    {
        // Each accessor searches by id on every call; findViewById returns null if the inflated
        // layout lacks the id.
        return (TextView) findViewById( android.R.id.text1 );
    }

    private FrameLayout getImageLayout()
    {
        return (FrameLayout) findViewById( R.id.exercise_image_container );
    }

    private SFExerciseInfoTable setExerciseSetInfo()
    {
        return (SFExerciseInfoTable) findViewById( R.id.exercise_info_table );
    }

    private ImageView thumbnailView()
    {
        return (ImageView) findViewById( R.id.thumbnail );
    }

    public void setMovement( final Collection<MovementSet> movementSets, final boolean use_Kgs )
            throws DataAccessException
    {
        // Iterate through the movement sets and load the correct information into the page
        Iterator<MovementSet> it = movementSets.iterator();
        // Entries are collected in display order: for each set, a reps or seconds entry, followed
        // by a weight entry when the set has a load.
        List<SFExerciseInfoTable.ExerciseSetInfo> exerciseSetInfos = new ArrayList<SFExerciseInfoTable.ExerciseSetInfo>();
        while( it.hasNext() )
        {
            MovementSet set = it.next();

            if( !reachedFirstSet )
            {
                // this is the first unique set, so set it up
                setMovementInfo( set, movementSets.size() );
                reachedFirstSet = true;
            }

            // If the duration is available use it, else use the duration from the plan
            int duration = set.getCompletedTime() > 0 ? set.getPrescribedTime() : set.getPrescribedTimeFromPlan();
            // If the reps are available use it, else use the reps from the plan
            int reps = set.getCompletedReps() > 0 ? set.getPrescribedReps() : set.getPrescribedRepsFromPlan();
            // If the load has been set, use it, else use the load from the plan
            int load = set.getCompletedLoad() > 0 ? set.getPrescribedLoad() : set.getPrescribedLoadFromPlan();

            // These stay null when the load is 0 or less, and they are read only in branches that
            // also require a positive load.
            String weightValue = null;
            String weightUnit = null;
            // Check if load has a value to display
            if( load > 0 )
            {
                // The user changed the weight if it differs from the plan and a load was completed
                boolean userChanged = (set.getPrescribedLoad() == set.getPrescribedLoadFromPlan() || set.getCompletedLoad() <= 0) ? false : true;
                // userChanged is true only when a load was completed and the prescribed load
                // differs from the plan; it selects an exact conversion rounded to 2 decimals,
                // while otherwise the load goes through sf_GetRoundedWeight before it is
                // converted.
                if( use_Kgs )
                {
                    // Weight units are in Kgs
                    if( userChanged )
                    {
                        weightValue = UtilsString.sf_WeightToString( UtilsMath.round( UtilsMath.sf_GramsToKg( load ), 2 ) );
                    }
                    else
                    {
                        weightValue = UtilsString.sf_WeightToString( UtilsMath.sf_GramsToKg( UtilsMath.sf_GetRoundedWeight( load, true ) ) );
                    }
                    weightUnit = getResources().getString( R.string.kKilogramsAbbrevStr );
                }
                else
                {
                    // Weight units are in Lbs
                    if( userChanged )
                    {
                        weightValue = UtilsString.sf_WeightToString( UtilsMath.round( UtilsMath.sf_GramsToLbs( load ), 2 ) );
                    }
                    else
                    {
                        weightValue = UtilsString.sf_WeightToString( UtilsMath.sf_GramsToLbs( UtilsMath.sf_GetRoundedWeight( load, false ) ) );
                    }
                    weightUnit = getResources().getString( R.string.kPoundsAbbrevStr );
                }
            }
            // Reps take precedence over duration, so a set with both shows only its reps; a set
            // with neither adds no entries, even when it has a load.
            if( reps > 0 )
            {
                if( load > 0 )
                {
                    exerciseSetInfos.add( new SFExerciseInfoTable.ExerciseSetInfo( reps, resources.getString( R.string.kReps ) ) );
                    exerciseSetInfos.add( new SFExerciseInfoTable.ExerciseSetInfo( weightValue, weightUnit ) );
                }
                else
                {
                    exerciseSetInfos.add( new SFExerciseInfoTable.ExerciseSetInfo( reps, resources.getString( R.string.kReps ) ) );
                }
            }
            else if( duration > 0 )
            {
                if( load > 0 )
                {
                    exerciseSetInfos.add( new SFExerciseInfoTable.ExerciseSetInfo( duration, resources.getString( R.string.kSecs ) ) );
                    exerciseSetInfos.add( new SFExerciseInfoTable.ExerciseSetInfo( weightValue, weightUnit ) );
                }
                else
                {
                    exerciseSetInfos.add( new SFExerciseInfoTable.ExerciseSetInfo( duration, resources.getString( R.string.kSecs ) ) );
                }
            }
        }
        // Bottom padding is added to the info table only when there are more than three sets; with
        // three or fewer, the padding is not touched here.
        if( movementSets.size() > 3 )
        {
            setExerciseSetInfo().setPadding( 0, 0, 0,
                    getResources().getDimensionPixelOffset( R.dimen.workout_sf_exercises_info_top_margin ) );
        }
        // The iterator is handed to IteratorUtil.close after the loop has finished walking it.
        IteratorUtil.close( it );
        // Existing rows are cleared before setData, so the table shows only the entries from this
        // call.
        setExerciseSetInfo().removeAllViews();
        setExerciseSetInfo().setData( exerciseSetInfos );
    }

    public void setMovementInfo( final MovementSet movementSet, final int numOfSets )
    {

    }
}
