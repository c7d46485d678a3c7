package com.lorvidex.micoach.ui.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Wraps a FragmentStatePagerAdapter so a pager can loop: one extra page on each side shows the
 * last and the first source page. Adapter position 1 is source position 0; positions 0 and
 * getCount() - 1 are the wrapped copies, which LoopViewPager replaces by the real pages once
 * scrolling settles.
 */
public class LoopFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private final FragmentStatePagerAdapter sourceAdapter;

    public LoopFragmentPagerAdapter(FragmentManager fm, FragmentStatePagerAdapter sourceAdapter) {
        super(fm);
        this.sourceAdapter = sourceAdapter;
    }

    @Override
    public Fragment getItem(int position) {
        return sourceAdapter.getItem(mapSourcePosition(position));
    }

    @Override
    public int getCount() {
        int sourceCount = getSourceCount();
        return sourceCount > 0 ? sourceCount + 2 : 0;
    }

    public int getSourceCount() {
        return sourceAdapter.getCount();
    }

    /**
     * Adapter position of a source position.
     */
    public int mapPosition(int sourcePosition) {
        return sourcePosition + 1;
    }

    /**
     * Source position shown at an adapter position; the wrapped copies map to the source page
     * they show.
     */
    public int mapSourcePosition(int position) {
        int sourceCount = getSourceCount();
        if (sourceCount == 0) {
            return 0;
        }
        int sourcePosition = (position - 1) % sourceCount;
        return sourcePosition < 0 ? sourcePosition + sourceCount : sourcePosition;
    }
}
