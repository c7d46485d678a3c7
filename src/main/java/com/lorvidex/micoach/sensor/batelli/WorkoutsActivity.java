/*
 * Hosts the tabs fragment for a device's workouts. It receives a DeviceInfo through its launching
 * intent. In onCreateEx it builds a BatelliWorkoutsController from the injected intent factory,
 * workouts service, cardio workout provider and preferences helper, and exposes that controller
 * through BatelliWorkoutContext. The toolbar's up button closes the activity.
 */
package com.lorvidex.micoach.sensor.batelli;

import android.os.Bundle;
import android.view.MenuItem;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.persistency.batelli.BatelliSharedPreferencesHelper;
import com.lorvidex.micoach.persistency.batelli.BatelliWorkoutsService;
import com.lorvidex.micoach.sensor.batelli.fragments.BatelliWorkoutContext;
import com.lorvidex.micoach.sensor.batelli.fragments.BatelliWorkoutsController;
import com.lorvidex.micoach.sensor.batelli.fragments.CardioWorkoutProvider;
import com.lorvidex.micoach.sensor.batelli.fragments.TabsFragment;
import com.lorvidex.micoach.sensor.batelli.models.DeviceInfo;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;
import com.google.inject.Inject;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectFragment;

public class WorkoutsActivity extends AdidasToolbarActivity implements BatelliWorkoutContext {

    /**
     * Intent extra key under which the launching code must put the DeviceInfo.
     */
    public static final String DEVICE_INTENT_NAME = "device_intent_name";

    @InjectExtra(DEVICE_INTENT_NAME)
    private DeviceInfo deviceInfo;

    @Inject
    private IntentFactory intentFactory;

    @Inject
    private BatelliSharedPreferencesHelper preferencesHelper;

    @InjectFragment(R.id.tabs_fragment)
    private TabsFragment fragment;

    /**
     * Stays null until onCreateEx runs, so getBatelliWorkoutsController returns null before then.
     */
    private BatelliWorkoutsController batelliWorkoutsController;

    @Inject
    private BatelliWorkoutsService batelliWorkoutsService;

    @Inject
    private CardioWorkoutProvider workoutProvider;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_workouts;
    }

    @Override
    protected void onCreateEx(Bundle savedInstanceState) {
        // Built here instead of injected, because it takes this activity as its first argument.
        batelliWorkoutsController = new BatelliWorkoutsController(this, intentFactory, batelliWorkoutsService,
                workoutProvider, preferencesHelper);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
        // Up closes the screen; other items go to the base class.
        case android.R.id.home:
            finish();
            break;
        default:
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    @Override
    public BatelliWorkoutsController getBatelliWorkoutsController() {
        return batelliWorkoutsController;
    }

    @Override
    protected String getScreenFlurryId() {
        // Fixed name this screen reports to the base class.
        return "Fitsmart MyWorkouts Screen";
    }
}
