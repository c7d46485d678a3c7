/*
 * Fills a toolbar spinner with activity types and reports choices to a listener.
 * initToolbarSpinner takes the caller's recently used types and puts an "all" entry at the top. It
 * adds a run entry when no types were given. It preselects the given last type if present;
 * otherwise it selects position 0 and tells the listener NONE with a forced load. Later picks from
 * the user report with forcedChange false. clear drops the listener and empties the list.
 */
package com.lorvidex.micoach.ui.home.me;

import android.content.Context;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.util.ActivityTypeMapper;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.toolbar.AccentToolbar;
import com.lorvidex.micoach.ui.toolbar.OnToolbarSpinnerItemSelectedListener;
import com.lorvidex.micoach.ui.toolbar.ToolbarSpinnerAdapter;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

public class ActivityTypePickerHelper implements OnToolbarSpinnerItemSelectedListener<ActivityType> {
    private static final int NO_LAST_TYPE = -1;

    private final Context context;
    private OnSelectedActivityTypeListener onSelectedActivityTypeListener;
    private List<ActivityType> activityTypes;
    private LocalSettingsService localSettingsService;

    @Inject
    public ActivityTypePickerHelper(Context context, LocalSettingsService localSettingsService) {
        this.context = context;
        this.localSettingsService = localSettingsService;
    }

    public void initToolbarSpinner(AccentToolbar toolbar, List<ActivityType> lastUsedActivityTypes,
                                   OnSelectedActivityTypeListener onSelectedActivityTypeListener, int lastType) {
        // The caller's list is kept by reference, so the added options and a later clear change
        // that list too, unless it was null.
        activityTypes = lastUsedActivityTypes;
        this.onSelectedActivityTypeListener = onSelectedActivityTypeListener;
        addRunningAndAllOption();
        boolean lastTypeFound = false;
        // Checks the list after the extra options are added, so passing NONE's id also counts as
        // found.
        for (ActivityType at : activityTypes) {
            if (lastType == at.getActivityTypeId()) {
                lastTypeFound = true;
                break;
            }
        }

        toolbar.initializeToolbarSpinner(
                new ToolbarSpinnerAdapter<ActivityType>(context, activityTypes),
                lastTypeFound ? getLastSelectedPosition(lastType) : 0,
                this);

        // When not found, the spinner shows the "all" entry and the listener is told directly,
        // with a forced load.
        if (!lastTypeFound) {
            changeActivityType(ActivityTypeId.NONE.getId(), true);
        }
    }

    @Override
    public void onToolbarSpinnerItemSelected(ActivityType object, int index) {
        changeActivityType(object.getActivityTypeId(), false);
    }

    public void clear() {
        this.onSelectedActivityTypeListener = null;
        // This call must follow initToolbarSpinner, which sets activityTypes.
        this.activityTypes.clear();
    }

    /**
     * Returns the list size if no id matches; it is only called after a match was confirmed.
     */
    private int getLastSelectedPosition(int lastSelectedActivityTypeId) {
        int index = 0;
        for (ActivityType activityType : activityTypes) {
            if (activityType.getActivityTypeId() == lastSelectedActivityTypeId) {
                break;
            }
            index++;
        }

        return index;
    }

    private void addRunningAndAllOption() {
        if (activityTypes == null) {
            activityTypes = new ArrayList<>();
        }

        // The "all" entry always goes to index 0. For example, an empty list becomes [All, Run],
        // and [Walk] becomes [All, Walk].
        activityTypes.add(0, new ActivityType(ActivityTypeId.NONE, getActivityTypeName(ActivityTypeId.NONE.getId())));
        // The size is 1 only when the input list was null or empty.
        if (activityTypes.size() == 1) {
            activityTypes.add(new ActivityType(ActivityTypeId.RUN, ActivityTypeMapper.getActivityTypeNameUpperCase(
                    ActivityTypeId.RUN, context)));
        }
    }

    private void changeActivityType(int activityTypeId, boolean forceLoadData) {
        if (this.onSelectedActivityTypeListener != null) {
            this.onSelectedActivityTypeListener.onActivityTypeSelected(activityTypeId, forceLoadData);
        }
    }

    private String getActivityTypeName(int activityTypeId) {
        // NONE maps to the "all" string resource; every other id goes through ActivityTypeMapper.
        return activityTypeId == ActivityTypeId.NONE.getId() ? context.getString(R.string.activity_all_option)
                : ActivityTypeMapper.getActivityTypeName(ActivityTypeId.fromInt(activityTypeId), context);
    }

    public interface OnSelectedActivityTypeListener {
        void onActivityTypeSelected(int activityTypeId, boolean forcedChange);
    }
}
