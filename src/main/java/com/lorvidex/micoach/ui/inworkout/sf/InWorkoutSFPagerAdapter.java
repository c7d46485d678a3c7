/*
 * Feeds a ViewPager with in-workout fragments taken from the model's data container and tracks
 * which fragment belongs to each position. getItem asks the container for the fragment and records
 * it in a map, and destroyItem removes that entry. getFragmentForPosition can therefore return
 * only fragments created through getItem and not yet destroyed. A null container gives zero pages.
 */
package com.lorvidex.micoach.ui.inworkout.sf;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.lorvidex.micoach.ui.inworkout.fragments.InWorkoutBaseFragment;
import com.lorvidex.micoach.ui.inworkout.model.InworkoutSfDataContainer;
import com.lorvidex.micoach.ui.inworkout.model.SfWorkoutModel;

import java.util.HashMap;

/**
 * Pager adapter supplying the fragment for each position from the model's data container.
 */
public class InWorkoutSFPagerAdapter extends FragmentStatePagerAdapter
{
    
    private final SfWorkoutModel model;
    /**
     * Maps a position to the fragment that getItem returned for it; entries are removed in
     * destroyItem.
     */
    private HashMap<Integer, Fragment> fragmentReferenceMap = new HashMap<>();
    
    /**
     * @param fm
     *            fragment manager
     * @param model
     *            model
     */
    public InWorkoutSFPagerAdapter( FragmentManager fm, SfWorkoutModel model )
    {
        super( fm );
        this.model = model;
    }
    
    @Override
    public Fragment getItem( int position )
    {
        // Stays null when the model has no data container, and that null is still stored in the
        // map for the position.
        InWorkoutBaseFragment fragment = null;
        InworkoutSfDataContainer sfDataContainer = model.getSfDataContainer();
        if (sfDataContainer != null)
        {
            fragment = sfDataContainer.getFragmentForPosition( position );
        }
        
        fragmentReferenceMap.put( position, fragment );

        return fragment;
    }
    
    @Override
    public int getCount()
    {
        InworkoutSfDataContainer sfDataContainer = model.getSfDataContainer();
        return sfDataContainer == null ? 0 : sfDataContainer.getFragmentsSize();
    }


    @Override
    public void destroyItem( ViewGroup container, int position, Object object )
    {
        super.destroyItem( container, position, object );
        // After removal, getFragmentForPosition returns null for this position until getItem runs
        // for it again.
        fragmentReferenceMap.remove( position );
    }

    @Nullable
    public Fragment getFragmentForPosition( int position )
    {
        // Null for a position that getItem has not created or that has already been destroyed.
        return fragmentReferenceMap.get( position );
    }
}
