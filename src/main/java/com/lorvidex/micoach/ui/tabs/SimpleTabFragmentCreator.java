/*
 * Base for tab creators whose title is fixed at construction. The title is resolved from a string
 * resource through the application instance or given directly, and subclasses supply only
 * createFragment.
 */
package com.lorvidex.micoach.ui.tabs;

import android.support.annotation.StringRes;

import com.lorvidex.micoach.OurApplication;

public abstract class SimpleTabFragmentCreator implements TabFragmentCreator {

	private String pageTitle;

	public SimpleTabFragmentCreator(@StringRes int pageTitleResId) {
		pageTitle = OurApplication.getInstance().getString(pageTitleResId);
	}
	
	public SimpleTabFragmentCreator(String pageTitle) {
		this.pageTitle = pageTitle;
	}

	@Override
	public CharSequence getPageTitle() {
		return pageTitle;
	}
}
