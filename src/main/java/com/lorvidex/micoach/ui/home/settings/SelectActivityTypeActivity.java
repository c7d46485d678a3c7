/*
 * Screen that lists the activity types from the client's global settings, each with an icon and
 * one row checked, and returns the id the user taps. crateIntent can pass a preselected id.
 * Without one, the checked row comes from a stored user setting that defaults to RUN. onCreateEx
 * sets RESULT_CANCELED first, so leaving without a tap reports a cancel. A tap replaces this with
 * RESULT_OK and the chosen id under SELECTED_ACTIVITY_TYPE, then finishes. The sensor service runs
 * only between onResume and onPause.
 */
package com.lorvidex.micoach.ui.home.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.util.ActivityTypeMapper;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.home.sensor.SensorsRunService;
import com.lorvidex.micoach.ui.recyclerview.adapters.BaseRecyclerViewAdapter;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;
import com.google.inject.Inject;

import java.util.ArrayList;

public class SelectActivityTypeActivity extends AdidasToolbarActivity implements ActivityTypeRecyclerItem.OnActivityTypeItemClickListener {

    /**
     * Sentinel returned by getIntExtra when the caller passed no preselected id. addItems then
     * falls back to the stored setting.
     */
    private static final int INVALID_ACTIVITY_TYPE_ID = -1234;

    public static final String SELECTED_ACTIVITY_TYPE 
            = "com.lorvidex.micoach.ui.home.settings.SelectActivityTypeActivity.SELECTED_ACTIVITY_TYPE";

    private static final String EXTRA_PREDEFINED_ACTIVITY_TYPE 
            = "SelectActivityTypeActivity.PredefinedActivityType";
    
    @Inject
    private LocalSettingsService localSettingsService;
    
    @Inject
    private SensorsRunService sensorsRunService;
    
    private Client client = Client.getInstance();

    private BaseRecyclerViewAdapter adapter;

    private LinearLayoutManager layoutManager;

    private int predefinedActivityTypeId;

    /**
     * The id stored here wins over the stored setting when addItems picks the checked row.
     */
    public static Intent crateIntent(Context context, int selectedActivityTypeId) {
        Intent intent = new Intent(context, SelectActivityTypeActivity.class);
        intent.putExtra(EXTRA_PREDEFINED_ACTIVITY_TYPE, selectedActivityTypeId);
        return intent;
    }

