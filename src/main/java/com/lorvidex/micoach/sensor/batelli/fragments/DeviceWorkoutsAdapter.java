/*
 * A list adapter that shows interval workouts for the device, one row per workout: a title, an
 * interval chart, a date or duration line and a selection checkbox. The injected services are
 * filled by RoboGuice in the constructor, which also reads, just once, the ids of workouts
 * preselected for automatic upload. In planned mode, those ids disable the checkbox on matching
 * rows. Selection state lives in BatelliWorkoutsController, not in the views. Each row's checkbox
 * holds its workout as the view tag. The shared listener reads that tag and passes changes on to
 * the controller's workout change listener.
 */
package com.lorvidex.micoach.sensor.batelli.fragments;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.util.DateUtils;
import com.lorvidex.micoach.sensor.batelli.sync.BatelliAutomaticWorkoutUploadService;
import com.lorvidex.micoach.sensor.batelli.ui.IntervalView;
import com.lorvidex.micoach.ui.components.views.AdidasNewCheckBox;
import com.lorvidex.micoach.utils.UnitFormatter;
import com.google.inject.Inject;

import java.util.Date;
import java.util.List;

import roboguice.RoboGuice;

/**
 * This adapter lists workouts for batelli device
 * 
 */
public class DeviceWorkoutsAdapter extends BaseAdapter {

    /**
     * Interface for callback when workout checked from inside this adapter view.
     */
    public interface OnWorkoutCheckedChangeListener {
        /**
         * Should be called when workout was checked or unchecked.
         * 
         * @param workout
         *            checked or unchecked item
         * @param isChecked
         *            is workout checked or not
         */
        void onWorkoutCheckedChange(BaseWorkout workout, boolean isChecked);
    }

    /**
     * These injected fields are null until injectMembers runs in the constructor.
     */
    @Inject
    private BatelliAutomaticWorkoutUploadService batelliAutomaticWorkoutUploadService;

    @Inject
    private LanguageCodeProvider languageCodeProvider;

    @Inject
    private TimeProvider timeProvider;
    /**
     * Context.
     */
    private final Context context;
    /**
     * LayoutInflator.
     */
    private final LayoutInflater layoutInflater;
    /**
     * List of workouts.
     */
    private final List<BaseIntervalWorkout> workoutsList;

    /**
     * The source of each row's checked state, and the owner of the listener that receives checkbox
     * changes.
     */
    private BatelliWorkoutsController batelliWorkoutsController;

    /**
     * Adapter-wide mode. It decides the date line and checkbox enabling, while each workout's own
     * isPlanned() decides only the title format.
     */
    private boolean isPlanned;

    /**
     * A snapshot taken at construction and not refreshed, so later uploads are not shown until a
     * new adapter is made.
     */
    private List<Long> workoutsOnDevice;

    /**
     * Constructor.
     * 
     * @param context
     *            of activity
     * @param workoutsList
     *            to show
     * @param batelliWorkoutsController
     *            batelli workouts controller
     * @param isPlanned
     *            determine if list is planned or at will
     */
    public DeviceWorkoutsAdapter(Context context, List<BaseIntervalWorkout> workoutsList,
            BatelliWorkoutsController batelliWorkoutsController, final boolean isPlanned) {
        super();
        // Injection has to come before the call below that uses the upload service, or that call
        // would hit a null field.
        RoboGuice.getInjector(context).injectMembers(this);
        this.context = context;
        this.batelliWorkoutsController = batelliWorkoutsController;
        layoutInflater = LayoutInflater.from(context);
        this.workoutsList = workoutsList;
        this.isPlanned = isPlanned;
        workoutsOnDevice = batelliAutomaticWorkoutUploadService.getAutomaticallyPreselectedWorkoutIds();
        RoboGuice.getInjector(context).injectMembers(this);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getItem and getView are not reached for it.
        return workoutsList != null ? workoutsList.size() : 0;
    }

    @Override
    public BaseIntervalWorkout getItem(final int position) {
        return workoutsList.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The item id is the row position, not the workout id.
        return position;
    }

