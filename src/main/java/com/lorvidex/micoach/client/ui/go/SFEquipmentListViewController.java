/*
 * Shows a read-only list of equipment entries for the workout whose id arrives in the launching
 * intent. onCreateEx loads the entries once from the injected service into a field. The inner
 * adapter reads that same field to render each entry as an SFEquipmentCell, together with the
 * injected configuration. If no Client instance exists, the screen closes before anything is
 * loaded. The Home/Up action goes back.
 */
package com.lorvidex.micoach.client.ui.go;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.service.configuration.Configuration;
import com.lorvidex.micoach.client.store.domain.accessory.SfEquipmentEntry;
import com.lorvidex.micoach.client.ui.common.Utilities;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.sf.SfEquipmentEntryService;
import com.lorvidex.micoach.ui.toolbar.AdidasListToolbarActivity;
import com.flurry.android.FlurryAgent;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SFEquipmentListViewController extends AdidasListToolbarActivity
{
    /**
     * Shared by the activity and MyAdapter and assigned only in onCreateEx; if the service lookup
     * throws, the empty list assigned just before stays in place and the adapter reports zero
     * rows.
     */
    private List<SfEquipmentEntry> equipmentEntries;
    private static Logger LOGGER = LoggerFactory.getLogger(SFEquipmentListViewController.class);
    
    @Inject
    private SfEquipmentEntryService equipmentService;
    
    public static final String INTENT_EXTRA_WORKOUT_ID = "WorkoutId";
    /**
     * Taken from the intent extra, or -1 when the extra is absent; it is passed to the service
     * unchanged either way.
     */
    private long workoutId;
    
    @Inject
    private Configuration configuration;

    @Override
    protected int getLayoutResId()
    {
        return R.layout.old_settings_coaching_screen;
    }

    @Override
    protected void onCreateEx( Bundle savedInstanceState )
    {
        Client client = Client.getInstance();
        if (client == null)
        {
            // With no Client instance the activity closes; the return stops the analytics event,
            // the loading and the list setup from running.
            finish();
            return;
        }
        FlurryAgent.logEvent( "go_sf_equipment" );
        this.setTitle(R.string.kEquipmentStr);
        
        this.workoutId = this.getIntent().getLongExtra(INTENT_EXTRA_WORKOUT_ID, -1);
        this.equipmentEntries = new ArrayList<SfEquipmentEntry>();
        try
        {
            this.equipmentEntries = this.equipmentService.findEquipmentEntriesForMovement(workoutId);
        }
        catch (DataAccessException e)
        {
            // A data-access failure is only logged at debug level, and the screen still opens with
            // an empty list.
            LOGGER.debug("Cannot access equipments",e);
        }
        
        
        
        // The adapter reads equipmentEntries when the list asks for rows, so the field has to be
        // assigned before this call.
        this.setListAdapter(new MyAdapter());
        int offset = getResources().getDimensionPixelOffset(R.dimen.workout_equipment_top_bottom_padding);
        getListView().setPadding(0, offset, 0, offset);
        // With clipping off, rows scroll into the top and bottom padding instead of being cut off
        // at the padded edge.
        getListView().setClipToPadding(false);
        getListView().setDivider(null);
        getListView().setDividerHeight(0);
        Utilities.preventExcessScrollHack( getListView() );
    }
    
    class MyAdapter extends BaseAdapter {

        public int getCount() {
            return SFEquipmentListViewController.this.equipmentEntries.size();
        }

        public SfEquipmentEntry getItem(int position) {
            return SFEquipmentListViewController.this.equipmentEntries.get(position);
        }

        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public boolean isEnabled(int position) {
            // Every row reports disabled, and areAllItemsEnabled agrees, so rows can't be selected
            // or clicked and the list only displays entries.
            return false;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }
        
        public View getView(int position, View convertView, ViewGroup parent) {

            // A recycled convertView is reused as it is; only a null one inflates the cell layout,
            // whose root must be an SFEquipmentCell for the cast below to succeed.
            if( convertView==null )
            {
                convertView = getLayoutInflater().inflate(R.layout.old_sf_equipment_cell, parent, false);
            }
            
            SFEquipmentCell cell = ((SFEquipmentCell) convertView);
            cell.setEquipment( getItem(position), configuration);
            return convertView;
        }
    }
    
    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        // Only the Home/Up item is handled, by running the back behavior; every other item id
        // falls through to the superclass.
        switch (item.getItemId())
        {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected( item );
    }
}
