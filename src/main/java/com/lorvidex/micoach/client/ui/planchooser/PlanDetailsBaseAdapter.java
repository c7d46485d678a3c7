/*
 * Base list adapter for a plan details screen with a fixed row layout: position 0 is a header, 1
 * is a schedule, 2 and 3 are descriptions, and 4 onward are workout rows. getView picks the layout
 * for the row type, inflates it when no view is recycled, and attaches a ViewHolder from the
 * subclass's getViewHolder. It then hands the row to the holder's setView, which calls one of the
 * abstract per-type setters. The base reports zero items, null items and id 0, so rows show only
 * where a subclass overrides these.
 */
package com.lorvidex.micoach.client.ui.planchooser;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;

import java.util.List;

public abstract class PlanDetailsBaseAdapter extends BaseAdapter {
    /**
     * Must equal the number of ViewType values, since getItemViewType returns 0 to 3 and ListView
     * requires types below this count.
     */
    protected static final int VIEWS_COUNT = 4;
    /**
     * Set by subclasses; it reaches a holder only once, when that holder is created.
     */
    protected List<? extends BaseWorkout> workoutList;
    protected CardioDetailsInfo detailsInfo;
    /**
     * Overwritten on each getView call and only used for inflation there.
     */
    protected int layoutId;
    
    public PlanDetailsBaseAdapter(CardioDetailsInfo detailsInfo) {
        this.detailsInfo = detailsInfo;
    }
    
    @Override
    public int getCount() {
        return 0;
    }
    
    @Override
    public Object getItem(int position) {
        return null;
    }
    
    @Override
    public long getItemId(int position) {
        return 0;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Converts the int type back to its enum. Values with no matching constant come back as
        // HEADER_VIEW.
        ViewType viewType = ViewType.valueOf(getItemViewType(position));
        switch (viewType) {
            case HEADER_VIEW:
                layoutId = R.layout.planchooser_details_headerview;
                break;
            
            case SCHEDULE_VIEW:
                layoutId = R.layout.planchooser_details_scheduleview;
                break;
            
            case DESCRIBE_VIEW:
                layoutId = R.layout.planchooser_details_describeview;
                break;
            
            case WORKOUT_VIEW:
            default:
                layoutId = R.layout.planchooser_details_workout_listview;
                break;
        }
        
        ViewHolder viewHolder;
        // ListView recycles only views of the same type, so a reused view already has a holder for
        // that row kind.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            
            viewHolder = getViewHolder();
            // Runs only when a view is first inflated. Recycled views keep the workout list they
            // were given then, though setView still receives the current detailsInfo.
            viewHolder.setDetailsInfo(detailsInfo, workoutList);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        viewHolder.setView(position, convertView, parent, viewType, detailsInfo);
        
        return convertView;
    }
    
    @Override
    public int getItemViewType(int position) {
        int type;
        // Any position from 4 up, such as 5, is a workout row.
        switch (position) {
            case 0:
                type = ViewType.HEADER_VIEW.getType();
                break;
            case 1:
                type = ViewType.SCHEDULE_VIEW.getType();
                break;
            case 2:
            case 3:
                type = ViewType.DESCRIBE_VIEW.getType();
                break;
            default:
                type = ViewType.WORKOUT_VIEW.getType();
                break;
        }
        return type;
    }
    
    @Override
    public int getViewTypeCount() {
        return VIEWS_COUNT;
    }
    
    protected abstract ViewHolder getViewHolder();
    
    protected abstract static class ViewHolder {
        
        public abstract void setDetailsInfo(CardioDetailsInfo detailsInfo, List<? extends BaseWorkout> workoutList);
        
        public abstract void setHeaderView(View result);
        
        public abstract void setDescribeView(View result, int position);
        
        public abstract void setWorkoutListView(View result, int position);
        
        public abstract void setScheduleView(View result);
        
        /**
         * describe and workout setters get the raw adapter position, so the first workout row
         * arrives as 4.
         */
        public void setView(int position, View convertView, ViewGroup parent, ViewType viewType,
                CardioDetailsInfo detailsInfo) {
            switch (viewType) {
                case HEADER_VIEW:
                    setHeaderView(convertView);
                    break;
                case SCHEDULE_VIEW:
                    setScheduleView(convertView);
                    break;
                case DESCRIBE_VIEW:
                    setDescribeView(convertView, position);
                    break;
                case WORKOUT_VIEW:
                default:
                    setWorkoutListView(convertView, position);
                    break;
            }
        }
        
        /**
         * Both views must exist in the given row layout, or the setText calls throw.
         */
        protected void setScheduleItemText(View view, String itemTxt, int value) {
            TextView sheduleItemTxt = (TextView) view.findViewById(R.id.planChooser_scheduleItemTxt);
            sheduleItemTxt.setText(itemTxt);
            
            TextView scheduleItemValue = (TextView) view.findViewById(R.id.planChooser_scheduleValueTxt);
            scheduleItemValue.setText(String.format("%d", value));
        }
    }
    
    public enum ViewType {
        HEADER_VIEW(0),
        SCHEDULE_VIEW(1),
        DESCRIBE_VIEW(2),
        WORKOUT_VIEW(3);
        
        private int type;
        
        private ViewType(int type) {
            this.type = type;
        }
        
        public int getType() {
            return type;
        }
        
        public static ViewType valueOf(int type) {
            ViewType typeObj = ViewType.HEADER_VIEW;
            for (ViewType ct : ViewType.values()) {
                if (ct.type == type) {
                    typeObj = ct;
                    break;
                }
            }
            return typeObj;
        }
    };
    
}
