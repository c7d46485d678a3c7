/*
 * Shows a single calendar-sync switch under a header. When the screen is destroyed, it syncs the
 * calendar only if the switch ended in a different state from the stored setting read at creation.
 */
package com.lorvidex.micoach.client.ui.settings;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.CompoundButton;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.calendar.CalendarSyncService;
import com.lorvidex.micoach.client.ui.settings.recycler.SettingsBooleanSwitchItem;
import com.lorvidex.micoach.client.ui.settings.recycler.SettingsHeaderRecyclerItem;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.recyclerview.adapters.BaseRecyclerViewAdapter;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.inject.InjectView;

public class SettingsCalendarScreen extends AdidasToolbarActivity {
    @InjectView(R.id.recycler_view)
    private RecyclerView recyclerView;
    @Inject
    private LocalSettingsService localSettingsService;
    @Inject
    private CalendarSyncService calendarSyncService;

    private static final Logger LOGGER = LoggerFactory.getLogger(SettingsCalendarScreen.class);
    /**
     * Setting value read at creation, which onDestroy compares with currentCalendarSyncValue.
     */
    private boolean initialCalendarSyncState;
    private boolean currentCalendarSyncValue;

    /**
     * Only records the new switch state; nothing is synced until the screen is destroyed.
     */
    private final CompoundButton.OnCheckedChangeListener  calendarSyncCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            LOGGER.debug("calendar sync state changed: {}", isChecked);
            currentCalendarSyncValue = isChecked;
        }
    };

    private BaseRecyclerViewAdapter adapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.recycler_view;
    }

    @Override
    protected void onCreateEx(Bundle savedInstanceState) {
        setTitle(R.string.settings_calendar);

        //add recycler stuff
        init();
    }

    @Override
    protected void onDestroy() {
        postCalendarSync();
        super.onDestroy();
    }

    private void init() {
        // addCalendarSyncItem reads this again and overwrites it with the same stored setting.
        initialCalendarSyncState = localSettingsService.isCalendarSyncEnabled();
        initRecyclerView();
        adapter.add(new SettingsHeaderRecyclerItem(R.string.sync_calendar_header));
        addCalendarSyncItem();
    }

    private void initRecyclerView() {
        adapter = new BaseRecyclerViewAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    private void addCalendarSyncItem() {
        // Both fields start from the stored setting, so leaving without touching the switch keeps
        // them equal and triggers no sync.
        initialCalendarSyncState = currentCalendarSyncValue = localSettingsService.isCalendarSyncEnabled();
        // The switch item receives the settings service, the id 2154L and this screen's listener,
        // which keeps currentCalendarSyncValue up to date.
        adapter.add(new SettingsBooleanSwitchItem(localSettingsService, 2154L, false, calendarSyncCheckedChangeListener, R.string.sync_calendar_title, false));
    }

    private void postCalendarSync() {
        // Only the net change counts: switching off and back on ends equal to the start value, so
        // syncCalendar is not called.
        if (initialCalendarSyncState != currentCalendarSyncValue) {
            calendarSyncService.syncCalendar();
        }
    }

    @Override
    protected String getScreenFlurryId() {
        return "Settings - Calendar";
    }
}
