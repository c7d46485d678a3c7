/*
 * Reads the heart-rate and dual-mode flags from the launching intent and passes them on unchanged
 * to RecordingScreenSF through RecordingScreenWorkoutStartHelper. It loads the running workout's
 * template and keeps it wrapped in an SFWorkoutWrapper. The time-change preventer is reset with
 * true on creation and with false when the user leaves by back or Up. When dual mode was
 * requested, onDestroy clears the workout-start action handler on the dual-mode event handler. The
 * screen also swaps the fold icon of expandable list groups and shows a circuit's coaching
 * instructions in a dialog.
 */
package com.lorvidex.micoach.client.ui.go;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.service.coaching.WorkoutInfoService;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.Circuit;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.ui.common.AdidasBaseActivity;
import com.lorvidex.micoach.client.ui.common.CustomAlertDialog;
import com.lorvidex.micoach.client.ui.common.CustomExpandableListGroupHeaderView;
import com.lorvidex.micoach.client.ui.common.CustomExpandableListView;
import com.lorvidex.micoach.client.ui.common.SFWorkoutWrapper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.workout.sf.SfEquipmentEntryService;
import com.lorvidex.micoach.ui.lib.widget.AdidasProgressBar;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.inject.InjectView;

/**
 * <p>
 * This activity is displayed just before an SF workout is started.  Its continue button starts the actual
 * recording activity.
 * </p>
 */
@Deprecated
public class PreflightSFActivity extends AdidasBaseActivity implements CustomExpandableListView.OnGroupChangeListener 
{
    private Logger logger = LoggerFactory.getLogger(getClass());
    
    @Inject
    private SfEquipmentEntryService equipmentEntryService;
    
    @Inject
    private LanguageCodeProvider languageCodeProvider;
    
    @Inject
    private LocalSettingsService localSettingsService;
    
    @Inject
    private WorkoutInfoService infoService;
    
    private SFWorkoutWrapper workoutObjectWrapper;
    
    @InjectView(R.id.ButtonStartWorkout)
    private Button continueButton;
    
    @Inject
    private CoachingContext coachingContext;

    @Inject
    private TimeProvider timeProvider;
    
    @InjectView(R.id.preflight_progress_bar)
    private AdidasProgressBar progressBar;

    private ImageView hrmIcon;
    
    private View topContent;
    
	/**
	 * Both flags default to false and decide what the recording screen is told.
	 */
	private boolean hrmRequested;

	/**
	 * Also decides whether onDestroy clears the dual-mode workout-start handler.
	 */
	private boolean batelliDualModeRequested;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        Intent intent = getIntent();
        // With no intent both flags stay false.
        if(intent != null) {
        	hrmRequested = intent.getBooleanExtra("hasHrm", false);
        	batelliDualModeRequested = intent.getBooleanExtra("hasBatelliDualMode", false);
        }
        
        timeProvider.resetTimeChangePreventer(true);
        
        setContentView(R.layout.old_preflight_sf);

        UIHelper.showLoading(progressBar, true);
        
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
        	actionBar.setDisplayHomeAsUpEnabled(true);
		}
        
        // setup continue button
        continueButton.setText(R.string.kContinueCmndStr);
        continueButton.setVisibility(View.VISIBLE);
        
        continueButton.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
            	Intent intent = new Intent(PreflightSFActivity.this, RecordingScreenSF.class);
            	intent.putExtra("hasHrm", hrmRequested);
            	intent.putExtra("hasBatelliDualMode", batelliDualModeRequested);
            	RecordingScreenWorkoutStartHelper.startRecording(PreflightSFActivity.this, intent);
                logger.info("unregistering sensor status receiver.");
            }
        });
        
        BaseWorkout wo = null;
        // A read failure becomes an IllegalStateException, so creation fails instead of showing
        // the screen without a workout.
        try {
        	wo = infoService.getRunningWorkoutObject().getTemplateWorkout();
		} catch (DataAccessException e) {
			logger.debug("Error reading running workout object.", e);
			throw new IllegalStateException(e);
		}
        
        this.workoutObjectWrapper = SFWorkoutWrapper.getWorkoutWrapper(wo);
        UnitsOfMeasurement units = localSettingsService.getSfWorkoutWeightUnitPreference();
        
        if (UnitsOfMeasurement.METRIC == units) {
        }
        
        // Setup the expandable list view
        CustomExpandableListView lv = (CustomExpandableListView) findViewById(android.R.id.list);
        // Registers this activity so that onPreGroupChange runs before each group folds or
        // unfolds.
        lv.setOnGroupChangeListener(this);
        lv.setFocusable(true);
                
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean result;
    	// Home is consumed by returning true; every other item goes to the superclass.
    	switch (item.getItemId()) {
    	// Up resets the time-change preventer like back, then finishes.
    	case android.R.id.home:
			timeProvider.resetTimeChangePreventer(false);
			finish();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
    	}

    	return result;
    }
    

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Only a screen that was given the dual-mode flag touches the dual-mode handler.
		if (batelliDualModeRequested) {
			this.coachingContext.getDualModeBatelliCoachingEventHandler().setWorkoutStartActionHandler(null);
		}
		
	}

	@Override
	public void onBackPressed() {
		// Resets with false before the default back handling finishes the activity.
		timeProvider.resetTimeChangePreventer(false);
		super.onBackPressed();
	}
 
    /**
     * Updates the group's fold icon before it expands or collapses.
     *
     * @param group the group
     * @param bWillExpand whether the group will expand
     */
    @Override
    public void onPreGroupChange(CustomExpandableListGroupHeaderView group, boolean bWillExpand) 
    {
        
        ImageView iv = (ImageView) group.findViewById(android.R.id.icon2);

        // A group header with no icon2 view is left unchanged.
        if (iv == null) 
        {
            return;
        }

        // The icon shows the state the group is about to take.
        iv.setImageResource((bWillExpand == true) ? 
                    R.drawable.accordian_icon_unfolded :
                    R.drawable.accordian_icon_folded);
    }

    /**
     * Shows the circuit's coaching instructions in a dialog with no icon, whose OK button only
     * dismisses it.
     */
    public void infoSelectedForCircuit(Circuit circuit) {
    	CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
    	
    	String message = circuit.getCoachingInstructions();
    	builder.setIcon(0);
    	builder.setMessage(message);
    	builder.setPositiveButton(R.string.kOKCmndStr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show(); 
		
	}

}
