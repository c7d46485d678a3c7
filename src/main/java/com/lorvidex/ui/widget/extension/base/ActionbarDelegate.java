/*
 * Wraps an existing ActionBar and passes each overridden call to it unchanged, except
 * setDisplayHomeAsUpEnabled. That method also consults UiFixUtils.isPhoneAffectedByLgBug and
 * forces the home-as-up flag off when it returns true. The wrapper can be handed out wherever an
 * ActionBar is expected and behaves like the wrapped bar plus that one filter. It keeps no state
 * besides the wrapped bar. ActionBar methods not overridden here run the base-class code on the
 * wrapper and never reach the wrapped bar.
 */
package com.lorvidex.ui.widget.extension.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.SpinnerAdapter;

import com.lorvidex.ui.widget.extension.fixutils.UiFixUtils;

public class ActionbarDelegate extends ActionBar {

    /**
     * Target of all forwarding; it is final and set once, so the wrapper always talks to the same
     * bar.
     */
    private final ActionBar actionBar;

    public ActionbarDelegate(ActionBar actionBar) {
        // No null check is made; a null bar is only noticed when the first forwarded call throws
        // NullPointerException.
        this.actionBar = actionBar;
    }

    @Override
    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        // true reaches the wrapped bar only when the check reports an unaffected phone; false is
        // always forwarded as false.
        actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp && !UiFixUtils.isPhoneAffectedByLgBug());
    }

    @Override
    public void setDisplayShowTitleEnabled(boolean value) {
        actionBar.setDisplayShowTitleEnabled(value);
    }

    @Override
    public void setDisplayShowCustomEnabled(boolean showCustom) {
        actionBar.setDisplayShowCustomEnabled(showCustom);
    }

    @Override
    public void setBackgroundDrawable(Drawable d) {
        actionBar.setBackgroundDrawable(d);
    }

    @Override
    public void setStackedBackgroundDrawable(Drawable d) {
        actionBar.setStackedBackgroundDrawable(d);
    }

    @Override
    public void setSplitBackgroundDrawable(Drawable d) {
        actionBar.setSplitBackgroundDrawable(d);
    }

    @Override
    public View getCustomView() {
        return actionBar.getCustomView();
    }

    @Override
    public CharSequence getTitle() {
        return actionBar.getTitle();
    }

    @Override
    public CharSequence getSubtitle() {
        return actionBar.getSubtitle();
    }

    @Override
    public int getNavigationMode() {
        return actionBar.getNavigationMode();
    }

    @Override
    public void setNavigationMode(int mode) {
        actionBar.setNavigationMode(mode);
    }

    /**
     * Reads the wrapped bar's options, so after a filtered setDisplayHomeAsUpEnabled(true) the
     * home-as-up bit can read as cleared.
     */
    @Override
    public int getDisplayOptions() {
        return actionBar.getDisplayOptions();
    }

    @Override
    public Tab newTab() {
        return actionBar.newTab();
    }

    @Override
    public void addTab(Tab tab) {
        // newTab hands out tabs made by the wrapped bar, and every tab method here forwards to
        // that same bar, so tab positions, counts and selection are the wrapped bar's own.
        actionBar.addTab(tab);
    }

    @Override
    public void addTab(Tab tab, boolean setSelected) {
        actionBar.addTab(tab, setSelected);
    }

    @Override
    public void addTab(Tab tab, int position) {
        actionBar.addTab(tab, position);
    }

    @Override
    public void addTab(Tab tab, int position, boolean setSelected) {
        actionBar.addTab(tab, position, setSelected);
    }

    @Override
    public void removeTab(Tab tab) {
        actionBar.removeTab(tab);
    }

    @Override
    public void removeTabAt(int position) {
        actionBar.removeTabAt(position);
    }

    @Override
    public void removeAllTabs() {
        actionBar.removeAllTabs();
    }

    @Override
    public void selectTab(Tab tab) {
        actionBar.selectTab(tab);
    }

    @Override
    public Tab getSelectedTab() {
        return actionBar.getSelectedTab();
    }

    @Override
    public Tab getTabAt(int index) {
        return actionBar.getTabAt(index);
    }

    @Override
    public int getTabCount() {
        return actionBar.getTabCount();
    }

    @Override
    public int getHeight() {
        // Height and visibility are those of the wrapped bar, since the wrapper has no view of its
        // own.
        return actionBar.getHeight();
    }

    @Override
    public void show() {
        actionBar.show();
    }

    @Override
    public void hide() {
        actionBar.hide();
    }

    @Override
    public boolean isShowing() {
        return actionBar.isShowing();
    }

    @Override
    public void addOnMenuVisibilityListener(OnMenuVisibilityListener listener) {
        // Listeners are registered on the wrapped bar, so menu visibility callbacks come from it,
        // and removal must pass the same listener object.
        actionBar.addOnMenuVisibilityListener(listener);
    }

    @Override
    public void removeOnMenuVisibilityListener(OnMenuVisibilityListener listener) {
        actionBar.removeOnMenuVisibilityListener(listener);
    }

    @Override
    public void setHomeButtonEnabled(boolean enabled) {
        actionBar.setHomeButtonEnabled(enabled);
    }

    @Override
    public Context getThemedContext() {
        return actionBar.getThemedContext();
    }

    @Override
    public void setCustomView(View view) {
        actionBar.setCustomView(view);
    }

    @Override
    public void setCustomView(View view, LayoutParams layoutParams) {
        actionBar.setCustomView(view, layoutParams);
    }

    @Override
    public void setCustomView(int resId) {
        actionBar.setCustomView(resId);
    }

    @Override
    public void setIcon(int resId) {
        actionBar.setIcon(resId);
    }

    @Override
    public void setIcon(Drawable icon) {
        actionBar.setIcon(icon);
    }

    @Override
    public void setLogo(int resId) {
        actionBar.setLogo(resId);
    }

    @Override
    public void setLogo(Drawable logo) {
        actionBar.setLogo(logo);
    }

    @Override
    public void setListNavigationCallbacks(SpinnerAdapter adapter, OnNavigationListener callback) {
        actionBar.setListNavigationCallbacks(adapter, callback);
    }

    @Override
    public void setSelectedNavigationItem(int position) {
        actionBar.setSelectedNavigationItem(position);
    }

    @Override
    public int getSelectedNavigationIndex() {
        return actionBar.getSelectedNavigationIndex();
    }

    @Override
    public int getNavigationItemCount() {
        return actionBar.getNavigationItemCount();
    }

    @Override
    public void setTitle(CharSequence title) {
        actionBar.setTitle(title);
    }

    @Override
    public void setTitle(int resId) {
        actionBar.setTitle(resId);
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        actionBar.setSubtitle(subtitle);
    }

    @Override
    public void setSubtitle(int resId) {
        actionBar.setSubtitle(resId);
    }

    @Override
    public void setDisplayOptions(int options) {
        // Options reach the wrapped bar unfiltered, including the home-as-up bit; only
        // setDisplayHomeAsUpEnabled applies the UiFixUtils check.
        actionBar.setDisplayOptions(options);
    }

    @Override
    public void setDisplayOptions(int options, int mask) {
        // Only the bits set in mask change, and both values are passed through as given.
        actionBar.setDisplayOptions(options, mask);
    }

    @Override
    public void setDisplayUseLogoEnabled(boolean useLogo) {
        actionBar.setDisplayUseLogoEnabled(useLogo);
    }

    @Override
    public void setDisplayShowHomeEnabled(boolean showHome) {
        // Showing the home area is forwarded as is, independent of the home-as-up filter above.
        actionBar.setDisplayShowHomeEnabled(showHome);
    }
}
