/*
 * Presents pages from a wrapped FragmentStatePagerAdapter in a loop. setFragmentAdapter wraps the
 * source adapter in a LoopFragmentPagerAdapter. From then on, item positions passed in or returned
 * are source positions, converted with mapPosition and mapSourcePosition. The pager keeps its own
 * page listener installed, and callers' listeners are only stored as a delegate that receives
 * mapped positions. When scrolling settles on the first or last internal page, the listener jumps
 * without animation to the internal page that maps to the same source item, which keeps the scroll
 * going around the loop.
 */
package com.lorvidex.micoach.ui.home;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Implementation extension of a ViewPager that supports virtual looping using
 * an underlying FragmentStatePagerAdapter.
 * 
 */
public class LoopViewPager extends ViewPager {

    /**
     * Installed once in initialize through the superclass; it stays the pager's only real
     * listener.
     */
    private final ViewPager.OnPageChangeListener pageListener = new PageChangeListener();
    
    @Override
    public int getCurrentItem() {
        // Converts the internal pager position back to a source position.
        return mapCurrentPosition(super.getCurrentItem());
    }
    
    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }
    
    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // With no adapter set yet, any requested item becomes internal position 0.
        int mappedItem = 0;
        if (adapter != null) {
            mappedItem = adapter.mapPosition(item);
        }
        
        super.setCurrentItem(mappedItem, smoothScroll);
    }
    
    /**
     * Go to next page.
     */
    public void nextItem() {
        // Defaults to a jump without animation, unlike setCurrentItem(int), which scrolls
        // smoothly.
        nextItem(false);
    }
    
    /**
     * Go to next page.
     *
     * @param smoothScroll True to smoothly scroll to item.
     */
    public void nextItem(boolean smoothScroll) {
        setCurrentItem(getCurrentItem() + 1, smoothScroll);
    }
    
    private LoopFragmentPagerAdapter adapter;
    
    public LoopViewPager(Context context) {
        super(context);
        initialize();
    }
    
    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }
    
    private void initialize() {
        // Uses super so the internal listener is registered, and not captured by the overridden
        // setter as the delegate.
        super.setOnPageChangeListener(pageListener);
    }
    
    /**
     * As underlying Adapter must be an FragmentPagerAdapter then Adapter param 
     * type is preferetly narrowed.
     * @param adapter
     */
    public void setFragmentAdapter(FragmentStatePagerAdapter adapter, FragmentManager fm) {
        // The source adapter must be set through this method; the pager's own adapter is always
        // the wrapping loop adapter.
        this.adapter = new LoopFragmentPagerAdapter(fm, adapter);
        super.setAdapter(this.adapter);
        
        // Initially move to the first source item
        setCurrentItem(0, false);
    }
    
    private ViewPager.OnPageChangeListener delegatePageListener;
    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Only records the caller's listener; the internal listener forwards events to it.
        delegatePageListener = listener;
    }

    private int mapCurrentPosition(int position) {
        return adapter != null
                ? adapter.mapSourcePosition(position)
                : position;
    }
    
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        
        /**
         * Starts at -1, so the first scroll callback cannot count as a second zero offset in a
         * row.
         */
        private float currOffset = -1;
        
        @Override
        public void onPageSelected(int position) {
            // Forwards the source position.
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(mapCurrentPosition(position));
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int pos = position;
            
            // Handle wrapper
            if (adapter != null) {
                // The position reported to the delegate is the mapped source position, not the
                // internal one.
                pos = mapCurrentPosition(position);
                
                // This will force the pages to move immediately,
                // similar to #onPageScrollStateChanged
                if (positionOffset == 0.0f
                        && currOffset == 0.0f
                        && (position == 0
                                || position == adapter.getCount() - 1)) {
                    setCurrentItem(pos, false);
                }
            }
            
            currOffset = positionOffset;
            
            // Adjust for wrap
            if (delegatePageListener != null) {
                // Scrolling from the last source item toward the wrap is reported as page 0 with
                // zero offset once past halfway. For example, with 3 source items, pos 2 at offset
                // 0.7 reports (0, 0, 0); below 0.5, it reports (2, 0, 0).
                if (adapter == null || pos != (adapter.getSourceCount() - 1)) {
                    delegatePageListener.onPageScrolled(pos, positionOffset, positionOffsetPixels);
                } else if (positionOffset > 0.5) {
                    delegatePageListener.onPageScrolled(0, 0, 0);
                } else {
                    delegatePageListener.onPageScrolled(pos, 0, 0);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (adapter != null) {
                // Same as above
                int position = LoopViewPager.super.getCurrentItem();
                int pos = mapCurrentPosition(position);
                if (state == ViewPager.SCROLL_STATE_IDLE 
                        && (position == 0 
                                || position == adapter.getCount() - 1)) {
                    setCurrentItem(pos, false);
                }
            }
            
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }
        
    }
    
}
