/*
 * Custom RelativeLayout row that inflates a workout item layout, binds a workout's name, duration
 * and zones to it, and can show a missed status for scheduled workouts. The scheduled initWorkout
 * overloads funnel into the four-argument one, which stores the scheduled workout and binds its
 * template through the BaseWorkout overload. The status check reads the TimeProvider given to
 * setTimeProvider, so that call must come before initWorkout with showStatus true for the offset
 * to apply. Clicks go either to a listener the caller supplies or to one that starts the stored
 * scheduled workout through WorkoutStartHelper.
 */
package com.lorvidex.micoach.ui.home.pullup;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.ScheduledWorkout;
import com.lorvidex.micoach.client.util.DateUtils;
import com.lorvidex.micoach.client.util.WorkoutStartHelper;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.home.workouts.WorkoutUtils;
import com.lorvidex.micoach.ui.home.workouts.WorkoutZonesView;

import java.util.Calendar;
import java.util.Date;

public class WorkoutItemLayoutNew extends RelativeLayout {
    /**
     * Passed to WorkoutStartHelper when a click starts the scheduled workout; this class handles
     * no result for it.
     */
    private static final int REQUEST_CODE_START_WORKOUT = 4324;
    private TextView tvWorkoutName;
    private TextView tvWorkoutTime;
    private ScheduledWorkout scheduledWorkout;
    private WorkoutZonesView workoutZonesView;
    private BaseWorkout baseWorkout;
    private ViewGroup statusContainer;
    private TextView tvStatusText;
    private ImageView ivStatusIcon;
    private TimeProvider timeProvider;

    public WorkoutItemLayoutNew(Context context) {
        this(context, null);
    }

