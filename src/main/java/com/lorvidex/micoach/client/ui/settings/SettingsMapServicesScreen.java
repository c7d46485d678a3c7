/*
 * Lets the user choose the map service and saves the choice to local settings. onCreateEx sets the
 * title and runs init, which creates the adapter and then adds a header and the service choices.
 * Only Baidu is offered when the map service reports Google Play services unavailable. A click
 * checks the tapped item, saves its service id, sets RESULT_OK and closes the screen.
 */
package com.lorvidex.micoach.client.ui.settings;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.settings.recycler.SettingsChoiceRecyclerItem;
import com.lorvidex.micoach.client.ui.settings.recycler.SettingsHeaderRecyclerItem;
import com.lorvidex.micoach.client.ui.track.maps.MapService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.recyclerview.adapters.BaseRecyclerViewAdapter;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;
import com.google.inject.Inject;

import roboguice.inject.InjectView;

public class SettingsMapServicesScreen extends AdidasToolbarActivity implements SettingsChoiceRecyclerItem.OnSettingChoiceItemClicked {
    @Inject
    private MapService mapService;

    @InjectView(R.id.recycler_view)
    private RecyclerView recyclerView;

    private BaseRecyclerViewAdapter adapter;
    /**
     * Holds every MapServiceType value; the loop indexes refer to this full array even when some
     * types are not shown.
     */
    private MapServiceType[] mapServiceTypes;
    private SettingsChoiceRecyclerItem lastSelectedItem;
    private int selectedMapServicesId;

    @Inject
    private LocalSettingsService localSettingsService;

    @Override
    protected void onCreateEx(Bundle savedInstanceState) {
        setTitle(getScreenTitleText());

        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        // The toolbar home button closes the screen without setting a result; other menu items go
        // to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    private void setupPickerList() {
        adapter.clear();
        adapter.add(new SettingsHeaderRecyclerItem(
                getScreenTitleText(),
                R.string.settings_map_services_camel_case,
                R.string.map_services_settings_info_text,
                false,
                false
        ));

        addServices();

        adapter.notifyDataSetChanged();
    }

    private void addServices() {
        mapServiceTypes = MapServiceType.values();

        int len = mapServiceTypes.length;
        // Must run after mapServiceTypes is assigned, because getSelectedItemIndex loops over that
        // array.
        int selectedIndex = getSelectedItemIndex();

        boolean isGoogleServiceEnabled = !mapService.isGooglePlayServiceUnavailable();

        for (int i = 0; i < len; i++) {
            MapServiceType mapServiceType = mapServiceTypes[i];

            // Without Google Play services only Baidu is offered
            if (isGoogleServiceEnabled || MapServiceType.Baidu.equals(mapServiceType)) {
                // The item's id is the service type's own id, not its position, and the click
                // handler stores it unchanged.
                SettingsChoiceRecyclerItem tmp = new SettingsChoiceRecyclerItem(
                        getString(mapServiceType.getResId()), mapServiceType.getId(), i == selectedIndex, i < len - 1, this
                );

                if (i == selectedIndex) {
                    lastSelectedItem = tmp;
                }

                adapter.add(tmp);
            }
        }
    }

    private void init() {
        initRecyclerView();
        setupPickerList();
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new BaseRecyclerViewAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.recycler_view;
    }

    private int getSelectedItemIndex() {
        // Maps the stored setting to a type and matches it by id; if no type matches, the index
        // stays 0, so the first type counts as selected.
        selectedMapServicesId = MapServiceType.fromValue(localSettingsService.getSelectedMapService()).getId();
        int selectedIndex = 0;

        for (int i = 0; i < mapServiceTypes.length; i++) {
            if (selectedMapServicesId == mapServiceTypes[i].getId()) {
                selectedIndex = i;
                break;
            }
        }

        return selectedIndex;
    }

    private int getScreenTitleText() {
        return R.string.settings_map_services_camel_case;
    }

    protected void setSelectedItem(SettingsChoiceRecyclerItem item) {
        // Unchecks the previously selected item so that only one item is checked.
        if (lastSelectedItem != null) {
            lastSelectedItem.setChecked(false);
        }

        item.setChecked(true);
        lastSelectedItem = item;

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSettingChoiceItemClicked(SettingsChoiceRecyclerItem item, int id) {
        setSelectedItem(item);

        selectedMapServicesId = id;
        // Saves the clicked service id straight away, then reports RESULT_OK and finishes the
        // screen.
        localSettingsService.setSelectedMapService(id);

        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected String getScreenFlurryId() {
        return "Settings - Map Services";
    }
}
