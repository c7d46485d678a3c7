/*
 * Builds the sensors help tab pager: newInstance stores the start page in the arguments,
 * onCreateView paints a top-to-bottom gradient background and inserts a sensor status layout above
 * the pager, and onViewCreated turns off swipe refresh and moves to the stored page.
 * fillViewPagerAdapter adds the heart-rate and stride tabs only when the injected helper reports
 * BLE, then always the GPS tab, so a page index points to different tabs depending on that check.
 */
package com.lorvidex.micoach.ui.inworkout.sensors.help;

import android.graphics.Color;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.util.DisableHrmHelper;
import com.lorvidex.micoach.ui.components.drawables.GradientOrientation;
import com.lorvidex.micoach.ui.components.drawables.LinearGradientDrawable;
import com.lorvidex.micoach.ui.home.sensor.SensorStatusLayout;
import com.lorvidex.micoach.ui.tabs.SimpleTabFragmentCreator;
import com.lorvidex.micoach.ui.tabs.TabLayoutViewPagerAdapter;
import com.lorvidex.micoach.ui.tabs.TabsProviderFragment;
import com.google.inject.Inject;

public class SensorsHelpTabFragment extends TabsProviderFragment< Void >
{

    /**
     * The hosting activity looks the fragment up by this tag before adding it.
     */
    public static final String TAG = "com.lorvidex.micoach.ui.inworkout.sensors.help.SensorsHelpTabFragment";
    public static final String BUNDLE_PAGE = "page";

    @Inject
    private DisableHrmHelper hrmHelper;

    public static SensorsHelpTabFragment newInstance( int page )
    {
        SensorsHelpTabFragment fragment = new SensorsHelpTabFragment();
        Bundle bundle = new Bundle();
        // Kept in the arguments bundle, which Android restores when it recreates the fragment.
        bundle.putInt( BUNDLE_PAGE, page );
        fragment.setArguments( bundle );
        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        setGradientToView(view);

        // Requires a non-null container, since its context is used to build the status layout.
        SensorStatusLayout sensorStatusLayout = new SensorStatusLayout(container.getContext());
        // Wrap-content size, equal large top and bottom margins and horizontal centering; index 0
        // in addView places the status layout before every other child of viewpager_container.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = getResources().getDimensionPixelSize(R.dimen.material_large_margin);
        params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.material_large_margin);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        ((LinearLayout) view.findViewById(R.id.viewpager_container)).addView(sensorStatusLayout, 0, params);

        return view;
    }

    private void setGradientToView(View view){
        // Stops at 0 and 1 run the divider color at the top to white at the bottom over the full
        // height of the view.
        float[] gradientPositions = new float[] { 0.0f, 1.0f };
        int[] gradientColors = new int[] {
                UIHelper.getColor(getContext(), R.color.workout_options_divider_color),
                Color.WHITE
        };

        LinearGradientDrawable bgGradient = new LinearGradientDrawable(
                new RectShape(),
                gradientColors,
                gradientPositions,
                GradientOrientation.TOP_BOTTOM);

        UIHelper.setBackgroundDrawable(bgGradient, view);
    }

    @Override
    public void onViewCreated( View view, Bundle savedInstanceState )
    {
        super.onViewCreated( view, savedInstanceState );
        // Turns off the pull gesture on the swipe-refresh layout for this screen.
        getSwipeRefreshLayout().setEnabled( false );
        // With BLE the pages are 0 heart rate, 1 stride and 2 GPS; without it GPS is page 0, and
        // ViewPager clamps an out-of-range page, so a start page of 2 then shows GPS.
        getViewPager().setCurrentItem( getArguments().getInt( BUNDLE_PAGE, 0 ) );
    }

    @Override
    protected void fillViewPagerAdapter( TabLayoutViewPagerAdapter viewPagerAdapter )
    {
        // The heart-rate and stride tabs are added only when BLE is available; the GPS tab below
        // is added in every case.
        if (hrmHelper.isBleAvailable()) {
            // Each creator pairs a tab title string with a factory that returns a new help
            // fragment for that tab.
            viewPagerAdapter.addFragmentCreator( new SimpleTabFragmentCreator( R.string.sensors_help_tab_heart_rate_title )
            {
                @Override
                public Fragment createFragment()
                {
                    return new SensorHelpHRMFragment();
                }
            } );
            viewPagerAdapter.addFragmentCreator( new SimpleTabFragmentCreator( R.string.sensors_help_tab_stride_title )
            {
                @Override
                public Fragment createFragment()
                {
                    return new SensorHelpStrideFragment();
                }
            } );
        }
        viewPagerAdapter.addFragmentCreator( new SimpleTabFragmentCreator( R.string.sensors_help_tab_gps_title )
        {
            @Override
            public Fragment createFragment()
            {
                return new SensorHelpGpsFragment();
            }
        } );

    }

    @Override
    protected boolean useScrollableTabs()
    {
        // Tabs are fixed rather than scrollable; fillViewPagerAdapter adds at most three.
        return false;
    }

    @Override
    protected String geFragmentTag()
    {
        return TAG;
    }

    @Override
    protected boolean checkForBluetooth()
    {
        return true;
    }
}
