/*
 * Lists the settings used during a workout in a vertical list: play-every, auto-update switches,
 * double-tap manual update, distance, weight and height units, and a speed-or-pace row per
 * activity type. Rows that must follow a distance-unit change are registered by id in
 * updatableRecyclerItems. A distance change updates them all, redraws the whole list, uploads the
 * settings and resets the completed-workout details. The play-every row opens a dialog activity
 * using its own id as the request code, and onActivityResult refreshes that row when the result is
 * RESULT_OK. Weight, height and speed-or-pace changes redraw only their own row.
 */
package com.lorvidex.micoach.client.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.data.CompletedWorkoutDetailsProviderService;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.ui.common.PlayEveryDialog;
import com.lorvidex.micoach.client.ui.common.UserContext;
import com.lorvidex.micoach.client.ui.settings.recycler.AutoUpdateRecyclerItem;
import com.lorvidex.micoach.client.ui.settings.recycler.DistanceUnitRecyclerItem;
import com.lorvidex.micoach.client.ui.settings.recycler.HeightUnitRecyclerItem;
import com.lorvidex.micoach.client.ui.settings.recycler.ManualUpdateRecylcerItem;
import com.lorvidex.micoach.client.ui.settings.recycler.PlayEveryRecyclerItem;
import com.lorvidex.micoach.client.ui.settings.recycler.SettingsHeaderRecyclerItem;
import com.lorvidex.micoach.client.ui.settings.recycler.SettingsRecyclerItemIds;
import com.lorvidex.micoach.client.ui.settings.recycler.SpeedOrPaceSettingItem;
import com.lorvidex.micoach.client.ui.settings.recycler.TwoLineRecyclerItem;
import com.lorvidex.micoach.client.ui.settings.recycler.UpdatableRecyclerItem;
import com.lorvidex.micoach.client.ui.settings.recycler.WeightUnitRecyclerItem;
import com.lorvidex.micoach.client.util.DisableHrmHelper;
import com.lorvidex.micoach.persistency.batelli.BatelliSharedPreferencesHelper;
import com.lorvidex.micoach.persistency.user.GlobalSettingsService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.ui.recyclerview.adapters.BaseRecyclerViewAdapter;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;
import com.google.inject.Inject;

import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.inject.InjectView;