    @Override
    public View getView(final int position, View row, final ViewGroup parent) {

        // Recycled rows are reused. Only new rows are inflated and given a ViewHolder, which is
        // stored as the row tag.
        if (row == null) {
            row = layoutInflater.inflate(R.layout.list_item_workout_planned, parent, false);
            ViewHolder vh = new ViewHolder();
            vh.title = (TextView) row.findViewById(R.id.title);
            vh.chartView = (IntervalView) row.findViewById(R.id.chart_view);
            vh.date = (TextView) row.findViewById(R.id.date);
            vh.completedCheckBox = (AdidasNewCheckBox) row.findViewById(R.id.check_box_action);
            row.setTag(vh);
        }

        ViewHolder holder = (ViewHolder) row.getTag();
        BaseIntervalWorkout workout = workoutsList.get(position);

        if (workout.isPlanned()) {
            // Planned workouts get their order number in front, for example order 3 gives "3 "
            // followed by the name.
            holder.title.setText(workout.getWorkoutOrderNumber() + " " + workout.getWorkoutName());
        } else {
            holder.title.setText(workout.getWorkoutName());
        }

        holder.chartView.updateIntervals(workout.getIntervalDefinition());

        // In planned mode, completed workouts show their duration with a done icon. Other workouts
        // show their scheduled date, or an empty text when there is none.
        if (isPlanned) {
            if (workout.isPlanWorkoutCompleted()) {
                holder.date.setText(context.getString(R.string.workouts_completed, getWorkoutDuration(workout)));
                updateItemCompleted(holder);
            } else {
                resetItemDefault(holder);
                // The scheduled time is shifted back by the time provider offset before it is
                // formatted.
                holder.date.setText(parseDate(workout.getScheduledDate() != null ? new Date(workout.getScheduledDate()
                        .getTime() - timeProvider.getOffset()) : null));
            }

            // Disable check box for workouts that are already on device
            holder.completedCheckBox.setEnabled(!workoutsOnDevice.contains(new Long(workout.getWorkoutId())));
        } else {
            // The done icon is set or cleared on every bind because the row may be a recycled one.
            if (workout.isPlanWorkoutCompleted()) {
                updateItemCompleted(holder);
            } else {
                resetItemDefault(holder);
            }
            // In unplanned mode, the date line always shows the workout duration.
            holder.date.setText(getWorkoutDuration(workout));
        }

        // Completed workouts are shown with a grey title and all others with a black title.
        holder.title.setTextColor(workout.isPlanWorkoutCompleted() ? Color.GRAY : Color.BLACK);

        // The listener is removed before setTag and setChecked. Otherwise the programmatic
        // setChecked would report a change to the controller as if the user had made it.
        holder.completedCheckBox.setOnCheckedChangeListener(null);
        holder.completedCheckBox.setTag(workout);

        // The checked state comes from the controller, not the view, because views are reused for
        // other workouts.
        boolean workoutSelected = batelliWorkoutsController.isWorkoutSelected(workout);

        holder.completedCheckBox.setChecked(workoutSelected);
        holder.completedCheckBox.setOnCheckedChangeListener(onCheckedChangeListener);
        return row;
    }

    /**
     * Returns an empty string when the workout or its interval definition is null.
     */
    private String getWorkoutDuration(final BaseIntervalWorkout workout) {
        String result = "";
        if (workout != null && workout.getIntervalDefinition() != null) {
            result = UnitFormatter.formatDuration(workout.getIntervalDefinition().getWorkoutDuration());
        }
        return result;
    }

    private void resetItemDefault(final ViewHolder holder) {
        // Removes any done icon left on a recycled row.
        holder.date.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    private void updateItemCompleted(final ViewHolder holder) {
        holder.date.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_done, 0, 0, 0);
    }

    /**
     * Formats date to string.
     * 
     * @param date
     *            to format.
     * @return String.
     */
    private String parseDate(final Date date) {
        String result;
        if (date != null) {
            // The date is formatted in the device locale.
            result = DateUtils.formatDate(context, date, languageCodeProvider.getDeviceLocale());
        } else {
            result = "";
        }
        return result;
    }

    /**
     * View holder class.
     * 
     */
    private static class ViewHolder {
        IntervalView chartView;
        TextView title;
        TextView date;
        AdidasNewCheckBox completedCheckBox;
    }

    /**
     * One listener is shared by all rows. It finds the row's workout through the checkbox tag set
     * in getView.
     */
    private final CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(final CompoundButton view, final boolean isChecked) {
            Object tag = view.getTag();
            if (tag != null && tag instanceof BaseWorkout) {
                BaseWorkout workout = (BaseWorkout) tag;
                // Selection changes go straight to the controller's listener, so the adapter keeps
                // no selection state of its own.
                batelliWorkoutsController.getWorkoutChangeListener().onWorkoutCheckedChange(workout, isChecked);
            }
        }
    };

}
