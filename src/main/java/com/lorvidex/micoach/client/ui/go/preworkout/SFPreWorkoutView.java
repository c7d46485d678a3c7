/*
 * Shows the pre-workout review screen for a BaseSfWorkout: an expandable list of the workout's
 * exercises under a header that holds the workout summary header, the coach notes, the equipment
 * names and a sensor section. The constructors inflate the layouts. initialize must then supply
 * the services and the listener before setWorkoutData fills the header, and initExerciseLayout
 * attaches that header to the list. onResume rebuilds the sensor section. Renames, equipment taps
 * and sensor changes go to the PreWorkoutViewListener and are silently dropped while it is null.
 * The workout id that initEquipmentLayout stores is read later by the equipment click handler.
 */
package com.lorvidex.micoach.client.ui.go.preworkout;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.accessory.SfEquipmentEntry;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.client.ui.go.SFEquipmentListViewController;
import com.lorvidex.micoach.client.ui.go.preworkout.sensors.SensorListItemsConfigurator;
import com.lorvidex.micoach.client.ui.go.preworkout.sensors.SensorStateChangeListener;
import com.lorvidex.micoach.client.ui.track.view.WorkoutSummarySfHeaderView;
import com.lorvidex.micoach.client.util.AdidasImageHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.workout.sf.SfEquipmentEntryService;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.lorvidex.micoach.sensors.SensorService;
import com.lorvidex.micoach.sensors.database.SensorDatabase;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SFPreWorkoutView extends FrameLayout implements SensorStateChangeListener
{
    private static Logger LOGGER = LoggerFactory.getLogger(SFPreWorkoutView.class);
    
    /**
     * Assigned only in initExerciseLayout, so it is still null while initView runs.
     */
    private ExpandableListView expandableList;
    
    private WorkoutSummarySfHeaderView sfHeaderView;
    
    private TextView equipmentText;
    
    /**
     * Header content for the expandable list; it is inflated unattached and joins the list only
     * through addHeaderView in initExerciseLayout.
     */
    private View topContentLayout;
    
    private LocalSettingsService localSettingsService;
    
    private SensorService sensorService;
    
    private SensorDatabase sensorDatabase;
    
    private PreWorkoutViewListener preWorkoutViewListener;
    
    private SfEquipmentEntryService sfEquipmentEntryService;
    
    private UserProfile userProfile;
    
    /**
     * Stored while the equipment is loaded so the equipment click handler can open the list for
     * the same workout.
     */
    private long workoutV3Id;
    
    /**
     * Container inside the header that SensorListItemsConfigurator fills; its child count decides
     * whether it stays visible.
     */
    private LinearLayout sensorsLayout;
    
    /**
     * Constructor.
     * 
     * @param context
     */
    public SFPreWorkoutView(Context context)
    {
        this(context, null);
    }
    
    /**
     * Constructor.
     * 
     * @param context
     * @param attrs
     */
    public SFPreWorkoutView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }
    
    /**
     * Constructor.
     * 
     * @param context
     * @param attrs
     * @param defStyle
     */
    public SFPreWorkoutView(Context context, AttributeSet attrs, int defStyle)
    {
        // Every constructor funnels here, so the layouts are always inflated before initialize or
        // setWorkoutData can be called.
        super(context, attrs, defStyle);
        initView();
    }
    
    /**
     * Inflates view.
     */
    private void initView()
    {
        // Attaches the screen layout to this FrameLayout, so findViewById in initExerciseLayout
        // can find the expandable list.
        inflate(getContext(), R.layout.pre_workout_sf_review_screen, this);
        
        topContentLayout =
            LayoutInflater.from(getContext()).inflate(R.layout.pre_workout_top_content_layout, expandableList, false);
        sfHeaderView =
            (WorkoutSummarySfHeaderView) topContentLayout.findViewById(R.id.preflight_sf_workout_layout);
        equipmentText = (TextView) topContentLayout.findViewById(R.id.TextViewLightGymEquipment);
        // Makes the equipment block visible and hides the generic workout item block, leaving the
        // SF-specific header content.
        topContentLayout.findViewById(R.id.equipment_layout).setVisibility(View.VISIBLE);
        topContentLayout.findViewById(R.id.workout_item_layout).setVisibility(View.GONE);
        sensorsLayout = (LinearLayout) topContentLayout.findViewById(R.id.pre_workout_sensors_container);
    }
    
    /**
     * Initialise view.
     * 
     * @param localSettingsService
     * @param sensorService
     * @param sensorDatabase
     * @param preWorkoutViewListener
     * @param sfEquipmentEntryService
     * @param userProfile
     */
    public void initialize(LocalSettingsService localSettingsService, SensorService sensorService,
        SensorDatabase sensorDatabase, PreWorkoutViewListener preWorkoutViewListener,
        SfEquipmentEntryService sfEquipmentEntryService, UserProfile userProfile)
    {
        this.localSettingsService = localSettingsService;
        this.sensorService = sensorService;
        this.sensorDatabase = sensorDatabase;
        this.preWorkoutViewListener = preWorkoutViewListener;
        this.sfEquipmentEntryService = sfEquipmentEntryService;
        this.userProfile = userProfile;
    }
    
    /**
     * Sets view data and inits views with.
     * 
     * @param workout
     */
    public void setWorkoutData(BaseWorkout workout)
    {
        // Order matters: setupView has to fill the sensors container before setEquipmentsLayout
        // counts its children. initEquipmentLayout uses sfEquipmentEntryService, so initialize has
        // to run first. The workout must be a BaseSfWorkout because of the casts.
        initSfWorkoutLayout(workout);
        initCoachNotesLayout(workout);
        setupView();
        initEquipmentLayout((BaseSfWorkout) workout);
        setEquipmentsLayout();
    }
    
    /**
     * Initiates SF workout layout.
     * 
     * @param workout
     */
    private void initSfWorkoutLayout(BaseWorkout workout)
    {
        sfHeaderView.setVisibility(View.VISIBLE);
        
        sfHeaderView.setHeaderListener(new WorkoutSummarySfHeaderView.HeaderListener()
        {
            @Override
            public void onWorkoutNameChanged(Intent intent)
            {
                // The edited name arrives as the "DialogEntryValue" string extra and is passed on
                // to the listener.
                workoutNameChanged(intent.getStringExtra("DialogEntryValue"));
            }
            
            @Override
            public void onInfoClicked()
            {
                // do nothing
            }
            
            @Override
            public void lockOrientation(boolean lock)
            {
                // do nothing
            }
        });
        
        sfHeaderView.setTrainingComponentsHeight(getResources().getDimensionPixelOffset(R.dimen.ui_margin_50px));
        
        sfHeaderView.updateDataSfWorkout((BaseSfWorkout) workout, true);
    }
    
    /**
     * Initiates coach notes layout.
     * 
     * @param workout
     */
    private void initCoachNotesLayout(BaseWorkout workout)
    {
        topContentLayout.findViewById(R.id.workout_coach_notes).setVisibility(View.VISIBLE);
        
        TextView coachNotesView = (TextView) topContentLayout.findViewById(R.id.TextViewCoachNotes);
        // The long note is preferred when it is non-empty; for example, a long note of "" and a
        // short note of "Warm up" shows "Warm up".
        coachNotesView.setText(!TextUtils.isEmpty(workout.getLongNote()) ? workout.getLongNote() :
            workout.getShortNote());
        
        TextView workoutNameView = (TextView) topContentLayout.findViewById(R.id.TextViewWorkoutName);
        workoutNameView.setText(workout.getWorkoutName());
    }
    
    /**
     * Inits equipment layout.
     * 
     * @param workout
     */
    private void initEquipmentLayout(BaseSfWorkout workout)
    {
        // Set first, so the text stays on the "none" string when the lookup fails or returns no
        // entries.
        equipmentText.setText(R.string.kEquipmentNoneStr);
        
        workoutV3Id = workout.getV3Id();
        
        try
        {
            List<SfEquipmentEntry> equipmentEntries =
                sfEquipmentEntryService.findEquipmentEntriesForMovement(workoutV3Id);
            setEquipmentsList(equipmentEntries);
        }
        catch (DataAccessException e)
        {
            String error = "Can't get equipments for workout";
            LOGGER.error(error);
            ReportUtil.logHandledException(error, e);
        }
    }
    
    /**
     * Inits layout with list of exercises, using {@link SFExercisesAdapter}
     * 
     * @param workout
     * @param sfWorkoutListData
     */
    public void initExerciseLayout(BaseSfWorkout workout, SfWorkoutListData sfWorkoutListData)
    {
        expandableList = (ExpandableListView) findViewById(R.id.preWorkoutExpandableListView);
        // The header is added before setAdapter, so it appears above the exercise groups.
        expandableList.addHeaderView(topContentLayout);
        
        // The adapter builds the exercise groups from the workout's training components and the
        // shared list data.
        BaseExpandableListAdapter baseExpandableListAdapter =
            new SFExercisesAdapter(getContext(), workout.getTrainingComponents(), sfWorkoutListData, false);
        
        expandableList.setAdapter(baseExpandableListAdapter);
        
        // Hands the list to the image helper so image loading is held back while the list scrolls.
        AdidasImageHelper.suspendLoadingImagesOnScrolling(expandableList);
    }
    
    /**
     * Shows the names of the equipments and opens the equipment list when they are clicked.
     * 
     * @param equipmentsList equipments of the workout
     */
    public void setEquipmentsList(List<SfEquipmentEntry> equipmentsList)
    {
        // Starts as null so the first name is added without a separator; for entries "Bench" and
        // "Dumbbell" the text becomes "Bench, Dumbbell".
        StringBuilder sb = null;
        List<String> equipmentsUrls = new ArrayList<String>();
        for (SfEquipmentEntry entry : equipmentsList)
        {
            if (sb == null)
            {
                sb = new StringBuilder(entry.getName());
                
            }
            else
            {
                sb.append(", ").append(entry.getName());
            }
            
            equipmentsUrls.add(entry.getImageUrl());
        }
        
        // An empty list leaves sb null, so the previous text stays and no click listener is set.
        if (sb != null)
        {
            equipmentText.setText(sb.toString());
            
            equipmentText.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    showEquipmentList(workoutV3Id);
                }
            });
        }
    }
    
    /**
     * Opens {@link SFEquipmentListViewController} screen with list of equipments.
     * 
     * @param workoutId id of workout to display equipments
     */
    private void showEquipmentList(long workoutId)
    {
        if (preWorkoutViewListener != null)
        {
            Intent intent = new Intent(getContext(), SFEquipmentListViewController.class);
            // The equipment screen receives the workout id under the "WorkoutId" extra, and the
            // listener starts it with request code 0.
            intent.putExtra("WorkoutId", workoutId);
            
            preWorkoutViewListener.openScreen(intent, 0);
        }
    }
    
    /**
     * Called if workout name was changed, triggers listener with new value.
     * 
     * @param newWorkoutName
     */
    private void workoutNameChanged(String newWorkoutName)
    {
        if (preWorkoutViewListener != null)
        {
            preWorkoutViewListener.onWorkoutNameChanged(newWorkoutName);
        }
    }
    
    /**
     * Refreshes the sensors and equipments layouts.
     */
    public void onResume()
    {
        setupView();
        setEquipmentsLayout();
    }
    
    /**
     * Sets equipments layout.
     */
    private void setEquipmentsLayout()
    {
        // With three or more children the equipment block gets a top margin. With fewer, the
        // sensor section is hidden, even if setupView has just made it visible.
        if (sensorsLayout.getChildCount() >= 3)
        {
            setEquipmentsTopMargin();
        }
        else
        {
            sensorsLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * Shows and configures the sensors layout if the sensor service is available, hides it otherwise.
     */
    private void setupView()
    {
        // A null service counts as no sensor support, so the section is hidden instead of
        // configured.
        boolean hasSensorSupport = sensorService != null && sensorService.isAvailable();
        
        if (hasSensorSupport)
        {
            sensorsLayout.setVisibility(View.VISIBLE);
            
            // Passes this view as the SensorStateChangeListener, so sensor rows call back into
            // onSensorStateChanged and checkForSensorImages.
            SensorListItemsConfigurator.configure(true, sensorsLayout, sensorService, sensorDatabase,
                localSettingsService, this);
        }
        else
        {
            sensorsLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * Sets top margin for equipments layout, if it is necessary.
     */
    private void setEquipmentsTopMargin()
    {
        View container = topContentLayout.findViewById(R.id.equipment_layout);
        // The cast assumes the container's parent gives it margin layout params.
        if (container != null)
        {
            MarginLayoutParams marginLayoutParams = (MarginLayoutParams) container.getLayoutParams();
            marginLayoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.preflight_top_margin);
            // Setting the params back makes the view request a layout, so the new margin takes
            // effect.
            container.setLayoutParams(marginLayoutParams);
        }
    }
    
    /**
     * Should be called onBackPressed().
     */
    public boolean handleBackPress()
    {
        // Returns true only when the header consumed the back press; false tells the caller to use
        // the default back handling.
        return sfHeaderView != null && sfHeaderView.dispatchBackPress();
    }
    
    /**
     * Asks the listener to reinitialise sensors with false whenever a sensor row reports a change.
     */
    @Override
    public void onSensorStateChanged()
    {
        if (preWorkoutViewListener != null)
        {
            preWorkoutViewListener.initSensors(false);
        }
    }
    
    /**
     * Passed on to the listener so it can check whether sensor images have changed.
     */
    @Override
    public void checkForSensorImages()
    {
        if (preWorkoutViewListener != null)
        {
            preWorkoutViewListener.checkForSensorImagesChange();
        }
    }
    
    /**
     * Passes the touch event to the header view.
     */
    public boolean handleDispatchTouchEvent(MotionEvent ev)
    {
        // Returns false when there is no header; otherwise returns whether the header handled the
        // event.
        return sfHeaderView != null && sfHeaderView.handleTouch(ev);
    }
}