public class SettingsDuringWorkoutScreen extends AdidasToolbarActivity
        implements TwoLineRecyclerItem.OnTwoLineRecyclerItemClickListener,
        SpeedOrPaceSettingItem.SpeedOrPaceValueChangedListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(SettingsDuringWorkoutScreen.class);
    /**
     * Keyed by each item's getId(). A second put with the same id replaces the earlier item, so
     * each id is refreshed once. 20 is only the starting capacity.
     */
    private HashMap<Integer, UpdatableRecyclerItem> updatableRecyclerItems = new HashMap<Integer, UpdatableRecyclerItem>(
            20);
    /**
     * Kept as a field so onActivityResult can refresh this row after the dialog returns. It is
     * null-checked there.
     */
    private PlayEveryRecyclerItem playEveryItem;

    private BaseRecyclerViewAdapter adapter;

    private UserContext userContext;

    @InjectView(R.id.recycler_view)
    private RecyclerView recyclerView;

    @Inject
    private GlobalSettingsService globalSettingsService;

    @Inject
    private LocalSettingsService localSettingsService;

    @Inject
    private UserProfileService userProfileService;

    @Inject
    private DisableHrmHelper hrmHelper;

    @Inject
    private LanguageCodeProvider languageCodeProvider;

    @Inject
    private BatelliSharedPreferencesHelper batelliSharedPreferencesHelper;

    @Inject
    private CompletedWorkoutDetailsProviderService completedWorkoutDetailsProviderService;

    /**
     * Fields, because the anonymous listeners created in addUnitItems refer to these items after
     * construction.
     */
    private WeightUnitRecyclerItem weightUnitRecyclerItem;
    private HeightUnitRecyclerItem heightUnitRecyclerItem;

    @Override
    protected void onCreateEx(Bundle savedInstanceState) {

        setTitle(R.string.kSettingsDuringWorkout);
        init();

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.recycler_view;
    }

    private void init() {
        userContext = UserContext.create(this, userProfileService, localSettingsService, languageCodeProvider,
                globalSettingsService);
        initRecyclerView();
    }

    private void initRecyclerView() {
        adapter = new BaseRecyclerViewAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        addRecyclerItems();
    }

    private void addRecyclerItems() {
        // Sections appear in this order: updates, manual update, then units with the activity-type
        // rows last.
        addAutoUpdateItems();
        addManualUpdateItems();
        addUnitItems();
    }

    private void addAutoUpdateItems() {
        adapter.add(new SettingsHeaderRecyclerItem(R.string.kSettingsUpdatesStr, R.string.kSettingsUpdatesStr,
                R.string.kInfoAutoUpdates, false, false));

        // ID_PLAY_EVERY is the id that onTwoLineListItemClick uses to open the play-every dialog and that
        // onActivityResult uses to refresh this row.
        playEveryItem = new PlayEveryRecyclerItem(userContext,
                getString(R.string.kSettingsDuringWorkoutPlayEvery), -1,
                SettingsRecyclerItemIds.ID_PLAY_EVERY, this);

        // Registered so that a distance-unit change also calls update on the play-every row.
        updatableRecyclerItems.put(playEveryItem.getId(), playEveryItem);
        adapter.add(playEveryItem);
        addAutoUpdatesSwitches();
    }

    private void addAutoUpdatesSwitches() {
        // Six candidate switches. Without BLE only five are added.
        int[] switches = new int[]{
                R.string.kSettingsTimeStr,
                R.string.kSettingsUpdatesDistanceStr,
                R.string.kCaloriesStr, R.string.kSettingsUpdatesCurrentPaceStr,
                R.string.settings_heart_rate, R.string.kSettingsUpdatesTargetPaceStr
        };

        for (int item : switches) {
            // the heart rate switch is shown only when BLE is available
            if ((item != R.string.settings_heart_rate) || hrmHelper.isBleAvailable()) {
                // The string resource is the only argument that differs between the switch rows.
                adapter.add(new AutoUpdateRecyclerItem(localSettingsService, null, item, true));
            }
        }
    }

    private void addManualUpdateItems() {
        adapter.add(new SettingsHeaderRecyclerItem(R.string.kSettingsDuringWorkoutManualUpdate,
                R.string.kSettingsDuringWorkoutManualUpdate,
                R.string.kSettingsDuringWorkoutManualUpdateInfo, false, false));

        // A single manual-update row under its own header.
        adapter.add(new ManualUpdateRecylcerItem(localSettingsService, null,
                R.string.kSettingsDuringWorkoutDoubleTap, true));
    }

    private void addUnitItems() {
        adapter.add(new SettingsHeaderRecyclerItem(R.string.kSettingsUnitsStr, R.string.kSettingsUnitsStr,
                R.string.units_settings_info, false, false));
        DistanceUnitRecyclerItem distanceUnitRecyclerItem = new DistanceUnitRecyclerItem(userContext,
                getString(R.string.kSettingsDistanceStr), R.drawable.arrow,
                SettingsRecyclerItemIds.ID_DISTANCE_ITEM, this,
                new DistanceUnitRecyclerItem.OnDistanceUnitChangedListener() {
                    @Override
                    public void onDistanceUnitChanged(UnitsOfMeasurement newDistanceUnit) {
                        // Runs in order: refresh and redraw every registered row, mark the batelli
                        // preferences dirty and upload them, flag the change, then reset the
                        // completed-workout details service.
                        LOGGER.debug("distance unit changed: {}", newDistanceUnit);
                        updateUpdatableItems();
                        batelliSharedPreferencesHelper.setDirtyAndUpload();
                        batelliSharedPreferencesHelper.setSettingsChanged();
                        completedWorkoutDetailsProviderService.reset();
                    }
                });

        // Registered so updateUpdatableItems also refreshes this row.
        updatableRecyclerItems.put(distanceUnitRecyclerItem.getId(), distanceUnitRecyclerItem);
        adapter.add(distanceUnitRecyclerItem);

        weightUnitRecyclerItem = new WeightUnitRecyclerItem(userContext,
                getString(R.string.kSettingsWeightStr), R.drawable.arrow,
                SettingsRecyclerItemIds.ID_WEIGHT_ITEM, this, new WeightUnitRecyclerItem.OnWeightUnitItemChangedListener() {
            /**
             * {@inheritDoc }
             *
             * @see
             * com.lorvidex.micoach.client.ui.settings.recycler.WeightUnitRecyclerItem.OnWeightUnitItemChangedListener
             * #onWeightChanged
             * (com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement)
             */
            @Override
            public void onWeightChanged(UnitsOfMeasurement newUnit) {
                LOGGER.debug("weight unit changed: {}", newUnit);
                // Weight rows are not in updatableRecyclerItems, so only this callback refreshes
                // the value. A distance change just redraws this row without calling fetchValue.
                weightUnitRecyclerItem.fetchValue();
                adapter.notifyItemChanged(weightUnitRecyclerItem);
            }
        });
        adapter.add(weightUnitRecyclerItem);

        heightUnitRecyclerItem = new HeightUnitRecyclerItem(userContext,
                getString(R.string.kSettingsHeightStr), R.drawable.arrow,
                SettingsRecyclerItemIds.ID_HEIGHT_ITEM, this, new HeightUnitRecyclerItem.OnHeightUnitChangedListener() {
            /**
             * {@inheritDoc }
             *
             * @see
             * com.lorvidex.micoach.client.ui.settings.recycler.HeightUnitRecyclerItem.OnHeightUnitChangedListener#
             * onHeightUnitChanged
             * (com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement)
             */
            @Override
            public void onHeightUnitChanged(UnitsOfMeasurement newUnit) {
                LOGGER.debug("height unit changed: {}", newUnit);
                // Same pattern as weight: re-read the value, then redraw only this row.
                heightUnitRecyclerItem.fetchValue();
                adapter.notifyItemChanged(heightUnitRecyclerItem);
            }
        });
        adapter.add(heightUnitRecyclerItem);

        addActivityTypeItems();
    }

    private void addActivityTypeItems() {
        // A null list adds no activity-type rows at all.
        List<Long> speedDisplayPrefs = globalSettingsService.getGlobalSettings()
                .getSpeedDisplayPrefs();

        if (speedDisplayPrefs != null) {
            for (int idx = 0; idx < speedDisplayPrefs.size(); idx++) {
                // activity type id in the upper digits, speed flag in the last digit
                long pref = speedDisplayPrefs.get(idx);
                // For example, pref 31 gives actTypeID 3 with isSpeed true, and pref 30 gives
                // actTypeID 3 with isSpeed false.
                int actTypeID = (int) (pref / 10L);
                boolean isSpeed = pref % 10L != 0;

                ActivityType actType =
                        globalSettingsService.getGlobalSettings().getActivityTypeByID(actTypeID);

                // Unknown activity types and strength-and-flex types are skipped. idx still counts
                // every list entry, so the idx values passed to the items can skip numbers.
                if ((actType != null) && !ActivityTypeId.isStrengthAndFlex(actTypeID)) {
                    SpeedOrPaceSettingItem item =
                            new SpeedOrPaceSettingItem(
                                    userContext, R.drawable.arrow, idx,
                                    this, actTypeID, isSpeed, this);
                    // Registered so a distance-unit change updates the speed or pace text of each
                    // activity row.
                    updatableRecyclerItems.put(item.getId(), item);
                    adapter.add(item);
                }
            }
        }
    }

    private void updateUpdatableItems() {
        // HashMap order is unspecified. Each item is updated first, and then one
        // notifyDataSetChanged redraws everything, including unregistered rows.
        for (UpdatableRecyclerItem updatableRecyclerItem : updatableRecyclerItems.values()) {
            updatableRecyclerItem.update();
        }
        adapter.notifyDataSetChanged();
    }

    private void startDialogActivity(Class<?> cls, final int requestCode) {
        // The request code comes back unchanged in onActivityResult, which is how the play-every
        // result is matched to its row.
        startActivityForResult(new Intent(this, cls), requestCode);
    }

    @Override
    protected void
    onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed dialogs change nothing, and unknown request codes are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SettingsRecyclerItemIds.ID_PLAY_EVERY:
                    if (playEveryItem != null) {
                        playEveryItem.update();
                        adapter.notifyItemChanged(playEveryItem);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see com.lorvidex.micoach.client.ui.settings.recycler.TwoLineRecyclerItem.OnTwoLineRecyclerItemClickListener
     * #onTwoLineListItemClick(int)
     */
    @Override
    public void onTwoLineListItemClick(int id) {
        // Only the play-every id opens anything. Clicks on the distance, weight, height or
        // activity rows that report here fall through to default.
        switch (id) {
            case SettingsRecyclerItemIds.ID_PLAY_EVERY:
                startDialogActivity(PlayEveryDialog.class, id);
                break;
            default:
                break;
        }
    }

    /**
     * {@inheritDoc }
     *
     * @see com.lorvidex.micoach.client.ui.settings.recycler.SpeedOrPaceSettingItem.SpeedOrPaceValueChangedListener#onSpeedOrPaceValueChangedListener(com.lorvidex.micoach.client.ui.settings.recycler.SpeedOrPaceSettingItem,
     * int, boolean)
     */
    @Override
    public void onSpeedOrPaceValueChangedListener(final SpeedOrPaceSettingItem item,
                                                  final int activityTypeId, final boolean isSpeed) {
        LOGGER.debug("Value changed for act. type id: {} ; isSpeed: {}", activityTypeId, isSpeed);
        // Refresh the row's own data before redrawing it, or the old speed or pace label would be
        // drawn again.
        item.update();
        adapter.notifyItemChanged(item);
    }

    @Override
    protected String getScreenFlurryId() {
        // A constant identifier for this screen.
        return "Settings - During Workout";
    }

}
