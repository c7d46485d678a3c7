/*
 * A settings row that shows a title and a subtitle looked up by target class from the subtitle
 * provider. On click it logs the title as the settings choice to analytics and opens the target
 * activity from the host fragment.
 */
package com.lorvidex.micoach.ui.settings.items;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.lorvidex.micoach.client.service.util.FlurryUtil;
import com.lorvidex.micoach.ui.settings.SettingsItemSubtitleProvider;

public class SettingsTwoLineOpenScreenItem extends SettingsTwoLineItem {

	private final Class<?> target;

	private final SettingsItemSubtitleProvider subtitleProvider;

	private final Fragment fragment;

	private final FlurryUtil flurryUtil;

	public SettingsTwoLineOpenScreenItem(Class<?> target, Fragment fragment, String title,
			SettingsItemSubtitleProvider subtitleProvider, FlurryUtil flurryUtil) {
		super(title);
		this.target = target;
		this.fragment = fragment;
		this.subtitleProvider = subtitleProvider;
		this.flurryUtil = flurryUtil;
	}

	@Override
	protected String getSubtitle() {
		return subtitleProvider.getItemSubtitle(target);
	}

	@Override
	public void onClick(View view) {
		flurryUtil.logSingleParam("settings_choice", "choice", title);
		Intent i = new Intent(fragment.getContext(), target);
		// The activity is started through the fragment, so the result for request code 355 comes
		// back to that fragment's onActivityResult.
		fragment.startActivityForResult(i, 355);
	}
}
