/*
 * Treats menu visibility as page visibility, the signal a pager gives to the page being shown, and
 * keeps the latest value. Each change is turned into an onVisible or onInvisible callback for
 * subclasses.
 */
package com.lorvidex.micoach.base;

public class ViewPagerBaseFragment extends MiCoachBaseFragment {

    private boolean isFragmentVisible;

    @Override
    public final void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);

        isFragmentVisible = menuVisible;
        if (isFragmentVisible) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    public boolean isFragmentVisible() {
        return isFragmentVisible;
    }

    protected void onVisible() {
    }

    protected void onInvisible() {
    }
}
