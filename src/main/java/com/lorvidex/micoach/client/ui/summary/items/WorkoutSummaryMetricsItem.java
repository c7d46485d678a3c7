/*
 * Shows a workout's summary metrics in up to seven slots of one recycler item, and lets the user
 * edit some of them before they are saved into the workout. The slots are filled in the order
 * given by the metric order service. Each slot shows either a pending value the user typed or a
 * value derived from the workout. Typed values are kept as pending metrics in the summary data
 * wrapper, keyed by layout type, until a SAVE action writes them into the workout or a RESTORE
 * action drops them. Changes to device calibration, to the activity type and to loaded workout
 * details all redraw the slots through refreshData, which needs a bound view holder.
 */
package com.lorvidex.micoach.client.ui.summary.items;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.data.ObservableMutableObject;
import com.lorvidex.micoach.client.data.ObservableMutableObject.ValueChangedListener;
import com.lorvidex.micoach.client.data.completed_workout.CompletedWorkoutDetailsData;
import com.lorvidex.micoach.client.service.metric.MetricOrderService;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.ui.common.SimpleTextWatcher;
import com.lorvidex.micoach.client.ui.summary.BaseWorkoutSummaryRecyclerItem;
import com.lorvidex.micoach.client.ui.summary.WorkoutSummaryDataWrapper;
import com.lorvidex.micoach.client.ui.summary.WorkoutSummaryFieldHelper;
import com.lorvidex.micoach.client.ui.summary.WorkoutSummaryItemAction;
import com.lorvidex.micoach.persistency.user.GlobalSettingsService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.components.AdidasNewEditText;
import com.lorvidex.micoach.ui.components.AdidasNewTextView;
import com.lorvidex.micoach.ui.components.views.AccentImageView;
import com.lorvidex.micoach.ui.home.workouts.WorkoutUtils;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.ui.validator.MinMaxInputFilter;
import com.lorvidex.micoach.utils.UIUtils;
import com.lorvidex.micoach.utils.UnitFormatter;
import com.lorvidex.utils.UtilsMath;