    @Override
    protected void onCreateEx(Bundle savedInstanceState) {
        setTitle(R.string.kActivityTypeTitleStr);
        init();
        // Set after the list is built and before any tap, so this cancel stands unless
        // onActivityItemClicked overwrites it.
        setResult(Activity.RESULT_CANCELED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sensorsRunService.start(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The first argument is true when the screen is only pausing and false when it is
        // finishing.
        sensorsRunService.stop(!isFinishing(), false);
    }

    private void init() {

        predefinedActivityTypeId = getIntent().getIntExtra(EXTRA_PREDEFINED_ACTIVITY_TYPE, INVALID_ACTIVITY_TYPE_ID);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BaseRecyclerViewAdapter();
        // Items are added before the adapter is attached, and addItems needs layoutManager, which
        // is created on the line above.
        addItems();
        recyclerView.setAdapter(adapter);
    }

    private void addItems() {
        // The list is copied into a new ArrayList. setName below still changes the ActivityType
        // objects held in that list.
        ArrayList<ActivityType> activityTypes = new ArrayList<>(client.getGlobalSettings().getActivityTypes());

        int size = activityTypes.size();
        int[] icons = new int[size];

        // This is the stored value under that key, defaulting to RUN's id, and it is read only
        // when no id came in the intent.
        int lastSelectedActTypeID = predefinedActivityTypeId == INVALID_ACTIVITY_TYPE_ID ?
                localSettingsService.getRawUserInfoInt(4142299750278606518L,
                        ActivityTypeId.RUN.getId()) : predefinedActivityTypeId;

        // Stays 0 when no type matches, so the first row is then checked. If several types match,
        // the last one wins. For example, with three types where only index 2 matches, row 2 is
        // checked and scrolled to.
        int selectedIndex = 0;

        for(int i = 0; i < size; i++){
            ActivityType type = activityTypes.get(i);
            int activityTypeId = type.getActivityTypeId();
            ActivityTypeId typeId = ActivityTypeId.fromInt(activityTypeId);

            // Each type's name is replaced with the one ActivityTypeMapper resolves for its id,
            // using this activity as context.
            type.setName(ActivityTypeMapper.getActivityTypeName(typeId, this));
            icons[i] = getIconForActivityType(typeId);

            if(activityTypeId == lastSelectedActTypeID) {
                selectedIndex = i;
            }
        }

        // A second pass is needed because selectedIndex is known only after the first loop has
        // seen every type.
        for(int i=0; i<size; i++) {
            adapter.add(new ActivityTypeRecyclerItem(icons[i], activityTypes.get(i), i == selectedIndex, this));
        }

        layoutManager.scrollToPosition(selectedIndex);
    }

    /**
     * Several ids share a drawable: running covers RUN, TREADMILL and TRAIL_RUNNING, and skiing
     * covers three ski types. Any id without a case gets the "other" icon.
     */
    private int getIconForActivityType(ActivityTypeId activityTypeId) {
        int resId;

        switch (activityTypeId) {
            case AEROBICS:
                resId = R.drawable.ic_list_activity_aerobics;
                break;
            case INDOOR_ROWING:
                resId = R.drawable.ic_list_activity_rowing;
                break;
            case CROSS_TRAINER:
                resId = R.drawable.ic_list_activity_cross_trainer;
                break;
            case CYCLE:
                resId = R.drawable.ic_list_activity_cycling;
                break;
            case HIKING:
                resId = R.drawable.ic_list_activity_hiking;
                break;
            case TREADMILL:
                resId = R.drawable.ic_list_activity_running;
                break;
            case TRAIL_RUNNING:
                resId = R.drawable.ic_list_activity_running;
                break;
            case CIRCUIT_TRAINING:
                resId = R.drawable.ic_list_activity_circuit_training;
                break;
            case OUTDOOR_ROWING:
                resId = R.drawable.ic_list_activity_rowing;
                break;
            case WALK:
                resId = R.drawable.ic_list_activity_walking;
                break;
            case SKIING_BOARDING:
                resId = R.drawable.ic_list_activity_skiing;
                break;
            case NORDIC_SKIING:
                resId = R.drawable.ic_list_activity_skiing;
                break;
            case INLINE_SKATING:
                resId = R.drawable.ic_list_activity_inline_skating;
                break;
            case RUN:
                resId = R.drawable.ic_list_activity_running;
                break;
            case SKI_MOUNTAINEERING:
                resId = R.drawable.ic_list_activity_skiing;
                break;
            case YOGA:
                resId = R.drawable.ic_list_activity_yoga_pilates;
                break;
            case STATIONARY_BIKE_CYCLING:
                resId = R.drawable.ic_list_activity_cycling;
                break;
            case MOUNTAIN_BIKE_CYCLING:
                resId = R.drawable.ic_list_activity_mountain_biking;
                break;
            default:
                resId = R.drawable.ic_list_activity_other;
                break;
        }

        return resId;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.recycler_view;
    }

    @Override
    public void onActivityItemClicked(ActivityTypeRecyclerItem instance, ActivityType selectedActivityType) {

        Intent i = new Intent();
        // Only the id is returned, not the ActivityType object.
        i.putExtra(SELECTED_ACTIVITY_TYPE, selectedActivityType.getActivityTypeId());
        setResult(Activity.RESULT_OK, i);
        finish();

    }

    @Override
    protected String getScreenFlurryId() {
        return "Run Activity Screen";
    }

}
