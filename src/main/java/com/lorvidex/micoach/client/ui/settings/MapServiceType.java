/*
 * Defines the two map service choices, each pairing a numeric id with the string resource for its
 * label. fromValue turns a stored id back into a constant.
 */
package com.lorvidex.micoach.client.ui.settings;

import android.support.annotation.StringRes;

import com.lorvidex.micoach.R;

public enum MapServiceType {
	Google(1, R.string.map_services_settings_google),
	Baidu(2, R.string.map_services_settings_baidu);

	private int resId;
	private int id;

	MapServiceType(int id, @StringRes int resId) {
		this.id = id;
		this.resId = resId;
	}

	/**
	 * Searches values() in order. An id with no match, such as 0 or 3, falls back to Google
	 * instead of returning null.
	 */
	public static MapServiceType fromValue(int id) {
		MapServiceType ret = Google;
		for (MapServiceType mapServiceType : MapServiceType.values()) {
			if (mapServiceType.id == id) {
				ret = mapServiceType;
				break;
			}
		}
		return ret;
	}

	public int getResId() {
		return resId;
	}

	public int getId() {
		return id;
	}

}
