/*
 * Binds a list of interval workouts to rows that show a title, a date or completed duration, an
 * interval chart, a position image and a remove icon. getView reuses row views through a
 * ViewHolder kept in each view's tag. It also stores the row position in the remove icon's tag, so
 * the shared click listener can look up the workout and report it unchecked to the controller. The
 * first rows, as many as the upload service counts as automatically uploaded, get no usable remove
 * icon. A touch listener turns press and release on a tagged view into startDrag and stopDrag
 * calls, posted through a Handler.
 */
package com.lorvidex.micoach.sensor.batelli.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.util.DateUtils;
import com.lorvidex.micoach.sensor.batelli.sync.BatelliAutomaticWorkoutUploadService;
import com.lorvidex.micoach.sensor.batelli.ui.IntervalView;
import com.lorvidex.micoach.utils.UnitFormatter;
import com.google.inject.Inject;

import java.util.Date;
import java.util.List;

import roboguice.RoboGuice;

public class OnDeviceWorkoutsAdapter extends BaseAdapter {

    /**
     * Returned by getItemId when the position lies outside the list.
     */
    private static final long INVALID_ID = -1l;

    private Context context;

    @Inject
    private LanguageCodeProvider languageCodeProvider;

    private final List<BaseIntervalWorkout> workoutsList;

    private final LayoutInflater layoutInflater;

    private BatelliWorkoutsController controller;

    @Inject
    private TimeProvider timeProvider;

    /**
     * Created with the adapter, so the drag runnables run on the looper of the thread that
     * constructed it.
     */
    private Handler handler = new Handler();

    private OnDragListener dragListener;

    @Inject
    private BatelliAutomaticWorkoutUploadService batelliAutomaticWorkoutUploadService;

    public OnDeviceWorkoutsAdapter(Context context, List<BaseIntervalWorkout> workoutsList, BatelliWorkoutsController controller,
            OnDragListener dragListener) {
        this.context = context;
        this.controller = controller;
        this.dragListener = dragListener;
        layoutInflater = LayoutInflater.from(context);
        this.workoutsList = workoutsList;
        // Fills the @Inject fields. getView depends on the upload service, time provider and
        // language provider, so this must run before the adapter is bound to a list.
        RoboGuice.getInjector(context).injectMembers(this);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return workoutsList != null ? workoutsList.size() : 0;
    }

    @Override
    public BaseIntervalWorkout getItem(int position) {
        return workoutsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Out-of-range positions return INVALID_ID instead of throwing.
        return position >= 0 && position < workoutsList.size() ? getItem(position).getWorkoutId() : INVALID_ID;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows keep their holder in the tag, so every field below is set on each bind to
        // avoid showing a previous workout's state.
        View view = convertView;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.list_item_workout_ordering_on_device, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.chartView = (IntervalView) view.findViewById(R.id.chart_view);
            holder.date = (TextView) view.findViewById(R.id.date);
            holder.iconAction = (ImageView) view.findViewById(R.id.icon_action);
            holder.positionIcon = (ImageView) view.findViewById(R.id.list_position);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final BaseIntervalWorkout workout = workoutsList.get(position);

        // With an automatically uploaded count of 2, rows 0 and 1 get a hidden, disabled icon, and
        // rows from 2 on can be removed.
        if (position < batelliAutomaticWorkoutUploadService.getAutomaticallyUploadedWorkoutsCount()) {
            holder.iconAction.setEnabled(false);
            holder.iconAction.setVisibility(View.INVISIBLE);
        } else {
            holder.iconAction.setEnabled(true);
            holder.iconAction.setVisibility(View.VISIBLE);
            holder.iconAction.setOnClickListener(removeWorkoutListener);
        }
        // Rewritten on every bind because a recycled icon may still carry the position of an
        // earlier row; removeWorkoutListener and startDragListener read it back.
        holder.iconAction.setTag(position);

        holder.title.setText(getWorkoutTitle(workout));

        // Completed plan workouts show their total duration with a done icon. Other workouts show
        // the scheduled date, and the icon is cleared because the recycled row may have shown a
        // completed workout.
        if (workout.isPlanWorkoutCompleted()) {
            String workoutDuration = getWorkoutDuration(workout);
            holder.date.setText(context.getString(R.string.workouts_completed, workoutDuration));
            updateItemCompleted(holder);
        } else {
            resetItemDefault(holder);

            Date scheduledDate = workout.getScheduledDate();
            // The provider offset is subtracted from the scheduled time; with an offset of 3600000
            // ms, a workout scheduled at 10:00 is shown as 09:00. A missing date becomes an empty
            // string in parseDate.
            Date currentDate = scheduledDate != null ? new Date(scheduledDate.getTime() - timeProvider.getOffset()) : null;
            holder.date.setText(parseDate(currentDate));
        }
        int textColor = workout.isPlanWorkoutCompleted() ? Color.GRAY : Color.BLACK;
        holder.title.setTextColor(textColor);

        holder.chartView.updateIntervals(workout.getIntervalDefinition());

        holder.positionIcon.setImageResource(BatelliPositionImageUtil.getPositionImageResource(position));

        return view;
    }

    private String getWorkoutTitle(BaseIntervalWorkout workout) {
        String title = workout.getWorkoutName();
        // A planned workout with order number 3 named "Run" gets the title "3 Run"; unplanned
        // workouts keep the bare name.
        if (workout.isPlanned()) {
            title = workout.getWorkoutOrderNumber() + " " + title;
        }
        return title;
    }

    private String parseDate(Date date) {
        return date != null ? DateUtils.formatDate(context, date, languageCodeProvider.getDeviceLocale()) : "";
    }

    private String getWorkoutDuration(BaseIntervalWorkout workout) {
        String workoutDuration = "";
        // Returns an empty string when the workout or its interval definition is missing.
        if (workout != null && workout.getIntervalDefinition() != null) {
            workoutDuration = UnitFormatter.formatDuration(workout.getIntervalDefinition().getWorkoutDuration());
        }
        return workoutDuration;
    }

    private void resetItemDefault(ViewHolder holder) {
        holder.date.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    private void updateItemCompleted(ViewHolder holder) {
        holder.date.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_done, 0, 0, 0);
    }

    private static class ViewHolder {
        TextView title;
        TextView date;
        IntervalView chartView;
        ImageView iconAction;
        ImageView positionIcon;
    }

    private View.OnClickListener removeWorkoutListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Position stored by getView; false reports the workout as unchecked to the
            // controller's listener.
            int position = (Integer) view.getTag();
            controller.getWorkoutChangeListener().onWorkoutCheckedChange(getItem(position), false);
        }
    };

    private View.OnTouchListener startDragListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(final View v, final MotionEvent event) {
            final Integer position = (Integer) v.getTag();
            // Only press and release on a view with a position tag are consumed; other actions,
            // and views without a tag, fall through to default handling.
            boolean consumed = false;
            if (position != null) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    consumed = true;
                    // Posting defers the drag start until the current touch dispatch has returned;
                    // the captured event is handed to startDrag.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dragListener.startDrag(position, event);
                        }
                    });
                    break;
                case MotionEvent.ACTION_UP:
                    consumed = true;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dragListener.stopDrag();
                        }
                    });
                    break;
                default:

                    break;
                }
            }
            return consumed;
        }
    };

    /**
     * Receives the row position and the triggering event when a drag begins, and a call when it
     * ends.
     */
    public interface OnDragListener {
        void startDrag(final int position, final MotionEvent event);

        void stopDrag();
    }
}
