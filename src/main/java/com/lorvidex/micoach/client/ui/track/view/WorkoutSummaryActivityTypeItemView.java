/*
 * Shows a labelled spinner of activity types on the workout summary and reports the user's choice
 * to an optional ActivityTypeChangeListener. Construction inflates the layout, injects
 * LocalSettingsService through RoboGuice, and fills the spinner from the client's global activity
 * types with upper-case display names. updateData then selects the workout's own type. For a
 * workout of type NONE it selects the id stored in local settings, and it falls back to the first
 * entry when no id matches.
 */
package com.lorvidex.micoach.client.ui.track.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.ui.go.preworkout.PreWorkoutSpinnerItem;
import com.lorvidex.micoach.client.util.ActivityTypeMapper;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.components.views.AdidasSpinner;
import com.lorvidex.micoach.ui.components.views.AdidasSpinnerAdapter;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import roboguice.RoboGuice;

public class WorkoutSummaryActivityTypeItemView extends RelativeLayout {

    /**
     * Created and added to the inflated container in initView; updateData and setEnabled depend on
     * it existing.
     */
    private PreWorkoutSpinnerItem activityTypeSpinner;
    
    private ActivityTypeChangeListener activityTypeListener;
    
	/**
	 * Filled by the RoboGuice injection in initView, so it stays null until construction
	 * completes.
	 */
	@Inject
	private LocalSettingsService localSettingsService;
	
	/**
	 * The client instance is captured once per view and supplies both the spinner entries and the
	 * lookup in updateData.
	 */
	private Client client = Client.getInstance();
	
    public interface ActivityTypeChangeListener {
        
        void onActivityTypeChange(ActivityType newActivityType);
        
    }
	
	private final AdidasSpinner.OnItemSelectedListener<ActivityType> activityTypeOnItemSelectedListener = new AdidasSpinner.OnItemSelectedListener<ActivityType>() {
		@Override
		public void onItemSelected(ActivityType selectedItem, int position) {
			// Selections made while no listener is set are not reported, and they are not replayed
			// later.
			if (activityTypeListener != null) {
				activityTypeListener.onActivityTypeChange(selectedItem);
			}
		}
	};
    
	public WorkoutSummaryActivityTypeItemView(Context context) {
		this(context, null);
	}
    
	public WorkoutSummaryActivityTypeItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	/**
	 * The shorter constructors delegate here, so initView runs exactly once for every construction
	 * path.
	 */
	public WorkoutSummaryActivityTypeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.workout_summary_spinner_item_view, this);
        
        RoboGuice.getInjector(getContext()).injectMembers(this);
        
        // activity type
        ViewGroup activityTypeSpinnerContainer = (ViewGroup)findViewById(R.id.workout_summary_spinner_container);
        activityTypeSpinner = new PreWorkoutSpinnerItem(getContext());
        activityTypeSpinnerContainer.addView(activityTypeSpinner);
        
        // The copy is a new list that holds the same ActivityType objects. setName below therefore
        // renames the instances shared with the global settings.
        List<ActivityType> clonedActivityTypes = new ArrayList<ActivityType>(client.getGlobalSettings().getActivityTypes());
        for(ActivityType activityType:clonedActivityTypes){
            // The stored id is converted through intValue to an ActivityTypeId, which the mapper
            // turns into a localized upper-case name.
            activityType.setName(ActivityTypeMapper.getActivityTypeNameUpperCase(
            		ActivityTypeId.fromInt(activityType.getActivityTypeId().intValue()), getContext()));
        }
        
        String activityTypeLabelText = getContext().getString(R.string.kActivityTypeTitleStr);
        AdidasSpinnerAdapter<ActivityType> activityTypeAdapter = new AdidasSpinnerAdapter<ActivityType>(
        		clonedActivityTypes, 0);
        activityTypeSpinner.initWorkoutSpinnerItem(activityTypeLabelText, activityTypeAdapter,
                activityTypeOnItemSelectedListener);
	}
	
    public void setActivityTypeListener(ActivityTypeChangeListener listener) {
        this.activityTypeListener = listener;
    }
    
    /**
     * Update the data to be shown on the workout summary item.
     * 
     * @param workout the workout data to show
     */
    public void updateData(CompletedWorkout workout) {
        
        // select activity type, if workout activity type is "NONE", preselect the user's last selected one
        int actTypeId;
        if (workout.getActivityTypeId() != ActivityTypeId.NONE.getId()) {
        	actTypeId = workout.getActivityTypeId(); 
        } else {
        	// If nothing is stored, the default -1 is used. When no entry has that id, the loop
        	// below finds no match and index 0 stays selected.
        	actTypeId = localSettingsService.getRawUserInfoInt(4142299750278606518L, -1);
        }
        // Walks the same global list the adapter was copied from, in the same order, so idx
        // matches a spinner position while that list is unchanged. For example, with ids [1, 2, 5]
        // and a workout id of 5, actTypeIdx becomes 2; with an unmatched id of 7, it stays 0.
        int idx = 0, actTypeIdx = 0;
        for (ActivityType entry : client.getGlobalSettings().getActivityTypes()) {
        	if (entry.getActivityTypeId().intValue() == actTypeId) {
        		actTypeIdx = idx;
        		break;
        	}
        	idx++;
        }
        activityTypeSpinner.setSpinnerItemSelected(actTypeIdx);
        
    }
    
    @Override
    public void setEnabled(boolean enabled) {
    	// The spinner is enabled or disabled along with the layout, because enabling a ViewGroup
    	// does not cascade to its children.
    	activityTypeSpinner.setEnabled(enabled);
    	super.setEnabled(enabled);
    }
	
}
