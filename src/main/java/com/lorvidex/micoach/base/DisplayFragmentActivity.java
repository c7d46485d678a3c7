/*
 * Hosts one fragment, chosen by a string tag, inside the toolbar activity's placeholder layout.
 * createIntent packs the tag and a title string resource into the intent. onCreateEx reads both
 * back, sets the title and adds the fragment under that same tag.
 */
package com.lorvidex.micoach.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.sensor.nobtle.NoBtleFragment;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;

public class DisplayFragmentActivity extends AdidasToolbarActivity
{
	public static Intent createIntent(Context ctx, @StringRes int resId, String fragmentTag)
	{
		Intent intent = new Intent(ctx, DisplayFragmentActivity.class);
		intent.putExtra( EXTRA_FRAGMENT_TAG, fragmentTag );
		intent.putExtra( EXTRA_TITLE_RES_ID, resId);
		return intent;
	}
	
	private static final String EXTRA_FRAGMENT_TAG = "DisplayFragmentActivity.FragmentTag";
	
	private static final String EXTRA_TITLE_RES_ID = "DisplayFragmentActivity.TitleResId";
	

	@Override
	protected void onCreateEx( Bundle savedInstanceState )
	{
		// A missing title extra gives 0.
		final int titleResId = getIntent().getIntExtra( EXTRA_TITLE_RES_ID, 0);
		final String fragmentTag = getIntent().getStringExtra( EXTRA_FRAGMENT_TAG );
		
		setTitle( titleResId );
		
        FragmentManager fm = getSupportFragmentManager();
        
        // The fragment is added under its tag, so it can later be found again with
        // findFragmentByTag.
        fm.beginTransaction()
            .add(R.id.fragment_placeholder_container, 
            		createFragmentFromTag( fragmentTag ),
            		fragmentTag)
            .commit();
	}

	@Override
	protected int getLayoutResId()
	{
		return R.layout.fragment_placeholder;
	}

	private Fragment createFragmentFromTag(String fragmentTag)
	{
		Fragment ret = null;
		
		// Only "NoBtleFragment" is mapped; any other tag leaves ret null.
		switch( fragmentTag )
		{
			case "NoBtleFragment":
				ret = new NoBtleFragment();
				break;
			default:
				break;
		}
		
		return ret;
	}
	
}
