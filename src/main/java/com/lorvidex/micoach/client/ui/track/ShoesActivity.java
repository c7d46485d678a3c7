/*
 * Hosts the shoes fragment in an empty container under a toolbar with parallax enabled. The result
 * defaults to RESULT_CANCELED unless something later sets another, and the toolbar's home button
 * behaves like back.
 */
package com.lorvidex.micoach.client.ui.track;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.shoes.ShoesFragment;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;

public class ShoesActivity extends AdidasToolbarActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.empty_container;
    }

    @Override
    protected void onCreateEx( final Bundle savedInstanceState ) {
        this.setResult( Activity.RESULT_CANCELED );

        this.setTitle( R.string.shoes );

        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores the existing one under the same tag.
        if (savedInstanceState == null) {
            this.getSupportFragmentManager().beginTransaction()
                    .replace( R.id.content_frame, ShoesFragment.newInstance(), ShoesFragment.TAG ).commit();
        }
    }

    @Override
    protected boolean useParallax() {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected( final MenuItem item ) {
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected( item );
    }

}
