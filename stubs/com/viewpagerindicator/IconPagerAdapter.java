// Stand-in for ViewPagerIndicator's IconPagerAdapter (the served apklib has no classes): a pager
// adapter that names an icon for each page.
package com.viewpagerindicator;

public interface IconPagerAdapter {

    /**
     * The drawable resource shown for the page, or 0 for none.
     */
    int getIconResId(int index);
}
