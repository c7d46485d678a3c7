/*
 * Adapter that shows a list of PlanObjective rows. Each row shows the objective's name, looked up
 * as a string resource by its id, and an icon found from its image URI, with a default icon when
 * none is found. Running objectives with a target over 10 km also show that distance in the user's
 * units. When isActiveGoal is set, every row's text is greyed and its background removed.
 */
package com.lorvidex.micoach.client.ui.planchooser;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.planchooser.PlanObjective;
import com.lorvidex.micoach.planchooser.PlanObjectiveType;
import com.lorvidex.micoach.utils.UnitFormatter;

import java.util.List;

/**
 * Adapter class that displays a list of objectives.
 */
public class PlanObjectivesListAdapter extends BaseAdapter {

    /**
     * The limit is in the same units as getTargetDistance, which is divided by 1000 for display,
     * so this is metres.
     */
    private static final int TEN_KILOMETERS = 10000;
    
    private List<PlanObjective> objectives;
    private UnitsOfMeasurement units;
    private boolean isActiveGoal;
    
    /**
     * Default.
     * @param objectives - List of objectives to display
     */
    public PlanObjectivesListAdapter(
    List<PlanObjective> objectives, UnitsOfMeasurement units, boolean isActiveGoal) {
        this.objectives = objectives;
        this.units = units;
        this.isActiveGoal = isActiveGoal;
    }
    
    
    /**
     * {@inheritDoc}
     */
    public int getCount() {
        // The objectives list must not be null; count and items come straight from it.
        return objectives.size();
    }
    
    /**
     * {@inheritDoc}
     */
    public Object getItem(int position) {
        return objectives.get(position);
    }
    
    
    /**
     * {@inheritDoc}
     */
    public long getItemId(int postion) {
        // Every row reports id 0, so item ids do not tell rows apart.
        return 0;
    }
    
    /**
     * {@inheritDoc}
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row view is reused, so every field below is reset on each call.
        View view = convertView;
        if(view == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            //Inflate layout
            view = inflater.inflate(R.layout.planchooser_objective_list_item, parent, false);
        }
        
        PlanObjective object = objectives.get(position);
        
        // get object text
        TextView tv = (TextView) view.findViewById(R.id.planChooser_objectTxt);
        String objectTxt = UIHelper.getStringResourceByName(object.getId(), view.getContext());
        // A missing string resource shows empty text, so a reused view never keeps another
        // objective's name.
        if(objectTxt != null) {
          tv.setText(objectTxt);
        } else {
          tv.setText("");
        }
        
        // set object image
        ImageView image = (ImageView) view.findViewById(R.id.planChooser_objectImage);
        int imageIconId = UIHelper.getImageIconResourceId(object.getImageUri(), view.getContext());
                
        TextView targetDistanceTxt = (TextView) view
                .findViewById(R.id.planchooser_distanceTxt);
        // The distance is hidden by default on every call and shown only when the check below
        // passes.
        targetDistanceTxt.setVisibility(View.GONE);
        
        // The non-zero test is implied by the 10 km test. For example, 21097 m passes for a
        // running objective and becomes 21.097 before formatting, while exactly 10000 does not
        // show.
        if (object.getTargetDistance()!=0 && object.getTargetDistance() > TEN_KILOMETERS && 
                object.getType() == PlanObjectiveType.RUNNING) {
            float distance = object.getTargetDistance() / 1000.0f;
            // The boolean tells the formatter whether the user's units are metric.
            targetDistanceTxt.setText(UnitFormatter.formatDistanceWithUnit(distance,
                    units == UnitsOfMeasurement.METRIC, true));
            targetDistanceTxt.setVisibility(View.VISIBLE);
        }
        
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        // A resource id of 0 is treated as no icon found, and the default objective icon is used.
        if (imageIconId != 0) {
            image.setImageResource(imageIconId);
        } else {
            image.setImageResource(R.drawable.objective_selected_default_icon);
        }
        
        // update views for current active goal
        if (isActiveGoal) {
            int color = UIHelper.getColor(view.getContext(), R.color.goals_goal_objective_disabled_header);
            tv.setTextColor(color);
            targetDistanceTxt.setTextColor(color);
            // A resource id of 0 removes the row's background.
            view.setBackgroundResource(0);
        }

        return view;
    }
    
    
}
