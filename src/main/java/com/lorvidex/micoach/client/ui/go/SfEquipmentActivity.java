/*
 * Lists the equipment needed for one movement in a vertical RecyclerView. The movement id comes
 * from the launching intent. Entries are loaded through the injected equipment service, and each
 * entry is wrapped in a recycler item together with the injected configuration. If no client
 * instance exists, the screen closes before loading anything.
 */
package com.lorvidex.micoach.client.ui.go;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.service.configuration.Configuration;
import com.lorvidex.micoach.client.store.domain.accessory.SfEquipmentEntry;
import com.lorvidex.micoach.client.ui.go.recycler.SfEquipmentRecyclerItem;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.sf.SfEquipmentEntryService;
import com.lorvidex.micoach.ui.recyclerview.adapters.BaseRecyclerViewAdapter;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SfEquipmentActivity extends AdidasToolbarActivity 
{
    private static Logger LOGGER = LoggerFactory.getLogger(SfEquipmentActivity.class);
    
    /**
     * The intent key for the id, which is passed on as a movement id.
     */
    public static final String INTENT_EXTRA_WORKOUT_ID = "WorkoutId";
    
    /**
     * Filled by Guice field injection; it is used by init to load the entries.
     */
    @Inject
    private SfEquipmentEntryService equipmentService;
    
    private List<SfEquipmentEntry> equipmentEntries;

    @Inject
    private Configuration configuration;
    
    @Override
    protected int getLayoutResId()
    {
        return R.layout.recycler_view;
    }
    
    @Override
    protected void onCreateEx( Bundle savedInstanceState )
    {
        Client client = Client.getInstance();
        // With no client, the activity finishes and returns before the title and list are set up.
        if( null == client )
        {
            finish();
            return;
        }
        
        // Defaults to -1 when the extra is missing, and that value is still passed to the lookup.
        final long movementId = getIntent().getLongExtra(  INTENT_EXTRA_WORKOUT_ID, -1 );
        
        setTitle( R.string.kEquipmentStr );
        
        init( movementId );
    }
    
    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        switch( item.getItemId() )
        {
            case android.R.id.home:
                // The toolbar's home button acts like the system back button.
                onBackPressed();
                return true;
                
            default:
                return super.onOptionsItemSelected( item );
        }
    }
    private void init( long movementId ) 
    {
        // Starting with an empty list means that when the lookup fails, the recycler is still
        // built with no rows.
        equipmentEntries = new ArrayList<SfEquipmentEntry>();
        try 
        {
            equipmentEntries = equipmentService.findEquipmentEntriesForMovement( movementId );
        } 
        catch( DataAccessException e ) 
        {
            // The failure is only logged at debug level; the user sees an empty list.
            LOGGER.debug("Cannot access equipments", e);
        }
        
        initRecycler();
    }

    /**
     * Requires a RecyclerView with id recycler_view in the layout returned by getLayoutResId.
     */
    private void initRecycler() 
    {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false );
        recyclerView.setLayoutManager( layoutManager );
        
        BaseRecyclerViewAdapter adapter = new BaseRecyclerViewAdapter();
        
        for( SfEquipmentEntry equipmentEntry : equipmentEntries ) 
        {
            // Each entry becomes one row, and every row shares the same configuration, which is
            // used to build image URLs.
            adapter.add( new SfEquipmentRecyclerItem( configuration, equipmentEntry ) );
        }
        
        recyclerView.setAdapter(adapter);
    }
    
    /**
     * Fixed screen name reported for analytics.
     */
    @Override
	protected String getScreenFlurryId() {
		return "S&F Equipment List";
	}

}
