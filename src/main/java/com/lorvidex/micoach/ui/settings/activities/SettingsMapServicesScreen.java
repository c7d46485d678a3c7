/*
 * Shows one row per map service type, with a checkmark on the type stored in local settings,
 * followed by an explanatory text row. When Google Play services is neither available nor
 * user-resolvable, only the MapServiceType.Baidu type is offered. Tapping a row stores that type's
 * id, returns RESULT_OK and closes the screen.
 */
package com.lorvidex.micoach.ui.settings.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.maps.custom.MapService;
import com.lorvidex.micoach.client.ui.settings.MapServiceType;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.recyclerview.LinearLayoutRenderer;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.settings.SettingsItemClickListener;
import com.lorvidex.micoach.ui.settings.items.SettingsDescriptionItem;
import com.lorvidex.micoach.ui.settings.items.SettingsSimpleOneLineItem;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.inject.Inject;

import roboguice.inject.InjectView;

public class SettingsMapServicesScreen extends AdidasToolbarActivity implements
        SettingsItemClickListener {

    @Inject
    private LocalSettingsService localSettingsService;

    @Inject
    private MapService mapService;

    /**
     * Row currently showing the checkmark, kept so setSelectedItem can clear it.
     */
    private SettingsSimpleOneLineItem lastSelectedItem;
    private int selectedMapServicesId;
    private MapServiceType[] mapServiceTypes;

    @InjectView(R.id.recycler_view)
    private RecyclerView recyclerView;

    private LinearLayoutRenderer renderer;

    @Override
    protected void onCreateEx(Bundle savedInstanceState) {
        setTitle(R.string.settings_map_services_camel_case);
        setResult(Activity.RESULT_CANCELED);
        renderer = new LinearLayoutRenderer(recyclerView);

        refreshItems();
    }


    private void refreshItems() {
        renderer.clear();

        addServices();

        SettingsDescriptionItem descriptionItem = new SettingsDescriptionItem(R.string.map_services_settings_info_text);

        renderer.addItem(descriptionItem);

        renderer.notifyDataSetChanged();
    }

    private void addServices() {
        // Must be assigned before getSelectedItemIndex runs, because that method scans this array.
        mapServiceTypes = MapServiceType.values();
        int len = mapServiceTypes.length;
        int selectedIndex = getSelectedItemIndex();

        GoogleApiAvailability playService = GoogleApiAvailability.getInstance();
        int playState = playService.isGooglePlayServicesAvailable(this);
        // Play services count as usable when present (SUCCESS) or when the error can be resolved
        // by the user; any other state hides every type except MapServiceType.Baidu.
        boolean isGoogleServiceEnabled = playService.isUserResolvableError(playState)
                || playState == ConnectionResult.SUCCESS;

        SettingsSimpleOneLineItem tmp;

        for (int i = 0; i < len; ++i) {
            MapServiceType mapServiceType = mapServiceTypes[i];

            if (isGoogleServiceEnabled || MapServiceType.Baidu.equals(mapServiceType)) {
                // The row id is the map type's own id, not its array index; onItemClick stores
                // that id directly.
                tmp = new SettingsSimpleOneLineItem(getString(mapServiceType.getResId()), mapServiceType.getId(), this);
                tmp.setCheckmarkVisible(i == selectedIndex ? true : false);

                // selectedIndex is an array index, so if the stored type was filtered out above,
                // no row gets the checkmark and lastSelectedItem stays unset.
                if (i == selectedIndex)
                    lastSelectedItem = tmp;

                renderer.addItem(tmp);
            }

        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.recycler_view;
    }

    /**
     * Also caches the stored service id in selectedMapServicesId. Falls back to index 0 when no
     * type has a matching id.
     */
    private int getSelectedItemIndex() {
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

    protected void setSelectedItem(SettingsSimpleOneLineItem item) {
        if (lastSelectedItem != null) {
            lastSelectedItem.setCheckmarkVisible(false);
        }

        item.setCheckmarkVisible(true);
        lastSelectedItem = item;
        renderer.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(BaseRecyclerViewItem item, int id) {
        // The checkmark moves to the tapped row before the id is stored and the screen finishes.
        setSelectedItem((SettingsSimpleOneLineItem) item);
        selectedMapServicesId = id;
        localSettingsService.setSelectedMapService(selectedMapServicesId);
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected String getScreenFlurryId() {
        return "Settings - Map Services";
    }
}
