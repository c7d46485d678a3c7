/*
 * Keeps an ordered list of tab creators that sets the page count, the titles and the content, and
 * it builds each page's fragment on demand through that page's creator. Fragments handed out by
 * getItem are remembered by position until the pager destroys them, so callers can reach a live
 * page through getFragmentForPosition.
 */
package com.lorvidex.micoach.ui.tabs;

import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Pager adapter which use instances of {@link TabFragmentCreator} to
 * create fragments for the pager.
 */
public class TabLayoutViewPagerAdapter extends FragmentStatePagerAdapter {
    private final List<TabFragmentCreator> listOfCreators = new ArrayList<>();

    /**
     * Holds only fragments the pager currently has. Entries are removed in destroyItem and all are
     * dropped in destroy.
     */
    private HashMap<Integer, Fragment> fragmentReferenceMap = new HashMap<>();

    public TabLayoutViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }
    @Override
    public Fragment getItem(int i) {
        // A new fragment is created on every call, and it replaces any earlier map entry for the
        // same index.
        Fragment fragment = listOfCreators.get(i).createFragment();
        fragmentReferenceMap.put(i, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return listOfCreators.size();
    }

    public void addFragmentCreator(TabFragmentCreator creator) {
        listOfCreators.add(creator);
    }

    public void addFragmentCreator(int position, TabFragmentCreator creator) {
        listOfCreators.add(position, creator);
    }

    public void setFragmentCreator(int position, TabFragmentCreator creator) {
        listOfCreators.set(position, creator);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return listOfCreators.get(position).getPageTitle();
    }

    /**
     * Saved fragment state is ignored, so after a restore the pager calls getItem again and gets
     * new fragments.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        //DO NOTHING
    }

    public void destroy() {
        listOfCreators.clear();
        fragmentReferenceMap.clear();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        fragmentReferenceMap.remove(position);
    }

    @Nullable
    public Fragment getFragmentForPosition(int position){
        // Returns null for a position that was never created or has already been destroyed.
        return fragmentReferenceMap.get(position);
    }
}
