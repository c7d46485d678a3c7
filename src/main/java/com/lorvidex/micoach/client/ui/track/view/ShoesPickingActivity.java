package com.lorvidex.micoach.client.ui.track.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.shoes.ShoesFragment;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;

/**
 * Hosts ShoesFragment. Callers still pass the extras named by the constants below, but this
 * ShoesFragment has no picking mode, so they are not read.
 */
public class ShoesPickingActivity extends AdidasToolbarActivity {
    
    public static final String GEAR_RESPONSE_ITEM_ID = "com.lorvidex.micoach.client.ui.track.view.ShoesPickingActivity" +
                    ".GEAR_RESPONSE_ITEM_ID";

    public static final String PRESELECTED_GEAR = "com.lorvidex.micoach.client.ui.track.view.ShoesPickingActivity" +
            ".PRESELECTED_GEAR";
    
    public static final String PRECHECKED_GEAR = "com.lorvidex.micoach.client.ui.track.view.ShoesPickingActivity" +
            ".PRECHECKED_GEAR";

    public static final String ENABLE_GEAR_SELECTION = "com.lorvidex.micoach.client.ui.track.view.ShoesPickingActivity" +
            ".ENABLE_GEAR_SELECTION";
    
    /**
     * GEAR SELECT REQUEST CODE
     */
    public static final int GEAR_SELECT_REQ_CODE = 1001;
    
    @Override
    protected int getLayoutResId() {
        return R.layout.empty_container_activity;
    }

    @Override
    protected void onCreateEx(Bundle savedInstanceState) {
        // The result starts as canceled, so leaving without anything else setting a result (back
        // or the up arrow) reports RESULT_CANCELED.
        setResult(Activity.RESULT_CANCELED);
        setTitle(R.string.shoes);
     
        // Adds the fragment only on first creation; after recreation the fragment manager restores
        // the existing one, and replacing it again would lose its state.
        if (savedInstanceState == null) {
            // This ShoesFragment has no picking mode: it takes no selection arguments and returns no
            // gear, so the screen only lists the shoes.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, ShoesFragment.newInstance(), ShoesFragment.TAG)
                    .commit();
        }
    }

    @Override
    protected boolean useParallax() {
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            // The toolbar up arrow behaves exactly like back, so it returns the same result.
            case android.R.id.home: {
                onBackPressed();
            } break;
            default: {
                handled = super.onOptionsItemSelected(item);
            }
        }
        return handled;
    }
    
}
