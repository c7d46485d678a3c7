/*
 * Hosts a TabHost with an on-device tab, a planned tab present only when planned workouts exist,
 * and a single-workouts tab. Each tab's content fragment is created lazily on selection and tagged
 * with the tab id so it is reused afterwards. A broadcast listener, registered between onStart and
 * onStop, marks the device data dirty on dataset changes and reveals a warning icon on the
 * on-device tab.
 */
package com.lorvidex.micoach.sensor.batelli.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.persistency.batelli.BatelliSharedPreferencesHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.google.inject.Inject;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.fragment.RoboFragment;

public class TabsFragment extends RoboFragment implements TabHost.OnTabChangeListener {

    public static final String TAB_ON_DEVICE_TITLE = "on_device_title";

    public static final String TAB_ON_DEVICE = "on_device";

    public static final String TAB_PLANNED = "planned";

    public static final String TAB_SINGLE = "single";

    private static final Logger LOGGER = LoggerFactory.getLogger(TabsFragment.class);

    @Inject
    private CardioWorkoutProvider cardioWorkoutProvider;

    @Inject
    private BatelliSharedPreferencesHelper helper;

    private TabHost mTabHost;

    private int mCurrentTab;

    private View mRoot;

    private View onDeviceTabIcon;

    private DatasetChangeListener datasetChangeListener;
    
    /**
     * On each dataset-changed broadcast, stores the dirty flag and shows the warning icon on the
     * on-device tab.
     */
    private DatasetChangeListener.OnDatasetChangedListener callback = new DatasetChangeListener.OnDatasetChangedListener() {
        @Override
        public void onDatasetChanged(Intent intent) {
            helper.setDirty();
            updateDirtyNotification();
        }
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is built once per fragment instance and then registered and unregistered
        // symmetrically in onStart and onStop.
        datasetChangeListener = new DatasetChangeListener("ACTION_DATASET_CHANGED", callback);
    }
    
    @Override
    public void onStart() {
        super.onStart();
        datasetChangeListener.register(getActivity());
    }
    
    @Override
    public void onStop() {
        super.onStop();
        datasetChangeListener.unregister();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRoot = inflater.inflate(R.layout.fragment_tabs, container, false);

        mTabHost = (TabHost) mRoot.findViewById(android.R.id.tabhost);

        setupTabs();

        return mRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateDirtyNotification();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Retaining the instance keeps mCurrentTab across configuration changes, so setCurrentTab
        // can restore the previously selected tab.
        setRetainInstance(true);
        mTabHost.setOnTabChangedListener(this);
        mTabHost.setCurrentTab(mCurrentTab);

        // The on-device fragment is added directly because TabHost does not notify its listener
        // when the requested index is already current, which is the case for the first tab.
        updateTab(TAB_ON_DEVICE, R.id.tab_1);
    }

    private void setupTabs() {
        mTabHost.setup();

        // The on-device tab is always added first, which also sets onDeviceTabIcon before
        // updateDirtyNotification runs in onViewCreated.
        mTabHost.addTab(newTab(TAB_ON_DEVICE, R.string.workouts_on_device, R.id.tab_1));
        try {
            List<BaseIntervalWorkout> plannedList = cardioWorkoutProvider.getPlannedWorkouts();
            // A null or empty planned list, or a failed query (only logged), leaves the planned
            // tab out entirely.
            if (plannedList != null && plannedList.size() > 0) {
                mTabHost.addTab(newTab(TAB_PLANNED, R.string.workouts_planned, R.id.tab_2));
            }
        } catch (DataAccessException e) {
            LOGGER.error("DataAccessException when trying to get planned batelli workouts: " + e);
        }
        mTabHost.addTab(newTab(TAB_SINGLE, R.string.workouts_single, R.id.tab_3));

    }

    private TabHost.TabSpec newTab(String tag, int labelId, int tabContentId) {
        View indicator = LayoutInflater.from(getActivity()).inflate(R.layout.tab,
                (ViewGroup) mRoot.findViewById(android.R.id.tabs), false);
        TextView textView = (TextView) indicator.findViewById(R.id.title);
        textView.setText(labelId);
        // Only the on-device indicator gets a tag on its title and has its warning icon captured
        // for dirty notifications.
        if (TAB_ON_DEVICE.equals(tag)) {
            textView.setTag(TAB_ON_DEVICE_TITLE);
            onDeviceTabIcon = indicator.findViewById(R.id.icon_warning);
        }

        TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tag);
        tabSpec.setIndicator(indicator);
        tabSpec.setContent(tabContentId);
        return tabSpec;
    }

    @Override
    public void onTabChanged(String tabId) {
        if (tabId != null) {
            switch (tabId) {
                case TAB_ON_DEVICE:
                    updateTab(tabId, R.id.tab_1);
                    // Indices here follow the insertion order in setupTabs: on-device is always 0
                    // and planned, when present, is 1.
                    mCurrentTab = 0;
                    break;
                case TAB_PLANNED:
                    updateTab(tabId, R.id.tab_2);
                    mCurrentTab = 1;
                    break;
                case TAB_SINGLE:
                    updateTab(tabId, R.id.tab_3);
                    // The single tab's index depends on whether the planned tab exists, e.g. 2
                    // with it and 1 without, so it is read from the TabHost.
                    mCurrentTab = mTabHost.getCurrentTab();
                    break;
            }
        }
    }

    private void updateTab(String tabId, int placeholder) {
        FragmentManager fm = getFragmentManager();
        Fragment myFragment = fm.findFragmentByTag(tabId);
        // A fragment is created only when none exists under this tab's tag, so switching back to a
        // tab keeps its earlier fragment.
        if (myFragment == null) {
            if (TAB_ON_DEVICE.equals(tabId)) {
                fm.beginTransaction().replace(placeholder, OnDeviceFragment.newInstance(), tabId).commit();
            } else if (TAB_PLANNED.equals(tabId)) {
                fm.beginTransaction().replace(placeholder, WorkoutSelectorFragment.newInstance(true), tabId).commit();
            } else if (TAB_SINGLE.equals(tabId)) {
                fm.beginTransaction().replace(placeholder, WorkoutSelectorFragment.newInstance(false), tabId).commit();
            }
        }
    }

    /**
     * Only ever shows the icon; nothing here hides it once shown.
     */
    private void updateDirtyNotification() {
        if (helper.isDirty()) {
            onDeviceTabIcon.setVisibility(View.VISIBLE);
        }
    }

}
