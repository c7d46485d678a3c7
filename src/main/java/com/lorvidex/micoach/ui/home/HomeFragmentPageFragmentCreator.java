package com.lorvidex.micoach.ui.home;

import android.support.v4.app.Fragment;

/**
 * interface for home fragment creator.
 */
public interface HomeFragmentPageFragmentCreator
{
    /**
     * creates fragment.
     * 
     * @return fragment instance
     */
    Fragment createFragment();
}
