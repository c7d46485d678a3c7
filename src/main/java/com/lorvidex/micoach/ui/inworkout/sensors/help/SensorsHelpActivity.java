/*
 * Hosts the sensors help screen: it sets the title, hides the toolbar shadow and adds one tab
 * fragment into the placeholder layout, opening on the page given by the launching intent. The
 * injected sensors service is started in onResume and stopped in onPause, so it runs only while
 * the screen is in front.
 */
package com.lorvidex.micoach.ui.inworkout.sensors.help;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.home.sensor.SensorsRunService;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;
import com.google.inject.Inject;

/**
 * Screen hosting the sensors help tabs.
 */
public class SensorsHelpActivity extends AdidasToolbarActivity
{
    public static final String INTENT_EXTRA_PAGE = "page";

    @Inject
    private SensorsRunService sensorsRunService;

    @Override
    protected void onCreateEx( Bundle savedInstanceState )
    {        
        setTitle(R.string.sensors_help_title);

        hideToolBarShadowView(true);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Looking the fragment up by tag keeps a recreated activity from adding a second tab
        // fragment on top of the one the fragment manager restores.
        if ( fragmentManager.findFragmentByTag( SensorsHelpTabFragment.TAG ) == null )
        {
            // Without the extra the start page is 0, the first tab.
            int startPage = getIntent().getIntExtra( INTENT_EXTRA_PAGE, 0 );
            fragmentManager.beginTransaction()
                    .add( R.id.fragment_placeholder_container, SensorsHelpTabFragment.newInstance( startPage ), SensorsHelpTabFragment.TAG ).commit();
        }

    }

    @Override
    protected int getLayoutResId()
    {
        return R.layout.fragment_placeholder;
    }


    @Override
    protected void onResume() {
        super.onResume();

        sensorsRunService.start(true);
    }


    @Override
    protected void onPause() {
        super.onPause();

        // The first argument is true for any pause where the activity is not finishing.
        sensorsRunService.stop(!isFinishing(), false);
    }

    @Override
    protected String getScreenFlurryId()
    {
        return "Sensors Help Screen";
    }
}
