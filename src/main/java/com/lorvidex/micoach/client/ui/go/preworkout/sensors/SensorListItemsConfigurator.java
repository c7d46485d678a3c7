package com.lorvidex.micoach.client.ui.go.preworkout.sensors;

import android.view.View;
import android.widget.LinearLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.sensors.SensorService;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;

/**
 * Configurator for the list items that represent a sensor provider in the dashboard fragment. This utility class
 * configures the list items based on the availble sensors and the state of the sensors (connected, switched off).
 */
public final class SensorListItemsConfigurator {
    /**
     * Static utility only; never instantiated.
     */
    private SensorListItemsConfigurator() {
    }

    /**
     * Configures the sensor provider list items with the correct content. The method is presently not performance
     * optimizzed, because it creates all views new.
     * 
     * @param isSfWorkout
     *            if true, no stride sensor list item is added
     * @param itemContainer
     *            the LinearLayout that will be used to insert the sensor list items into
     * @param sensorService
     *            the sensor service
     * @param sensorDatabase
     *            the sensor information are retreived from this database
     * @param localSettingsService
     *            the user settings service
     * @param sensorStateChangeListener
     *            a listener to sensor state changes
     */
    public static void configure(boolean isSfWorkout, LinearLayout itemContainer, SensorService sensorService,
            SensorDatabase sensorDatabase, LocalSettingsService localSettingsService,
            SensorStateChangeListener sensorStateChangeListener) {
        // Throws IllegalStateException when the service is null or unavailable, before any view is
        // touched.
        if (sensorService == null || !sensorService.isAvailable()) {
            throw new IllegalStateException("No sensor support.");
        }

        // Items are added in this order: fitsmart, HRM, then stride. Each add replaces a view with
        // the same tag in place, so calling this again keeps existing positions and only appends
        // new ones.
        SensorCheckBoxListItem batelliCheckbox = configureBatelli(itemContainer, sensorDatabase, localSettingsService,
                sensorStateChangeListener);
        SensorCheckBoxListItem hrmCheckbox = configureHRM(itemContainer, sensorDatabase, localSettingsService,
                sensorStateChangeListener);
        // The stride item is only added when isSfWorkout is false. An item already in the
        // container from an earlier call is not removed here.
        if (!isSfWorkout) {
            configureSDM(itemContainer, sensorDatabase, localSettingsService, sensorStateChangeListener);
        }
        // Must run after both items exist and are in the container, because it re-inserts their
        // views.
        setupMutualExclusion(batelliCheckbox, hrmCheckbox, itemContainer);
    }

    private static SensorCheckBoxListItem configureBatelli(LinearLayout itemContainer, SensorDatabase sensorDatabase,
            LocalSettingsService localSettingsService, SensorStateChangeListener sensorStateChangeListener) {
        SensorCheckBoxListItem retval = null;
        // No item is created when the database has no sensor for the service, and null is
        // returned; setupMutualExclusion then does nothing.
        if (sensorDatabase.getSensorForService(ProvidedService.BATELLI_SERVICE) != null) {
            boolean currentSensorState = localSettingsService.isBatelliDualModeEnabledForWorkout();
            // The long argument is passed through unchanged as the item's userStoreSettingId.
            retval = createSensorCheckbox(R.string.fitsmart_name, 1403L, localSettingsService, currentSensorState,
                    SensorImage.BATELLI, sensorStateChangeListener);
            addView(retval, itemContainer, SensorImage.BATELLI.getViewTag());
        }
        return retval;
    }

    private static SensorCheckBoxListItem configureHRM(LinearLayout itemContainer, SensorDatabase sensorDatabase,
            LocalSettingsService localSettingsService, SensorStateChangeListener sensorStateChangeListener) {
        SensorCheckBoxListItem retval = null;
        if (sensorDatabase.getSensorForService(ProvidedService.HEART_RATE) != null) {
            boolean currentSensorState = localSettingsService.isHRMEnabledForWorkout();
            retval = createSensorCheckbox(R.string.kWorkoutPreviewHRMStr, -5384175356037717317L,
                    localSettingsService, currentSensorState, SensorImage.HR,
                    sensorStateChangeListener);
            addView(retval, itemContainer, SensorImage.HR.getViewTag());
        }
        return retval;
    }

