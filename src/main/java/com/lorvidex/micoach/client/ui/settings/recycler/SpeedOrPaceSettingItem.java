/*
 * The row's title is the activity type's name, and its second line shows the speed or pace string
 * chosen by isSpeed. A click opens a single-choice dialog with the current option preselected.
 * Picking an option changes that ActivityType inside GlobalSettings, saves the settings through
 * the service, and then notifies the listener. The row's own text is refreshed only by update(),
 * which rereads the stored value.
 */
package com.lorvidex.micoach.client.ui.settings.recycler;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.annotation.DrawableRes;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.user.GlobalSettings;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.ui.common.CustomAlertDialog;
import com.lorvidex.micoach.client.ui.common.UserContext;
import com.lorvidex.micoach.client.util.ActivityTypeMapper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.GlobalSettingsService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Row of one activity type showing whether its workouts display pace or speed; a click lets the
 * user choose, and the choice is stored as the activity type's speed display (1 pace, 2 speed).
 */
public class SpeedOrPaceSettingItem extends TwoLineRecyclerItem implements UpdatableRecyclerItem {

    /**
     * The listener is called after every dialog choice, whether or not the settings were saved.
     */
    public interface SpeedOrPaceValueChangedListener {
        void onSpeedOrPaceValueChangedListener(SpeedOrPaceSettingItem item, int activityTypeId, boolean isSpeed);
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(SpeedOrPaceSettingItem.class);

    /**
     * These are the positions of pace and speed in the dialog's choices array, and they must match
     * the order in which onClick builds that array.
     */
    private static final int INDEX_PACE = 0;
    private static final int INDEX_SPEED = 1;
    /**
     * These are the stored speed display values. update treats any stored value other than 2 as
     * pace.
     */
    private static final int SPEED_DISPLAY_PACE = 1;
    private static final int SPEED_DISPLAY_SPEED = 2;

    private final UserContext userContext;
    private final int activityTypeId;
    /**
     * Reflects the stored setting as of construction or the last update(). Saving a choice does
     * not change it.
     */
    private boolean isSpeed;
    private final SpeedOrPaceValueChangedListener valueChangedListener;

    public SpeedOrPaceSettingItem(UserContext userContext, @DrawableRes int imageResId, int id,
            TwoLineRecyclerItem.OnTwoLineRecyclerItemClickListener listener, int activityTypeId, boolean isSpeed,
            SpeedOrPaceValueChangedListener valueChangedListener) {
        super(ActivityTypeMapper.getActivityTypeName(ActivityTypeId.fromInt(activityTypeId), userContext.getContext()),
                null, imageResId, id, listener);
        this.userContext = userContext;
        this.activityTypeId = activityTypeId;
        this.isSpeed = isSpeed;
        this.valueChangedListener = valueChangedListener;
        // The second line is set from the constructor argument, not from the stored settings.
        updateLine2();
    }

    private void updateLine2() {
        setLine2Text(userContext.getString(isSpeed ? R.string.charts_speed : R.string.pace));
    }

    /**
     * Re-reads the activity type's stored display.
     */
    @Override
    public void update() {
        GlobalSettings globalSettings = userContext.getGlobalSettingsService().getGlobalSettings();
        isSpeed = globalSettings.getSpeedDisplayPrefForActivityID(activityTypeId) == SPEED_DISPLAY_SPEED;
        updateLine2();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        CharSequence[] choices = new CharSequence[] {
                userContext.getString(R.string.pace), userContext.getString(R.string.charts_speed) };
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(v.getContext());
        builder.setTitle(getTitle());
        // The current choice is preselected. The returned index is compared only with INDEX_SPEED,
        // so any index other than 1 is saved as pace.
        builder.setSingleChoiceItems(choices, isSpeed ? INDEX_SPEED : INDEX_PACE, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                saveChoice(which == INDEX_SPEED);
                dialog.dismiss();
            }
        }, false);
        Dialog dialog = builder.create();
        dialog.show();
    }

    private void saveChoice(boolean speed) {
        GlobalSettingsService settingsService = userContext.getGlobalSettingsService();
        GlobalSettings globalSettings = settingsService.getGlobalSettings();
        ActivityType activityType = globalSettings.getActivityTypeByID(activityTypeId);
        // If the settings hold no such activity type, nothing is saved, but the listener below is
        // still called.
        if (activityType != null) {
            activityType.setSpeedDisplay(speed ? SPEED_DISPLAY_SPEED : SPEED_DISPLAY_PACE);
            try {
                settingsService.update(globalSettings);
            } catch (DataAccessException e) {
                LOGGER.error("Error saving settings.", e);
            }
        }
        if (valueChangedListener != null) {
            valueChangedListener.onSpeedOrPaceValueChangedListener(this, activityTypeId, speed);
        }
    }
}
