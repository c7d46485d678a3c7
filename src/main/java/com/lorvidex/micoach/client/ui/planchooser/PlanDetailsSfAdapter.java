/*
 * Shows an SF plan's details as exactly four rows and no workout rows. The header shows the SF
 * icon and title with the graph hidden, the schedule shows three labelled counts, and the describe
 * rows show the description. Position 3 shows the equipment text instead. The SFViewHolder keeps
 * only the details info given to setDetailsInfo and ignores the workout list.
 */
package com.lorvidex.micoach.client.ui.planchooser;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;

import java.util.List;

/**
 * The Class PlanDetailsSfAdapter extends on PlanDetailsBaseAdapter.
 *         This is for SF plan 
 */
public class PlanDetailsSfAdapter extends PlanDetailsBaseAdapter {
    
    /** The Constant EQUIPMENT_POS. */
    private static final int EQUIPMENT_POS = 3;

    /**
     * Instantiates a new plan details sf adapter.
     *
     * @param detailsInfo the details info
     */
    public PlanDetailsSfAdapter(CardioDetailsInfo detailsInfo) {
        // No workout list is built here, unlike the cardio adapter.
        super(detailsInfo);
    }

    /** {@inheritDoc} */
    @Override
    public int getCount() {
        // The count is always 4, whatever trainings the details info holds.
        return 4;
    }

    /** {@inheritDoc} */
    @Override
    protected ViewHolder getViewHolder() {
        // SFViewHolder is a non-static inner class, so each holder also holds a reference to this
        // adapter.
        return new SFViewHolder();
    }

    /**
     * The Class SFViewHolder extends on ViewHolder.
     *
     *         Holder for SF plan
     */
    private class SFViewHolder extends ViewHolder {

        /** The details info. */
        private CardioDetailsInfo detailsInfo;

        /** {@inheritDoc} */
        @Override
        public void setHeaderView(final View view) {
            ImageView headerIconImg = (ImageView) view.findViewById(R.id.planChooser_detailsHeaderIcon);
            headerIconImg.setImageResource(R.drawable.icon_sf_big);
            TextView headerTxt = (TextView) view.findViewById(R.id.planChooser_detailsHeaderTxt);
            headerTxt.setText(detailsInfo.getTitle());

            PlanChooserGraphView graphView = (PlanChooserGraphView) view
                    .findViewById(R.id.planChooserGraphView);
            // GONE hides the graph and frees its space in the header layout.
            graphView.setVisibility(View.GONE);
        }

        /** {@inheritDoc} */
        @Override
        public void setScheduleView(final View view) {
            TextView leftTextDescription = (TextView) view.findViewById(R.id.planChooser_planSheduleHeaderTxt);
            leftTextDescription.setText(detailsInfo.getScheduleDescription());

            ViewGroup workoutsLayout = (ViewGroup) view.findViewById(R.id.planChooser_detailsWorkoutsLayout);
            // Fills the same three labelled items as the cardio schedule row: workouts, per week
            // and weeks.
            setScheduleItemText(workoutsLayout,
                    view.getResources().getString(R.string.planchooser_workouts),
                    detailsInfo.getWorkouts());

            ViewGroup workoutsLayout1 = (ViewGroup) view.findViewById(R.id.planChooser_detailsPerWeeksLayout);
            setScheduleItemText(workoutsLayout1,
                    view.getResources().getString(R.string.planchooser_per_week),
                    detailsInfo.getNumPerWeek());

            ViewGroup workoutsLayout2 = (ViewGroup) view.findViewById(R.id.planChooser_detailsWeeksLayout);
            setScheduleItemText(workoutsLayout2,
                    view.getResources().getString(R.string.planchooser_weeks),
                    detailsInfo.getNumWeeks());
        }

        /** {@inheritDoc} */
        @Override
        public void setDescribeView(final View view, final int position) {
            TextView describeTxt = (TextView) view.findViewById(R.id.planChooser_describeTitleTxt);
            // The title is first hidden with INVISIBLE, which keeps its space, and the body is set
            // to the description. Only EQUIPMENT_POS shows the title again and replaces the body,
            // so a reused view never keeps an equipment title on another row.
            describeTxt.setVisibility(View.INVISIBLE);
            TextView describeDetailsTxt = (TextView) view
                    .findViewById(R.id.planChooser_describeDetailsTxt);
            describeDetailsTxt.setText(detailsInfo.getDescription());

            if (position == EQUIPMENT_POS) {
                describeTxt.setVisibility(View.VISIBLE);
                describeTxt.setText(view.getResources().getString(R.string.planchooser_equipment));
                describeDetailsTxt.setText(detailsInfo.getEquipment());
            }
        }

        /** {@inheritDoc} */
        @Override
        public void setDetailsInfo(final CardioDetailsInfo detailsInfo,
                final List<? extends BaseWorkout> workoutList) {
            // The workout list is ignored, since this holder has no workout rows to fill.
            this.detailsInfo = detailsInfo;
        }

        /** {@inheritDoc} */
        @Override
        public void setWorkoutListView(final View view, final int position) {
            // no-op for sf
        }
    };

}
