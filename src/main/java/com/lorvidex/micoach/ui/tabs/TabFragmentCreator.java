/*
 * Supplies one pager page: a new fragment and its tab title.
 */
package com.lorvidex.micoach.ui.tabs;

import android.support.v4.app.Fragment;

public interface TabFragmentCreator {

	Fragment createFragment();
	CharSequence getPageTitle();
}