    private static void configureSDM(LinearLayout itemContainer, SensorDatabase sensorDatabase,
            LocalSettingsService localSettingsService, SensorStateChangeListener sensorStateChangeListener) {
        if (sensorDatabase.getSensorForService(ProvidedService.STRIDE) != null) {
            boolean currentSensorState = localSettingsService.isSDMEnabledForWorkout();
            SensorCheckBoxListItem sdmItem = createSensorCheckbox(R.string.kWorkoutPreviewSDMStr,
                    -5385582387307109862L, localSettingsService, currentSensorState, SensorImage.STRIDE,
                    sensorStateChangeListener);
            addView(sdmItem, itemContainer, SensorImage.STRIDE.getViewTag());
        }
    }

    /**
     * The tag set here is what checkViewInContainer uses to find and replace an earlier view for
     * the same sensor.
     */
    private static void addView(SensorCheckBoxListItem listItem, LinearLayout itemContainer, int viewTag) {
        View itemView = listItem.getView(itemContainer);
        itemView.setTag(Integer.valueOf(viewTag));
        checkViewInContainer(itemView, itemContainer);
    }

    private static SensorCheckBoxListItem createSensorCheckbox(int resIdLabel, long storeKeySettingsId,
            LocalSettingsService localSettingsService, boolean currentSensorState, SensorImage sensorImage,
            SensorStateChangeListener sensorStateChangeListener) {
        // Every sensor item shares the same stored values (1 for on, 2 for off) and the same
        // on/off label strings; only the label, setting id, state and image differ.
        SensorCheckBoxListItem sensorItem = new SensorCheckBoxListItem(resIdLabel, true, currentSensorState, localSettingsService,
                sensorImage);
        sensorItem.userStoreSettingId = storeKeySettingsId;
        sensorItem.userStoreTrueValueId = 1;
        sensorItem.userStoreFalseValueId = 2;
        sensorItem.resIdTrue = R.string.kSDMOnStr;
        sensorItem.resIdFalse = R.string.kSDMOffStr;
        sensorItem.sensorStateChangeListener = sensorStateChangeListener;
        return sensorItem;
    }

    private static void setupMutualExclusion(SensorCheckBoxListItem cb1, SensorCheckBoxListItem cb2,
            LinearLayout itemContainer) {
        // Exclusion needs both items. With either sensor absent, nothing is disabled or linked.
        if (cb1 == null || cb2 == null) {
            return;
        }

        // enforce to be mutually exclid
        if (cb1.isChecked() && cb2.isChecked()) {
            cb2.changeCheckedState(!cb2.isChecked());
        }
        // Whichever item is checked disables the other, so at most one can be turned on from the
        // UI.
        if (cb1.isChecked()) {
            cb2.setEnabled(false);
        }
        if (cb2.isChecked()) {
            cb1.setEnabled(false);
        }
        // Linked both ways so later checks on either item can update the other.
        cb1.setExclusion(cb2);
        cb2.setExclusion(cb1);
        // Views are fetched again after the state changes above and put back in the slot of the
        // view with the same tag.
        View viewC1 = cb1.getView(itemContainer);
        viewC1.setTag(cb1.getTag());
        View viewC2 = cb2.getView(itemContainer);
        viewC2.setTag(cb2.getTag());
        checkViewInContainer(viewC1, itemContainer);
        checkViewInContainer(viewC2, itemContainer);
    }

    /**
     * Adds a view to a container at the correct index. The index is defined by the view's index associated to the tag
     * of the view.
     * 
     * @param view
     *            the view to add to the container
     * @param container
     *            the container
     */
    public static void checkViewInContainer(View view, LinearLayout container) {
        // findViewWithTag also searches nested views. A match that is not a direct child gives
        // index -1, so nothing is removed and the view is appended.
        View oldView = container.findViewWithTag(view.getTag());
        int oldIndex = -1;
        if (oldView != null) {
            oldIndex = container.indexOfChild(oldView);
            if (oldIndex >= 0) {
                container.removeViewAt(oldIndex);
            }

        }
        // Reusing the removed view's index keeps the item order stable across repeated calls.
        if (oldIndex >= 0) {
            container.addView(view, oldIndex);
        } else {
            container.addView(view);
        }
    }
}