import java.util.Map;
import java.util.Map.Entry;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WorkoutSummaryMetricsItem
    extends BaseWorkoutSummaryRecyclerItem<WorkoutSummaryMetricsItem.MetricsViewHolder>
    implements ObservableMutableObject.ValueChangedListener<Boolean>
{
    private static Logger             LOGGER                      = LoggerFactory
                                                                      .getLogger(WorkoutSummaryMetricsItem.class);

    /**
     * Text shown when a metric has no value to display, so its slot shows a blank value and the
     * edit field shows its hint.
     */
    private static final String       NO_VALUE_STRING             = "";

    /**
     * Index of the plain-text child in each slot's ViewSwitcher; fillViewWithData also uses it as
     * the index of the first slot, which gets the larger text size.
     */
    private static final int          METRIC_SINGLE_NORMAL_POSITION = 0;

    /**
     * Index of the edit-field child in each slot's ViewSwitcher.
     */
    private static final int          METRIC_SINGLE_EDIT_POSITION   = 1;

    /**
     * Smallest distance that saveMetric accepts as a change; a typed distance below 0.01 leaves
     * the workout untouched.
     */
    private static final float        MIN_VALID_DISTANCE_WEIGHT     = 0.01f;

    /**
     * Cap on shown metrics outside POST_WORKOUT mode; in POST_WORKOUT mode the cap is the slot
     * count of seven.
     */
    private static final int          MAX_ITEMS_ON_SUMMARY         = 5;

    private final GlobalSettingsService globalSettingsService;

    /**
     * Read once in the constructor, so later changes to the unit preference are not picked up by
     * an existing item.
     */
    private final boolean             isDistanceMetric;

    private final boolean             isWeightMetric;

    private final MetricOrderService  metricOrderService;

    private final WorkoutSummaryFieldHelper summaryFieldHelper;

    /**
     * Last focus state seen by the shared listener, shared across all slots; the posted keyboard
     * check reads it so that moving focus from one field to another does not hide the keyboard.
     */
    private boolean                   lastFocusChangeState;

    /**
     * Cached speed-or-pace mode; null means not yet computed, and isSpeedDisplay(true) recomputes
     * it.
     */
    private Boolean                   isSpeedDisplay;

    /**
     * Receives the distance field's focus state each time it changes, so other parts of the screen
     * can react to distance editing.
     */
    private final ObservableMutableObject<Boolean> onDistanceFocusChangedListener;

    /**
     * Shared focus listener for editable fields; on focus loss it redraws that slot so the field
     * shows the formatted value.
     */
    private final OnFocusChangeListener focusChangeListener = new OnFocusChangeListener()
    {
        @Override
        public void onFocusChange(final View v, final boolean hasFocus)
        {
            // Recorded on every change, including gains, so a field gaining focus cancels the
            // keyboard hide posted by the field that lost it.
            lastFocusChangeState = hasFocus;

            if ( !hasFocus )
            {
                // Throws if the view is not one of the slots' edit fields, so this listener must
                // only be set on those fields.
                SingleMetricHolder holder = WorkoutSummaryMetricsItem.this.holder.findMetricHolder( v );
                // Passes false so the redraw keeps the slot's current focus listener instead of
                // installing a new one.
                refreshSingleMetric( holder, holder.layoutType, false );

                // Posted so the check runs after any other field has had its chance to report a
                // focus gain.
                v.post( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if ( !lastFocusChangeState )
                        {
                            UIHelper.hideKeyboard( (Activity) v.getContext() );
                        }
                    }
                } );
            }
        }
    };

    /**
     * Listens for activity type changes, which switch the pace/speed metrics between speed and
     * pace.
     */
    private final ValueChangedListener<Integer> valueChangedListener = new ValueChangedListener<Integer>()
    {
        @Override
        public void onMutableValueChanged( final ObservableMutableObject<Integer> object, Integer value )
        {
            // The activity type changed, so the cached speed/pace mode is recomputed before
            // redrawing. An item not bound yet (off-screen) is drawn when it is bound.
            isSpeedDisplay( true );
            if ( holder != null )
            {
                refreshData();
            }
        }
    };

    /**
     * When true, distance becomes editable even if the field helper does not allow it; each change
     * triggers a redraw through onMutableValueChanged.
     */
    private final ObservableMutableObject<Boolean> calibrateDevice;

    /**
     * Parses a distance, accepting a comma as decimal separator.
     *
     * @throws NumberFormatException When a value that is not a number is passed in.
     */
    private static Float parseDistance( String distance ) throws NumberFormatException
    {
        return Float.valueOf( distance.replaceAll( ",", "." ) );
    }

    public WorkoutSummaryMetricsItem( CompletedWorkout workout, WorkoutSummaryDataWrapper dataWrapper,
                                      ObservableMutableObject<Boolean> calibrateDevice, LocalSettingsService localSettingsService, GlobalSettingsService globalSettingsService,
                                      MetricOrderService metricOrderService, boolean userComesFromEndOfWorkout, ObservableMutableObject<Boolean> onDistanceFocusChangedListener, ObservableMutableObject<Integer> onActivityTypeChangedListener )
    {
        // Registers this item as listener on calibrateDevice and on the activity type object, so
        // both observables keep a reference to it.
        super( workout, dataWrapper );
        this.calibrateDevice = calibrateDevice;
        this.globalSettingsService = globalSettingsService;
        this.metricOrderService = metricOrderService;
        calibrateDevice.addOnValueChangedListener( this );

        isDistanceMetric = localSettingsService.getDistanceUnitPreference() == UnitsOfMeasurement.METRIC;
        isWeightMetric = localSettingsService.getWeightUnitPreference() == UnitsOfMeasurement.METRIC;
        summaryFieldHelper = new WorkoutSummaryFieldHelper( workout, userComesFromEndOfWorkout );
        this.onDistanceFocusChangedListener = onDistanceFocusChangedListener;

        onActivityTypeChangedListener.addOnValueChangedListener( valueChangedListener );
    }
    
    @Override
    protected void onBindViewHolderEx( MetricsViewHolder viewHolder, int position )
    {
        // The whole item redraws on bind, because slot contents depend on the metric order, edit
        // mode and pending values.
        refreshData();
    }

    @SuppressLint("SwitchIntDef")
    @Override
    protected boolean onEditModeChanged( boolean editModeEnabled, @WorkoutSummaryItemAction int action )
    {
        // The SAVE branch uses |= rather than ||, so every pending metric is saved even after one
        // has already reported a change.
        boolean changesMade = false;

        switch ( action )
        {
            // SAVE falls through into RESTORE. Pending metrics are saved and then cleared.
            // RESTORE alone discards them, and any other action keeps them.
            case WorkoutSummaryItemAction.SAVE:
                // Pending pace and speed entries (keys 10 to 13) are also in this map; saveMetric
                // has no case for them and reports no change.
                for ( Entry<Integer, Float> entry : dataWrapper.getMetrics().entrySet() )
                {
                    changesMade |= saveMetric( entry.getKey(), entry.getValue() );
                }
            case WorkoutSummaryItemAction.RESTORE:
                dataWrapper.clearMetrics();
                break;
        }

        // Redraws only when bound; an unbound item draws its new state when it is next bound.
        if ( holder != null )
        {
            refreshData();
        }

        return changesMade;
    }

    /**
     * Called when calibrateDevice changes, which affects whether distance is editable, so the
     * slots are redrawn.
     */
    @Override
    public void onMutableValueChanged( ObservableMutableObject<Boolean> object, Boolean mutableObject )
    {
        if ( holder != null )
        {
            refreshData();
        }
    }

    /**
     * Fills slots left to right, so shown metrics sit in consecutive slots starting at zero
     * whatever their place in the order. For example, if the order is 0, 2, 1 and type 2 is not
     * shown, type 0 goes to slot 0 and type 1 to slot 1. Slots after the last one filled are
     * hidden so values left from a previous draw do not show; holder must be non-null.
     */
    private void refreshData()
    {
        int pos = 0;
        for ( Integer layoutType : metricOrderService.getAllItems() )
        {
            if ( shouldShowMetric( layoutType, pos ) )
            {
                fillViewWithData( layoutType, pos );
                pos++;
            }
        }

        for ( int i = pos; i < holder.metricItems.length; i++ )
        {
            UIHelper.setViewVisibility( holder.metricItems[i].root, false );
        }
    }

    /**
     * Any layout type not handled in hasMetric and isMetricEditAvailable gets false from both and
     * is never shown.
     */
    private boolean shouldShowMetric( int layoutType, int pos )
    {
        // With POST_WORKOUT, empty metrics that are editable in edit mode are also shown, up to all
        // slots. Otherwise only metrics with data are shown, capped at MAX_ITEMS_ON_SUMMARY.
        if ( this.action == WorkoutSummaryItemAction.POST_WORKOUT )
        {
            // The pos bound stops the caller from writing past the seven slots.
            return ( hasMetric( layoutType ) || ( isMetricEditAvailable( layoutType ) && editModeEnabled ) )
                    && pos < holder.metricItems.length;
        } else
        {
            // Example: with six metrics that have data, the first five in order are shown and
            // slots 5 and 6 are hidden by refreshData.
            return hasMetric( layoutType ) && pos < MAX_ITEMS_ON_SUMMARY;
        }

    }

    /**
     * Draws one metric into slot position, then sets its text size and chooses between plain text
     * and edit field.
     */
    private void fillViewWithData( int layoutType, int position )
    {
        SingleMetricHolder holder = this.holder.metricItems[position];
        // Passes true so every full redraw installs a focus listener on the slot's edit field.
        refreshSingleMetric( holder, layoutType, true );

        Resources res = this.holder.getResources();
        if ( position == METRIC_SINGLE_NORMAL_POSITION )
        {
            holder.valueTextView.setTextSize( TypedValue.COMPLEX_UNIT_PX, res.getDimensionPixelSize( R.dimen.workout_summary_metric_big_size ) );
            holder.valueEditText.setTextSize( TypedValue.COMPLEX_UNIT_PX, res.getDimensionPixelSize( R.dimen.workout_summary_metric_big_size ) );
        } else
        {
            holder.valueTextView.setTextSize( TypedValue.COMPLEX_UNIT_PX, res.getDimensionPixelSize( R.dimen.activity_tracker_text_size_big ) );
            holder.valueEditText.setTextSize( TypedValue.COMPLEX_UNIT_PX, res.getDimensionPixelSize( R.dimen.activity_tracker_text_size_big ) );
        }

        // A metric that already has a value stays read-only except type 1 (distance or weight
        // lifted); an editable metric without a value gets the edit field so the user can enter
        // one.
        boolean metricEditAvailable = isMetricEditAvailable( layoutType ) && ( !hasMetric( layoutType ) || ( layoutType == 1 ) );
        UIHelper.setViewVisibility( holder.editImage, metricEditAvailable );

        // The edit image and the switcher child follow the same flag, so the edit field only shows
        // together with the edit image.
        holder.editSwitcher.setDisplayedChild( metricEditAvailable ? METRIC_SINGLE_EDIT_POSITION : METRIC_SINGLE_NORMAL_POSITION );
    }

    /**
     * Speed or pace mode comes from the activity type chosen on the data wrapper if there is one,
     * otherwise from the workout's own activity type.
     */
    private boolean isSpeedDisplay( boolean forceReload )
    {
        if ( isSpeedDisplay == null || forceReload )
        {
            isSpeedDisplay = WorkoutUtils.isSpeedActivityType( globalSettingsService,
                    ( dataWrapper.getActivityTypeId() != null ) ? dataWrapper.getActivityTypeId().getId() : workout.getActivityTypeId() );
        }

        return isSpeedDisplay;
    }

    /**
     * Returns the cached mode, computing it on first use.
     */
    private boolean isSpeedDisplay()
    {
        return isSpeedDisplay( false );
    }

    /**
     * Builds one slot's text in two passes. The first switch reads the pending value from the data
     * wrapper; the second falls back to the workout's values when there is none and writes text,
     * unit, label, hint, input rules and focus listener into the slot.
     */
    @SuppressLint("SwitchIntDef")
    private void refreshSingleMetric( SingleMetricHolder singleMetricHolder, int layoutType, boolean createFocusListener )
    {
        Context context = this.holder.getContext();

        String displayText = null;
        // Read once here and passed to every calibrated distance, speed and pace value below.
        float calibrationFactor = workout.getStatistics().getCalibrationFactor();

        Object displayObject = null;

        switch ( layoutType )
        {
            // The pending value for type 6 is stored under 11 in speed mode and 10 in pace mode,
            // the keys updatePaceAndSpeed writes after a distance edit.
            case 6:
                Integer layoutTypeToModify = isSpeedDisplay() ? 11 : 10;
                Float fValue = dataWrapper.getMetrics().containsKey( layoutTypeToModify ) ? dataWrapper.getMetrics().get( layoutTypeToModify ) : null;
                if ( fValue != null )
                {
                    displayObject = displayText = isSpeedDisplay() ? UnitFormatter.formatSpeed( fValue, true ) : UnitFormatter.formatPace( fValue );
                }
                break;
            // Same lookup for type 9, under key 13 in speed mode and 12 in pace mode.
            case 9:
                layoutTypeToModify = isSpeedDisplay() ? 13 : 12;
                fValue = dataWrapper.getMetrics().containsKey( layoutTypeToModify ) ? dataWrapper.getMetrics().get( layoutTypeToModify ) : null;
                if ( fValue != null )
                {
                    displayObject = displayText = isSpeedDisplay() ? UnitFormatter.formatSpeed( fValue, true ) : UnitFormatter.formatPace( fValue );
                }
                break;
            default:
                // Any other type shows the pending Float through toString, so a typed 5 is shown
                // as "5.0"; setValues later cuts integer inputs back to "5".
                displayObject = displayText = dataWrapper.getMetrics().containsKey( layoutType ) ? dataWrapper.getMetrics().get( layoutType )
                        .toString() : null;
        }

        // A type with no case here, such as 2, 4 or 5, leaves the slot untouched.
        switch ( layoutType )
        {
            case 0:
                // Duration is not editable, so a stored pending value is the only way it can
                // differ from the workout's total duration.
                displayText = hasMetric( layoutType ) ? ( !TextUtils.isEmpty( displayText ) ? displayText : UnitFormatter
                        .formatDuration( workout.getStatistics().getTotalWorkoutDurationSecs() ) ) : NO_VALUE_STRING;

                singleMetricHolder.setValues( displayText, null, context.getString( R.string.settings_metrics_duration ),
                        UnitFormatter.getHintText( layoutType ), false, 0, 0, layoutType, 
                        createFocusListener ? focusChangeListener : null );

                break;
            case 1:
                // For these workouts the slot shows weight lifted instead of distance, with the
                // weight unit and a 0 to 999 range.
                if ( workout.isSfWorkout() )
                {
                    displayText = !TextUtils.isEmpty( displayText )
                            ? displayText
                            : WorkoutUtils.getWeightString( isWeightMetric, workout );

                    singleMetricHolder.setValues( displayText, context.getString(
                                    UnitFormatter.getUnitResId( 7, isWeightMetric ) ),
                            context.getString( R.string.settings_metrics_weight_lifted ), UnitFormatter.getHintText( layoutType ),
                            true, 0, 999, layoutType,
                            createFocusListener ? focusChangeListener : null );

                } else
                {
                    String displayText2;
                    if ( !TextUtils.isEmpty( displayText ) )
                    {
                        // A pending distance is parsed and reformatted so it shows like the
                        // workout's own distance.
                        float distance = parseDistance( displayText );
                        displayText2 = UnitFormatter.formatDistance( distance, true );
                    } else
                    {
                        float distance = workout.getStatistics().getTotalDistanceCalibrated( isDistanceMetric, calibrationFactor );

                        // Zero distance shows as blank only when the workout has no distance
                        // source; with a source, a real zero is shown.
                        if ( distance == 0.0f && !summaryFieldHelper.workoutHasDistanceDataSource() )
                        {
                            displayText2 = NO_VALUE_STRING;
                        } else
                        {
                            displayText2 = UnitFormatter.formatDistance( distance, true );
                        }
                    }

                    // The distance slot gets its own focus listener, which passes every event on
                    // to the shared one.
                    singleMetricHolder.setValues( displayText2,
                            context.getString( UnitFormatter.getUnitResId( 5, isDistanceMetric ) ),
                            context.getString( R.string.settings_metrics_distance ), UnitFormatter.getHintText( layoutType ),
                            true, 0, 999, layoutType, 
                            createFocusListener ? new OnFocusChangeListener()
                    {
                        @Override
                        public void onFocusChange( View v, boolean hasFocus )
                        {
                            // On focus loss the typed distance is reformatted and pace and speed
                            // are recomputed from it; weight-lifted workouts skip this.
                            if ( !hasFocus && !workout.isSfWorkout() )
                            {
                                if ( v instanceof TextView )
                                {
                                    TextView tv = (TextView) v;
                                    String text = tv.getText().toString();
                                    if ( !TextUtils.isEmpty( text ) )
                                    {
                                        try
                                        {
                                            float newDistance = WorkoutSummaryMetricsItem.parseDistance( text );
                                            String formattedDistance = UnitFormatter.formatDistance( newDistance, true );
                                            // This setText also reaches the slot's TextWatcher,
                                            // which stores the reformatted value as the pending
                                            // distance.
                                            tv.setText( formattedDistance );
                                            updatePaceAndSpeed( newDistance );
                                        } catch ( NumberFormatException e )
                                        {
                                            LOGGER.error( "Failed parsing distance", e );
                                        }
                                    } else
                                    {
                                        // An emptied distance field drops all pending pace and
                                        // speed values, so those slots go back to the workout's
                                        // own figures.
                                        revertChangesToPaceAndSpeed();
                                    }

                                    // Redraws the average and best pace/speed slots so they show
                                    // values derived from the new distance.
                                    refreshItemsIfPresent( 6, 9 );
                                }
                            }

                            // Runs on both gain and loss of focus, and for weight-lifted workouts
                            // as well.
                            onDistanceFocusChangedListener.set( hasFocus );
                            focusChangeListener.onFocusChange( v, hasFocus );
                        }
                    } : null );
                }

                break;
            case 7:
                // Heart rate is an integer input, so a pending "150.0" is shown as "150".
                displayText = !TextUtils.isEmpty( displayText ) ? displayText : UnitFormatter.formatHeartRate( workout.getAvgHeartRate(), true );

                singleMetricHolder.setValues( displayText, context.getString( UnitFormatter.getUnitResId( 1 ) ),
                        context.getString( R.string.workout_summary_stats_avg_heart_rate ), UnitFormatter.getHintText( layoutType ),
                        false, 0, 300, layoutType, 
                        createFocusListener ? focusChangeListener : null );
                break;
            case 8:
                // A stride rate of zero or less counts as no data and shows as blank.
                int strideRate = workout.getAvgStrideRate();

                if ( TextUtils.isEmpty( displayText ) )
                {
                    // displayObject is only replaced when there is no pending text; otherwise it
                    // still holds the pending string from the first switch.
                    displayObject = strideRate > 0 ? Integer.valueOf( strideRate ) : NO_VALUE_STRING;
                }

                singleMetricHolder.setValues( String.valueOf( displayObject ), context.getString( UnitFormatter
                        .getUnitResId( 2 ) ), context
                        .getString( R.string.workout_summary_stats_avg_stride_rate ), UnitFormatter.getHintText( layoutType ),
                        false, 0, 999, layoutType, 
                        createFocusListener ? focusChangeListener : null );
                break;
            case 3:
                // Zero calories show as blank only when the workout has no sensors; otherwise a
                // real zero is shown.
                if ( TextUtils.isEmpty( displayText ) )
                {
                    int totalCaloriesInt = workout.getStatistics().getTotalCaloriesInt();
                    boolean hasNoCaloriesDS = totalCaloriesInt == 0 && summaryFieldHelper.workoutHasNoSensors();
                    displayText = hasNoCaloriesDS ? NO_VALUE_STRING : UnitFormatter.formatInteger( totalCaloriesInt );
                }

                // The description is null, so setValues hides the label of the calories slot.
                singleMetricHolder.setValues( displayText, context.getString( UnitFormatter.getUnitResId( 6 ) ),
                        null, UnitFormatter.getHintText( layoutType ), false, 0, 9999, layoutType, 
                        createFocusListener ? focusChangeListener : null );
                break;
            case 6:
                // The hint, unit, label and decimal input all follow the current speed-or-pace
                // mode.
                if ( isSpeedDisplay() )
                {
                    displayText = !TextUtils.isEmpty( displayText ) ? displayText : UnitFormatter.formatSpeed( workout
                            .getStatistics().getTotalAvgSpeedCalibrated( isDistanceMetric, calibrationFactor ), true );

                    singleMetricHolder.setValues( displayText,
                            context.getString( UnitFormatter.getUnitResId( 4, isDistanceMetric ) ),
                            context.getString( R.string.settings_metrics_avg_speed ), UnitFormatter.getHintText( layoutType, true ), true, 0, 999, layoutType,
                            createFocusListener ? focusChangeListener : null );
                } else
                {
                    // Pace is shown as text from the workout statistics and uses integer input,
                    // unlike speed.
                    displayText = !TextUtils.isEmpty( displayText ) ? displayText : workout.getStatistics()
                            .toStringTotalAvgPace( isDistanceMetric, calibrationFactor, false, true );

                    singleMetricHolder.setValues( displayText,
                            context.getString( UnitFormatter.getUnitResId( 3, isDistanceMetric ) ),
                            context.getString( R.string.settings_metrics_avg_pace ), UnitFormatter.getHintText( layoutType, false ), false, 0, 999, layoutType,
                            createFocusListener ? focusChangeListener : null );

                }
                break;
            case 9:
                // Type 9 shows maximum speed in speed mode and best pace in pace mode.
                if ( isSpeedDisplay() )
                {
                    displayText = !TextUtils.isEmpty( displayText ) ? displayText : UnitFormatter.formatSpeed(workout.getStatistics()
                            .getMaxSpeed( isDistanceMetric, calibrationFactor ), true, true );

                    singleMetricHolder.setValues( displayText, context.getString( UnitFormatter.getUnitResId( 4, isDistanceMetric ) ),
                            context.getString( R.string.max_speed_uppercase ), UnitFormatter.getHintText( layoutType, true ), true, 0, 0, layoutType,
                            createFocusListener ? focusChangeListener : null );
                } else
                {
                    displayText = !TextUtils.isEmpty( displayText ) ? displayText : UnitFormatter.formatPace( workout.getStatistics()
                            .getBestPace( isDistanceMetric, calibrationFactor ) );

                    singleMetricHolder.setValues( displayText, context.getString( UnitFormatter.getUnitResId( 3, isDistanceMetric ) ),
                            context.getString( R.string.best_pace_uppercase ), UnitFormatter.getHintText( layoutType, false ), true, 0, 0, layoutType,
                            createFocusListener ? focusChangeListener : null );
                }
                break;
        }
    }

    /**
     * Sets pending pace and speed values that match a new distance, without changing the workout.
     * Example: original distance 10, new distance 12, max speed 15 gives a ratio of 1.2 and a
     * pending max speed of 18, with best pace derived from 18.
     */
    private void updatePaceAndSpeed( float newDistance )
    {
        float originalCalibrationFactor = workout.getStatistics().getCalibrationFactor();
        float originalDistanceCalibrated = workout.getStatistics().getTotalDistanceCalibrated( isDistanceMetric, originalCalibrationFactor );

        // A difference of 0.001 or less counts as unchanged: 5.0004 against 5.0 drops the pending
        // values instead of keeping near-identical ones.
        if ( Math.abs( newDistance - originalDistanceCalibrated ) > 1E-3F )
        {
            float avgSpeed = workout.getStatistics().calculateAverageSpeed( newDistance, isDistanceMetric, null, false );
            float avgPace = UtilsMath.speedToPace( avgSpeed );

            dataWrapper.putMetric( 10, avgPace );
            dataWrapper.putMetric( 11, avgSpeed );

            if ( workout.hasMaxSpeed() )
            {
                // Falls back to a ratio of 1 when the original distance is zero, which avoids a
                // division by zero and leaves the max speed as it was.
                float distanceRatio = originalDistanceCalibrated != 0f ? ( newDistance / originalDistanceCalibrated ) : 1f;
                float oldMaxSpeed = workout.getStatistics().getMaxSpeed( isDistanceMetric, originalCalibrationFactor );
                float newMaxSpeed = oldMaxSpeed * distanceRatio;
                float newBestPace = UtilsMath.speedToPace( newMaxSpeed );

                dataWrapper.putMetric( 13, newMaxSpeed );
                dataWrapper.putMetric( 12, newBestPace );
            } else
            {
                // Without a max speed there is nothing to scale, so leftover best pace and max
                // speed values are removed.
                Map<Integer, Float> metrics = dataWrapper.getMetrics();
                metrics.remove( 13 );
                metrics.remove( 12 );
            }
        } else
        {
            revertChangesToPaceAndSpeed();
        }
    }

    /**
     * Drops all four pending pace/speed keys so slots 6 and 9 fall back to the workout's values.
     */
    private void revertChangesToPaceAndSpeed()
    {
        Map<Integer, Float> metrics = dataWrapper.getMetrics();
        metrics.remove( 10 );
        metrics.remove( 11 );
        metrics.remove( 13 );
        metrics.remove( 12 );
    }

    /**
     * Redraws the slots that currently show the given layout types, keeping their focus listeners.
     */
    private void refreshItemsIfPresent( int... values )
    {
        for ( int metric : values )
        {
            SingleMetricHolder item = holder.findMetricHolder( metric );
            // The visibility check is needed because findMetricHolder matches by the last type a
            // slot was given, which a hidden slot may still hold from an earlier draw.
            if ( item != null && item.root.getVisibility() == View.VISIBLE )
            {
                refreshSingleMetric( item, metric, false );
            }
        }
    }

    /**
     * Tells whether the workout holds data for a layout type; types 2, 4, 5 and any type not
     * listed never have data.
     */
    private boolean hasMetric( int layoutType )
    {
        boolean result = false;

        switch ( layoutType )
        {
            case 2:
            case 4:
            case 5:
                result = false;
                break;
            case 1:
                // Type 1 counts as present when the workout has either a distance or a positive
                // weight.
                result = workout.hasDistance() || WorkoutUtils.getWeight( true, workout ) > 0f;
                break;
            case 3:
                result = workout.hasCalories();
                break;
            case 9:
                if ( isSpeedDisplay() )
                {
                    result = workout.hasMaxSpeed();
                } else
                {
                    result = workout.hasBestPace();
                }
                break;
            case 0:
                result = true;
                break;
            case 6:
                if ( isSpeedDisplay() )
                {
                    result = workout.hasAvgSpeed();
                } else
                {
                    result = workout.hasAvgPace();
                }
                break;
            case 7:
                result = workout.hasAvgHeartRate();
                break;
            case 8:
                result = workout.hasAvgStride();
                break;
        }

        return result;
    }

    /**
     * Tells whether a layout type can be edited now; every result is false outside edit mode.
     */
    private boolean isMetricEditAvailable( int layoutType )
    {
        boolean isEditAvailable = false;

        switch ( layoutType )
        {
            case 2:
            case 4:
            case 5:
            case 0:
                isEditAvailable = false;
                break;
            case 1:
                // Distance or weight becomes editable when the field helper allows it or when
                // device calibration is on.
                isEditAvailable = ( workout.isSfWorkout() && summaryFieldHelper.isWeightEditable() )
                        || summaryFieldHelper.isDistanceEditable()
                        || calibrateDevice.get();
                break;
            case 8:
                isEditAvailable = summaryFieldHelper.isStrideRateEditable();
                break;
            case 6:
                isEditAvailable = false;
                break;
            case 7:
                isEditAvailable = summaryFieldHelper.isHeartRateEditable();
                break;
            case 9:
                isEditAvailable = false;
                break;
            case 3:
                isEditAvailable = summaryFieldHelper.isCaloriesEditable();
                break;
        }

        return isEditAvailable && editModeEnabled;
    }

    @SuppressLint("SwitchIntDef")
    private boolean saveMetric( int layoutType, float value )
    {
        boolean changesMade = false;
        // Rounds the value to zero decimal places for the metrics that are stored as integers.
        int intVal = (int) UtilsMath.round( ( value ), 0 );

        switch ( layoutType )
        {
            case 1:
                if ( workout.isSfWorkout() )
                {
                    // Weight lifted
                    changesMade = false;
                } else
                {
                    // Distance
                    changesMade = ( workout.getStatistics().getTotalDistance() != value ) && value >= MIN_VALID_DISTANCE_WEIGHT;
                    if ( changesMade )
                    {
                        // The calibration factor is divided back out before storing: a typed 10
                        // with a factor of 1.25 becomes 8.
                        float distanceUncalibrated = value / workout.getStatistics().getCalibrationFactor();
                        workout.getStatistics().setTotalDistance( isDistanceMetric ? UtilsMath.kmToMiles( distanceUncalibrated )
                                : distanceUncalibrated );
                    }
                }

                break;
            case 7:
                changesMade = workout.getAvgHeartRate() != intVal;
                if ( changesMade )
                {
                    // Sets the total to the value and the reading count to 1, so an average built
                    // from the two equals the typed value.
                    workout.getStatistics().setTotalHeartRate( intVal );
                    workout.getStatistics().setHeartRateReadingCount( 1 );
                    workout.setAvgHeartRate( intVal );
                }
                break;
            case 8:
                changesMade = workout.getAvgStrideRate() != intVal;
                if ( changesMade )
                {
                    // Uses the same total-and-count-of-1 pattern as heart rate, so the stride
                    // average equals the typed value.
                    workout.getStatistics().setTotalStrideRate( intVal );
                    workout.getStatistics().setStrideRateReadingsCount( 1 );
                    workout.setAvgStrideRate( intVal );
                }
                break;
            case 3:
                changesMade = workout.getStatistics().getTotalCaloriesInt() != intVal;
                if ( changesMade )
                {
                    // Calories are stored directly as the rounded value.
                    workout.getStatistics().setTotalCalories( intVal );
                }
                break;
        }

        return changesMade;
    }

    @Override
    public RecyclerViewItemHolderCreator< ? extends RecyclerView.ViewHolder> getViewHolderCreator()
    {
        // Each holder is built with this item's data wrapper, so typed values land in the wrapper
        // shared with the rest of the summary.
        return new RecyclerViewItemHolderCreator<MetricsViewHolder>()
        {
            @Override
            public MetricsViewHolder create( ViewGroup parent )
            {
                return new MetricsViewHolder( UIUtils.inflateView( parent, R.layout.workout_summary_metrics_item_layout ), dataWrapper );
            }
        };
    }

    @Override
    public void onWorkoutDetailsLoaded( @Nullable CompletedWorkoutDetailsData detailsData, CompletedWorkout completedWorkout, boolean isLoading, boolean isDataFromServer, boolean forceLoad )
    {
        // The base class is always told about the load; this item only redraws once loading has
        // finished.
        super.onWorkoutDetailsLoaded( detailsData, completedWorkout, isLoading, isDataFromServer, forceLoad );

        // Only refresh once the loaded data comes from the server
        if ( !isLoading && holder != null && isDataFromServer && completedWorkout != null )
        {
            // The workout from the server replaces the current one before the slots are redrawn.
            updateWorkout( completedWorkout );
            refreshData();
        }
    }

    /**
     * Holds the seven metric slots of the item layout, in display order.
     */
    static class MetricsViewHolder extends BaseRecyclerViewHolder
    {
        /**
         * Seven slots: POST_WORKOUT mode can use all of them, other modes use at most five.
         */
        SingleMetricHolder[] metricItems                 = new SingleMetricHolder[7];

        MetricsViewHolder( View itemView, WorkoutSummaryDataWrapper dataWrapper )
        {
            super( itemView );

            metricItems[0] = new SingleMetricHolder( dataWrapper, itemView.findViewById( R.id.workout_summary_metrics_metric_1 ) );
            metricItems[1] = new SingleMetricHolder( dataWrapper, itemView.findViewById( R.id.workout_summary_metrics_metric_2 ) );
            metricItems[2] = new SingleMetricHolder( dataWrapper, itemView.findViewById( R.id.workout_summary_metrics_metric_3 ) );
            metricItems[3] = new SingleMetricHolder( dataWrapper, itemView.findViewById( R.id.workout_summary_metrics_metric_4 ) );
            metricItems[4] = new SingleMetricHolder( dataWrapper, itemView.findViewById( R.id.workout_summary_metrics_metric_5 ) );
            metricItems[5] = new SingleMetricHolder( dataWrapper, itemView.findViewById( R.id.workout_summary_metrics_metric_6 ) );
            metricItems[6] = new SingleMetricHolder( dataWrapper, itemView.findViewById( R.id.workout_summary_metrics_metric_7 ) );
        }

        /**
         * Finds the slot whose edit field is the given view; throws for any other view.
         */
        SingleMetricHolder findMetricHolder( View view )
        {
            for ( SingleMetricHolder metricItem : metricItems )
            {
                if ( view.equals( metricItem.valueEditText ) )
                {
                    return metricItem;
                }
            }

            throw new UnsupportedOperationException( "View not part of any metric item" );
        }

        @Nullable
        SingleMetricHolder findMetricHolder( int metricType )
        {
            SingleMetricHolder result = null;
            for ( SingleMetricHolder metricHolder : metricItems )
            {
                if ( metricHolder.layoutType == metricType )
                {
                    result = metricHolder;
                    break;
                }
            }
            return result;
        }
    }

    /**
     * Views and state of one metric slot; layoutType is the type last drawn into it.
     */
    private static class SingleMetricHolder
    {
        View                  root;
        AdidasNewTextView           valueTextView;
        AdidasNewEditText           valueEditText;
        AdidasNewTextView           unitTextView;
        AdidasNewTextView           descriptionTextView;
        AccentImageView       editImage;
        ViewSwitcher          editSwitcher;
        LinearLayout          summaryValueHolder;
        WorkoutSummaryDataWrapper workoutSummaryDataWrapper;

        /**
         * The watcher currently attached to valueEditText, kept so setValues can detach it before
         * the next redraw.
         */
        private TextWatcher   textWatcher                        = null;
        int layoutType;

        SingleMetricHolder( WorkoutSummaryDataWrapper workoutSummaryDataWrapper, View root )
        {
            this.root = root;
            this.workoutSummaryDataWrapper = workoutSummaryDataWrapper;
            valueTextView = (AdidasNewTextView) root.findViewById( R.id.workout_summary_metrics_value );
            valueEditText = (AdidasNewEditText) root.findViewById( R.id.workout_summary_metrics_value_edit );
            unitTextView = (AdidasNewTextView) root.findViewById( R.id.workout_summary_metrics_unit );
            descriptionTextView = (AdidasNewTextView) root.findViewById( R.id.workout_summary_metrics_description );
            editImage = (AccentImageView) root.findViewById( R.id.workout_summary_metrics_edit_image );
            editSwitcher = (ViewSwitcher) root.findViewById( R.id.workout_summary_metrics_edit_switcher );
            summaryValueHolder = (LinearLayout) root.findViewById( R.id.summary_value_holder );
        }

        /**
         * Writes a metric into the slot and makes it visible. min and max bound the typed value
         * through MinMaxInputFilter, and a null listener keeps the one already set.
         */
        void setValues( String value, String unit, String description, String hintText, boolean isDecimalInput, int min, int max, final int layoutType, OnFocusChangeListener onFocusChangeListener )
        {
            this.layoutType = layoutType;
            // Integer inputs show only the whole part of the value
            if ( !TextUtils.isEmpty( value ) && !isDecimalInput && value.contains( "." ) )
            {
                // Example: "72.6" becomes "72" for an integer field.
                value = value.substring( 0, value.indexOf( '.' ) );
            }

            UIHelper.setViewVisibility( root, true );
            UIHelper.setViewVisibility( unitTextView, unit != null );
            UIHelper.setViewVisibility( descriptionTextView, description != null );
            // Detached before setText so redrawing does not store the shown value as a pending
            // metric; a new watcher is attached below.
            valueEditText.removeTextChangedListener( textWatcher );
            valueTextView.setText( value );
            valueEditText.setText( value );
            unitTextView.setText( unit );
            descriptionTextView.setText( description );

            // Decimal entry is only enabled for metrics drawn with isDecimalInput, such as
            // distance and speed.
            valueEditText.setInputType( InputType.TYPE_CLASS_NUMBER | ( isDecimalInput ? InputType.TYPE_NUMBER_FLAG_DECIMAL : 0 ) );
            valueEditText.setFilters( new InputFilter[] { new MinMaxInputFilter( min, max ) } );
            valueEditText.setHint( hintText );

            if ( onFocusChangeListener != null )
            {
                valueEditText.setOnFocusChangeListener( onFocusChangeListener );
            }

            // Typed text goes to the data wrapper under this slot's layout type as a parsed float;
            // commas are read as dots.
            valueEditText.addTextChangedListener( textWatcher = new SimpleTextWatcher()
            {
                @Override
                public void afterTextChanged( Editable s )
                {
                    if ( !TextUtils.isEmpty( s ) )
                    {
                        try
                        {
                            workoutSummaryDataWrapper.putMetric( layoutType, parseDistance( s.toString() ) );
                        } catch ( NumberFormatException e )
                        {
                            // Text that does not parse is logged and leaves the previous pending
                            // value in place.
                            LOGGER.error( e.getMessage(), e );
                        }
                    } else
                    {
                        // Clearing the field removes the pending value, so the workout's own value
                        // is used again.
                        workoutSummaryDataWrapper.getMetrics().remove( layoutType );
                    }
                }
            } );
        }
    }
}
