/*
 * Fragment that lists the plan objectives of one PlanObjectiveType and passes the user's pick to
 * the hosting activity. newInstance stores the type's enum name in the arguments. onCreate reads
 * that name back and loads the objectives for the type from PlanOfferingService. onCreateView
 * builds the list with a type-specific header and title, an objectives adapter using the user's
 * distance unit, and an empty footer. A tap on an objective row goes to the activity, which is
 * cast to PlanChooserControl.
 */
package com.lorvidex.micoach.client.ui.planchooser;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.microgoals.MicroGoalsService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.planchooser.PlanObjective;
import com.lorvidex.micoach.planchooser.PlanObjectiveType;
import com.lorvidex.micoach.planchooser.PlanOfferingService;
import com.google.inject.Inject;

import java.util.List;
import java.util.Locale;

import roboguice.fragment.RoboFragment;

public class PlanObjectiveChooserFragment extends RoboFragment {
    
    /**
     * The services are supplied by RoboGuice injection, not set by this class.
     */
    @Inject
    private PlanOfferingService planService;
    
    @Inject
    private LocalSettingsService localSettingsService;
    
    @Inject
    private MicroGoalsService microGoalsService;
    
    /**
     * The objectives.
     */
    private List<PlanObjective> objectives;
    
    /**
     * The objective type.
     */
    private PlanObjectiveType objectiveType;

    /**
     * New instance.
     * 
     * @param type
     *        - The plan type.
     * @return the fragment
     */
    public static Fragment newInstance(PlanObjectiveType type) {
        PlanObjectiveChooserFragment frag = new PlanObjectiveChooserFragment();
        final Bundle args = new Bundle();
        // The enum name is stored so that onCreate can rebuild the type with valueOf. This key
        // must match the one read there.
        args.putString("objective.type", type.name());
        frag.setArguments(args);
        return frag;
    }

  /**
   * {@inheritDoc}
   */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment created without newInstance has no arguments, so this would fail. valueOf
        // throws on a name that is not a constant of the enum.
        objectiveType = PlanObjectiveType.valueOf(getArguments().getString("objective.type"));
        // The objectives are loaded once per creation, and the same list is handed to the adapter
        // in onCreateView.
        objectives = planService.getPlanObjectivesForType(objectiveType);
    }

    /**
     * Notify parent activity of an objective selection.
     * @param objective - The objective selected.
     */
    private void onObjectiveSelected(PlanObjective objective) {
        ((PlanChooserControl)getActivity()).onObjectiveSelected(objective);
    }
    
    
  /**
   * {@inheritDoc}
   */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.plan_chooser_objective_selection,
        container, false);
        ListView lv = (ListView) root.findViewById(R.id.planChooser_listObjectives);
        View header = LayoutInflater.from(container.getContext()).inflate(
                R.layout.planchooser_objective_list_header, lv, false);
        header.setOnClickListener(null);
        TextView headerTxt = (TextView) header.findViewById(R.id.planChoser_objectiveListHeaderTxt);
        // Running texts are the defaults. FITNESS and SPORTS replace both the list header and the
        // title.
        String listHeaderText = getString(R.string.planchooser_distances);
        String titleText = getString(R.string.planchooser_running_plan_welcome);
        if(objectiveType == PlanObjectiveType.FITNESS) {
            listHeaderText = getString(R.string.objectives);
            titleText = getString(R.string.planchooser_fitness_plan_welcome)
                .toUpperCase(Locale.getDefault());
        } else if(objectiveType == PlanObjectiveType.SPORTS) {
            listHeaderText = getString(R.string.planchooser_sports).toUpperCase(Locale.getDefault());
            titleText = getString(R.string.planchooser_sports_plan_welcome);
        }
        // The list header is uppercased here for every type, so the earlier uppercasing of the
        // sports header changes nothing.
        headerTxt.setText(listHeaderText.toUpperCase(Locale.getDefault()));
        
        TextView headerTxt1 = (TextView) root.findViewById(R.id.planChooser_objectiveHeaderTxt);
        headerTxt1.setText(titleText);
        
        // The header is added before setAdapter, which older ListView versions require. It also
        // moves every objective down by one list position.
        lv.addHeaderView(header);
        lv.setAdapter(new PlanObjectivesListAdapter(
                this.objectives, localSettingsService.getDistanceUnitPreference(), false));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The ListView's wrapped adapter returns null for header and footer rows, since
                // both were added without data. The null check lets taps on them do nothing.
                PlanObjective po = (PlanObjective)parent.getAdapter().getItem(position);
                if(po != null) {
                    onObjectiveSelected(po);
                }
            }
        });
        // The blank footer adds no data row. Its null item is skipped by the click check above.
        lv.addFooterView(new View(getActivity()));
        return root;
    }

}