    public WorkoutItemLayoutNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WorkoutItemLayoutNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Inflation must come before setWidgetConnections, because the lookups find children that
     * inflate adds. Styleable index 0 defaults to true, so padding applies unless turned off;
     * index 1 defaults to false, so titles wrap unless it is set. The TypedArray is recycled in
     * finally even if reading fails.
     */
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.workouts_drawer_item, this);
        setWidgetConnections();
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.WorkoutItemLayoutNew, 0, 0);
        try {
            final boolean hasPadding = ta.getBoolean(0, true);
            if (hasPadding) {
                addPadding();
            }
            final boolean hasSingleLineTitle = ta.getBoolean(1, false);
            if (hasSingleLineTitle) {
                tvWorkoutName.setMaxLines(1);
            }
        } finally {
            ta.recycle();
        }
    }

    private void addPadding() {
        final int topBottom = getResources().getDimensionPixelSize(R.dimen.medium_margin);
        final int leftRight = getResources().getDimensionPixelSize(R.dimen.general_side_margins);
        setPadding(leftRight, topBottom, leftRight, topBottom);
    }

    private void setWidgetConnections() {
        workoutZonesView = (WorkoutZonesView) findViewById(R.id.workout_zones_view);
        tvWorkoutName = (TextView) findViewById(R.id.tvWorkoutName);
        tvWorkoutTime = (TextView) findViewById(R.id.tvTimeValue);
    }

    /**
     * Status views are looked up lazily, only when displayStatus runs with a workout; each lookup
     * is skipped once its field is set.
     */
    private void initializeStatusWidgets() {
        if (statusContainer == null) {
            statusContainer = (ViewGroup) findViewById(R.id.workoutStatusContainer);
        }
        if (ivStatusIcon == null) {
            ivStatusIcon = (ImageView) findViewById(R.id.statusIcon);
        }
        if (tvStatusText == null) {
            tvStatusText = (TextView) findViewById(R.id.tvStatusText);

        }
    }

    /**
     * A null workout leaves the status container as it was. Otherwise now goes through
     * DateUtils.dateToMidnight, and the scheduled date is compared with it after being shifted
     * back by the TimeProvider offset when a provider is set. Only a date strictly earlier counts
     * as missed, and a null scheduled date hides the container.
     */
    private void displayStatus(ScheduledWorkout workout) {
        if (workout != null) {
            initializeStatusWidgets();
            Calendar now = Calendar.getInstance();
            DateUtils.dateToMidnight(now);
            Calendar scheduledCalendar = (Calendar) now.clone();
            Date scheduledDate = workout.getScheduledDate();
            if ((scheduledDate != null) && (timeProvider != null)) {
                Date tmp = new Date(scheduledDate.getTime());
                scheduledDate = new Date(scheduledDate.getTime() - timeProvider.getOffset(tmp));
            }
            if (scheduledDate != null) {
                scheduledCalendar.setTime(scheduledDate);
            }
            boolean isPassed = (scheduledDate != null) && (scheduledCalendar.compareTo(now) < 0);
            if (isPassed) {
                tvStatusText.setText(getResources().getString(R.string.workout_missed));
                ivStatusIcon.setImageResource(R.drawable.workout_missed);
                showStatusContainer(true);
            } else {
                showStatusContainer(false);
            }
        }
    }

    /**
     * Needs statusContainer from initializeStatusWidgets, which displayStatus calls before every
     * call here; visibility is set only when it changes.
     */
    private void showStatusContainer(boolean visible) {
        if (visible) {
            if (statusContainer.getVisibility() != VISIBLE) {
                statusContainer.setVisibility(VISIBLE);
            }
        } else {
            if (statusContainer.getVisibility() != GONE) {
                statusContainer.setVisibility(GONE);
            }
        }
    }

    /**
     * The listener reads the scheduledWorkout field at click time, so a later initWorkout changes
     * which workout starts. getContext() must be an Activity for the cast to succeed.
     */
    private OnClickListener createClickListenerForScheduledWorkout(final LocalSettingsService localSettingsService) {
        return new OnClickListener() {

            @Override
            public void onClick(View v) {
                WorkoutStartHelper.startScheduledWorkout((Activity) getContext(), localSettingsService, scheduledWorkout,
                        REQUEST_CODE_START_WORKOUT, true);
            }
        };
    }

    public void initWorkout(final ScheduledWorkout scheduledWorkout, final LocalSettingsService localSettingsService) {
        initWorkout(scheduledWorkout, localSettingsService, false);
    }

    public void initWorkout(final ScheduledWorkout scheduledWorkout, final LocalSettingsService localSettingsService,
                            boolean showStatus) {
        initWorkout(scheduledWorkout, localSettingsService, null, showStatus);
    }

    /**
     * If the scheduled workout is null or has no template, only the stored field changes; views,
     * click listener and status stay as they were. The status check runs after binding, and only
     * when showStatus is true.
     */
    public void initWorkout(final ScheduledWorkout scheduledWorkout, final LocalSettingsService localSettingsService,
                            OnClickListener externalClickListener, boolean showStatus) {
        this.scheduledWorkout = scheduledWorkout;
        BaseWorkout templateWorkout = scheduledWorkout != null ? scheduledWorkout.getTemplateWorkout() : null;

        if (templateWorkout != null) {
            initWorkout(templateWorkout, externalClickListener == null ? createClickListenerForScheduledWorkout(
                    localSettingsService) : externalClickListener);
            if (showStatus) {
                displayStatus(scheduledWorkout);
            }
        }
    }

    /**
     * A null workout still replaces baseWorkout but leaves the texts, zones and click listener
     * unchanged. A null listener clears click handling and makes the row non-clickable.
     */
    public void initWorkout(BaseWorkout workout, OnClickListener onItemClickListener) {
        baseWorkout = workout;
        if (baseWorkout != null) {
            tvWorkoutName.setText(baseWorkout.getWorkoutNameWithOrderNumberIfPossible());

            tvWorkoutTime.setVisibility(View.VISIBLE);
            WorkoutUtils.setWorkoutDurationText(baseWorkout, tvWorkoutTime);

            workoutZonesView.initWorkout(baseWorkout);

            setOnClickListener(onItemClickListener);
            setClickable(onItemClickListener != null);
        }
    }

    public void setTextColor(int color) {
        tvWorkoutName.setTextColor(color);
        tvWorkoutTime.setTextColor(color);
    }

    public void setTimeProvider(TimeProvider timeProvider) {
        this.timeProvider = timeProvider;
    }

    public BaseWorkout getBaseWorkout() {
        return baseWorkout;
    }

    public ScheduledWorkout getScheduledWorkout() {
        return scheduledWorkout;
    }
}
